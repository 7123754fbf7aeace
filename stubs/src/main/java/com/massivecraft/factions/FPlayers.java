// Stand-in for the Factions plugin's player registry; it also keeps the factions. A player in no
// faction is in the Wilderness, id "0".
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class FPlayers {

	private static final FPlayers instance = new FPlayers();
	private final Faction wilderness = new Faction("0", "§2Wilderness", 0);
	private final Map<String, Faction> factions = new HashMap<>(Map.of("0", wilderness));
	private final Map<String, FPlayer> players = new HashMap<>();

	public static FPlayers getInstance() {
		return instance;
	}

	public FPlayer getByPlayer(Player player) {
		return players.computeIfAbsent(player.getName(), name -> new FPlayer(wilderness));
	}

	/** Makes the faction, or changes its tag and land. */
	public void setFaction(String id, String tag, int land) {
		Faction faction = factions.computeIfAbsent(id, key -> new Faction(id, tag, land));
		faction.tag = tag;
		faction.land = land;
	}

	/** Puts the player in that faction; an unknown id is the Wilderness. */
	public void join(Player player, String factionId) {
		getByPlayer(player).faction = factions.getOrDefault(factionId, wilderness);
	}
}
