/*
 * Turns server events into ranking updates through SQLStorage. Joining creates the player's row
 * and caches, and quitting writes the cache back and drops it. Kills, deaths and balance changes
 * alter only the cached PlayerData until that write. Chat formats get the faction's points,
 * computed from the database each time.
 */
package fr.ixrorix.ultrafactionsranking;

import com.iCo6.system.events.HoldingsUpdate;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class FactionsRankingListeners implements Listener {
	private FactionsRanking main;

	public FactionsRankingListeners(FactionsRanking main) {
		this.main = main;
	}
	
	@EventHandler
	public void onJoin (PlayerJoinEvent event) {
		Player player = event.getPlayer();
		Faction faction = FPlayers.getInstance().getByPlayer(player).getFaction();
		
		// Loads the player and faction caches that addKill, addDeath and setMoney need; without an
		// entry those calls do nothing.
		main.sqlStorage.createPlayerAccount(player, faction);
	
	}
	
	@EventHandler
	public void onQuit (PlayerQuitEvent event) {
		Player player = event.getPlayer();
		
		// Persists the cached counters, then drops the cache entry.
		main.sqlStorage.updatePlayerData(player);
		main.playersData.remove(player);
	
	}
	
	@EventHandler
	public void onChat (AsyncPlayerChatEvent event) {
		Player player = event.getPlayer();
		Faction faction = FPlayers.getInstance().getByPlayer(player).getFaction();
		// getPoints queries the database for every chat message. This event may fire off the main
		// server thread.
		double points = main.sqlStorage.getPoints(faction);
		// points is a double, so it prints as "40.0" or "12.5".
		String format = event.getFormat().replace("<points>", points+"");
		event.setFormat(format);
	
	}
	
	@EventHandler
	public void onKill(PlayerDeathEvent event) {
		Player player = event.getEntity();
		if (player instanceof Player) {
			main.sqlStorage.addDeath(player, 1);
			// getKiller is null when no player caused the death, and instanceof is false for null,
			// so only the victim's death is counted.
			if (player.getKiller() instanceof Player) {
				Player damager = player.getKiller();
				main.sqlStorage.addKill(damager, 1);
				
			}
		}
	}
	
	@EventHandler
	public void onHoldingUpdate(HoldingsUpdate event){
		// The account name is resolved to an online player. Balance changes for offline accounts
		// are not cached.
		Player player = Bukkit.getPlayer(event.getAccountName());
		if(player != null){
		    main.sqlStorage.setMoney(player,event.getBalance());
		}
	}

}
