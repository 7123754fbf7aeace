// Stand-in for a Bukkit world: it holds only the sign blocks put in it; every other block is plain.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

public class World {

	private final String name;
	private final Map<List<Integer>, Sign> signs = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public Block getBlockAt(int x, int y, int z) {
		BlockState state = signs.get(List.of(x, y, z));
		return new Block(state == null ? new BlockState() : state);
	}

	public void setSign(int x, int y, int z) {
		signs.put(List.of(x, y, z), new Sign(name + "," + x + "," + y + "," + z));
	}
}
