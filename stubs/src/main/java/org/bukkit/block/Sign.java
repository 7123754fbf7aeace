// Stand-in for a Bukkit sign: update() shows its four lines on the server's output.
package org.bukkit.block;

public class Sign extends BlockState {

	private final String location;
	private final String[] lines = { "", "", "", "" };

	public Sign(String location) {
		this.location = location;
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	public void update() {
		System.out.println("[sign " + location + "] " + String.join(" | ", lines));
	}
}
