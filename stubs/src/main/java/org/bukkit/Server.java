// Stand-in for the Minecraft server, which can't be had here: it loads plugins the way a server
// does, dispatches their events and commands, ticks the scheduler, and reads player actions, one a
// line, from standard input (see the README).
package org.bukkit;

import com.iCo6.system.events.HoldingsUpdate;
import com.massivecraft.factions.FPlayers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	final Map<String, World> worlds = new HashMap<>();
	final Map<String, Player> players = new HashMap<>();
	final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = message -> System.out.println("[console] " + message);
	private final File folder;

	/** A server whose plugins/ folder is under folder, with one world, "world". */
	public Server(File folder) {
		this.folder = folder;
		worlds.put("world", new World("world"));
		// Each new Server replaces the one that Bukkit's static calls reach, which lets a test
		// start several; Bukkit's own setServer refuses a second server.
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(jar);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.run(line);
		}
	}

	/** Loads a plugin jar or classes folder by its plugin.yml, then enables it. */
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> pluginCommands = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		pluginCommands.forEach((name, properties) -> commands.put(name, new PluginCommand(properties == null ? null : (String) properties.get("usage"))));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		// Only onEnable is called; Bukkit calls onLoad before it and onDisable at shutdown, and
		// neither happens here.
		plugin.onEnable();
		return plugin;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	/** Runs one player action, as the README lists them. */
	public void run(String line) {
		String[] words = line.trim().split(" +");
		Player player = players.get(words[words.length > 1 ? 1 : 0]);
		switch (words[0]) {
		case "faction" -> FPlayers.getInstance().setFaction(words[1], words[2], Integer.parseInt(words[3]));
		case "join" -> {
			player = new Player(words[1]);
			players.put(player.getName(), player);
			FPlayers.getInstance().join(player, words.length > 2 ? words[2] : "0");
			pluginManager.callEvent(new PlayerJoinEvent(player));
		}
		case "quit" -> {
			pluginManager.callEvent(new PlayerQuitEvent(player));
			players.remove(player.getName());
		}
		case "death" -> {
			player.setKiller(words.length > 2 ? players.get(words[2]) : null);
			pluginManager.callEvent(new PlayerDeathEvent(player));
		}
		case "money" -> pluginManager.callEvent(new HoldingsUpdate(words[1], Double.parseDouble(words[2])));
		case "chat" -> {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line.trim().split(" +", 3)[2]);
			pluginManager.callEvent(event);
			System.out.println("[chat] " + event.getFormat());
		}
		case "cmd" -> dispatch(words[1].equals("console") ? console : player, words[2], Arrays.copyOfRange(words, 3, words.length));
		case "sign" -> worlds.get(words[1]).setSign(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
		case "tick" -> scheduler.tick(Integer.parseInt(words[1]));
		case "" -> { }
		default -> System.out.println("Unknown action: " + line);
		}
	}

	/** As Bukkit does, a command whose executor returns false sends its usage to the sender. */
	private void dispatch(CommandSender sender, String label, String[] args) {
		// A command is found here only by its exact plugin.yml name; Bukkit also finds it by
		// alias, in any case, and with the plugin's name as a prefix.
		PluginCommand command = commands.get(label);
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else if (!command.getExecutor().onCommand(sender, command, label, args)) {
			sender.sendMessage(command.getUsage().replace("<command>", label));
		}
	}
}
