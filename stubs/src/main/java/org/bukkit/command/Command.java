// Stand-in for a Bukkit command: its aliases and usage.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class Command {

	private final String usage;
	private List<String> aliases = new ArrayList<>();

	protected Command(String usage) {
		// Bukkit's default usage is "/" plus the name; here "/<command>" gets the label instead.
		this.usage = usage == null ? "/<command>" : usage;
	}

	public String getUsage() {
		return usage;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public void setAliases(List<String> aliases) {
		this.aliases = aliases;
	}
}
