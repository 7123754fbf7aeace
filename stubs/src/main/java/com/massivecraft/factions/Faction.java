// Stand-in for a Factions faction: its id, its tag and its claimed land.
package com.massivecraft.factions;

public class Faction {

	private final String id;
	String tag;
	int land;

	Faction(String id, String tag, int land) {
		this.id = id;
		this.tag = tag;
		this.land = land;
	}

	public String getId() {
		return id;
	}

	public String getTag() {
		return tag;
	}

	public int getLandRounded() {
		return land;
	}
}
