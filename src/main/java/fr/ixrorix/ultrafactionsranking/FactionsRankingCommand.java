/*
 * Handles the factionsranking command when a player runs it with no arguments. It first saves the
 * player's cached counters and recomputes their faction's points, so their own faction shows fresh
 * figures. It then prints the ten highest rows of the factions table between two separator lines,
 * optionally hiding the faction whose name is set as wilderness.
 */
package fr.ixrorix.ultrafactionsranking;

import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FactionsRankingCommand implements CommandExecutor {

	private FactionsRanking main;

	public FactionsRankingCommand(FactionsRanking main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (sender instanceof Player) {
			Player player = (Player) sender;
			Faction myFaction = FPlayers.getInstance().getByPlayer(player).getFaction();
			
		if (args.length == 0) {
				
			// Must run before the query: the player's kills, deaths and money have to be in the
			// players table before updateFaction sums them.
			main.sqlStorage.updatePlayerData(player);
			main.sqlStorage.updateFaction(myFaction);
			
			player.sendMessage("§e§m----------------------");
			
			try {
				PreparedStatement rs = main.sql.getConnection().prepareStatement("SELECT * FROM factions ORDER BY points DESC LIMIT 10");
			     
				ResultSet resultats = rs.executeQuery();
				// slot grows only for printed rows, so a skipped wilderness row leaves no gap. For
				// rows A, Wilderness, B the numbers are 1 and 2. The LIMIT applies before the
				// skip, so at most nine lines appear when the wilderness faction is in the top
				// ten.
				int slot = 1;
				while (resultats.next()) {
			         if (main.getConfig().getBoolean("ranking.disableWilderness.enable")) {
			        	 // Compared case-insensitively, after & in the configured name is turned
			        	 // into §.
			        	 if (resultats.getString("fname").equalsIgnoreCase(main.getConfig().getString("ranking.disableWilderness.name").replace("&", "§"))) {
			        		 continue;
			        	 }
			         }
			         
					player.sendMessage(main.get(FactionsM.COMMAND_FORMAT).replace("<points>", resultats.getInt("points") +"").replace("<factionName>", resultats.getString("fname")).replace("<number>", slot+"").replace("&", "§"));
				      slot++;
				}
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			player.sendMessage("§e§m----------------------");
			return true;
		}
		}
		
		
		// Reached for console senders and for any player who passes arguments.
		return false;
	}
}
