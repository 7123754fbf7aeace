// Stand-in for Bukkit's static facade: it hands the plugin's calls to the stand-in Server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	static Server server;

	public static World getWorld(String name) {
		return server.worlds.get(name);
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	public static void broadcastMessage(String message) {
		System.out.println("[broadcast] " + message);
	}

	/** The online player of this name, or null. */
	public static Player getPlayer(String name) {
		return server.players.get(name);
	}
}
