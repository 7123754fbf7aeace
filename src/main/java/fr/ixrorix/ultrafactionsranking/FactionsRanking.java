/*
 * Plugin entry point that wires the ranking together. On enable it writes the default config,
 * opens the MySQL connection, creates the tables, then builds the shared SQLStorage before the
 * command and listeners that call it are registered. playersData and factionsData are caches that
 * SQLStorage fills and updates while players are online. A repeating task reads the ten factions
 * with the most points and writes them onto the sign locations read from the config, one faction
 * per sign.
 */
package fr.ixrorix.ultrafactionsranking;

import com.massivecraft.factions.Faction;

import fr.ixrorix.ultrafactionsranking.storage.object.FactionData;
import fr.ixrorix.ultrafactionsranking.storage.object.PlayerData;
import fr.ixrorix.ultrafactionsranking.storage.sql.SQLConnection;
import fr.ixrorix.ultrafactionsranking.storage.sql.SQLStorage;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FactionsRanking extends JavaPlugin {
	
	public SQLConnection sql;
	public SQLStorage sqlStorage;
	/**
	 * Keyed by the Player object. SQLStorage.createPlayerData fills it on join, and the quit
	 * listener removes the entry after writing it back.
	 */
	public Map<Player, PlayerData> playersData = new HashMap<>();
	/**
	 * Keyed by Faction and filled by SQLStorage when a member's data is loaded or the faction is
	 * updated.
	 */
	public Map<Faction, FactionData> factionsData = new HashMap<>();
	/**
	 * Index 0 shows rank 1, index 1 shows rank 2, and so on.
	 */
	private List<Location> signs = new ArrayList<>();
	private List<String> signFormat = new ArrayList<>();
	
	public void onEnable(){
		saveDefaultConfig();
		// The user and password are read as written; the other values pass through get, which turns
		// every & into §.
		sql = new SQLConnection(get(FactionsM.URL_BASE), get(FactionsM.HOST), get(FactionsM.DB), getConfig().getString(FactionsM.USER.get()), getConfig().getString(FactionsM.PASS.get()));
		// The connection and the tables must exist before SQLStorage or the listeners run any
		// query.
		sql.connection();
		sql.createTables();
		sqlStorage = new SQLStorage(this);
		getCommand("factionsranking").setExecutor(new FactionsRankingCommand(this));
		getCommand("factionsranking").setAliases(getCommand("factionsranking").getAliases());
		getServer().getPluginManager().registerEvents(new FactionsRankingListeners(this), this);
		loadConfig();
		// The setting is in seconds and is multiplied by 20 because Bukkit counts 20 ticks per
		// second. For example, 30 gives 600 ticks, used both for the first delay and for the
		// period.
		int autoUpdate = getConfig().getInt("signs.autoUpdateInSec");
        Bukkit.getScheduler().runTaskTimer(this, new Runnable() {
				    @Override
				    public void run() {
				        loadSigns();
				    }
				 }, autoUpdate * 20, autoUpdate * 20);
		
		
	}
	
	private void loadConfig() {
		ConfigurationSection section = getConfig().getConfigurationSection("signs.locations");

		// Each value has the form "world,x,y,z", such as "world,100,64,-20". An unknown world name
		// is stored as a location with a null world.
		for (String key : section.getKeys(false)) {
		        String[] parsedloc = section.getString(key).split(",");
		        World world = Bukkit.getWorld(parsedloc[0]);
		        double x = Double.valueOf(parsedloc[1]);
		        double y = Double.valueOf(parsedloc[2]);
		        double z = Double.valueOf(parsedloc[3]);
		        signs.add(new Location(world, x, y, z));
		}
        signFormat = getConfig().getStringList("signs.format");
		System.out.println(signs.size() + " signs loaded !");
	}

	private void loadSigns() {
		// rank counts the rows read and also picks the sign: row n goes to signs.get(n - 1).
		int rank = 1;
		if (!sql.isConnected()) {
			return;
		}
		try {
			PreparedStatement rs = sql.getConnection().prepareStatement("SELECT * FROM factions ORDER BY points DESC LIMIT 10");

			ResultSet resultats = rs.executeQuery();
			while (resultats.next()) {
		         // no more configured sign locations to fill
		         if (rank > signs.size()) {
		        	 break;
		         }
		         Location sign = new Location(signs.get(rank -1).getWorld(), signs.get(rank -1).getX(), signs.get(rank -1).getY(), signs.get(rank -1).getZ());
		         // Returns at the first location whose world is missing, so the signs after it are
		         // not refreshed in this run.
		         if (sign.getWorld() == null) {
		        	 System.out.println("World doesn't exist !");
		        	 rs.close();
		        	 return;
		         }
		         final Block b = sign.getBlock();
		         BlockState bs = b.getState();
			        // A location that holds no sign keeps its rank, left unwritten.
			        if (bs instanceof Sign) {
			          Sign s = (Sign) bs;
			          // Colour codes written with & become §, in the same way get converts them.
			          s.setLine(0, signFormat.get(0).replace("<id>", rank +"").replace("&", "§"));
			          s.setLine(1, signFormat.get(1).replace("<factionName>", resultats.getString("fname")).replace("&", "§"));
			          s.setLine(2, signFormat.get(2).replace("<points>", resultats.getInt("points") +"").replace("&", "§"));
			          s.update();
			        } 
			        rank++;
		           
			}
			rs.close();
			
		
		} catch (SQLException e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Reads a string setting and turns & colour codes into §, so "&aTop" becomes "§aTop".
	 */
	public String get(FactionsM m) {
		return getConfig().getString(m.get()).replace("&", "§");
	}
	  
	/**
	 * Uses Bukkit's getDouble, which returns 0.0 for a missing key.
	 */
	public double getD(FactionsM m) {
		return getConfig().getDouble(m.get());
	}
	
	
	

	
	
	
}
