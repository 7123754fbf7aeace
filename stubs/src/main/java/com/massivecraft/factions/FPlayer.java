// Stand-in for a Factions player: the faction it is in.
package com.massivecraft.factions;

public class FPlayer {

	Faction faction;

	FPlayer(Faction faction) {
		this.faction = faction;
	}

	public Faction getFaction() {
		return faction;
	}
}
