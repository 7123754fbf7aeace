// Stand-in for Bukkit's scheduler: repeating tasks run as the server ticks, 20 ticks a second.
package org.bukkit.scheduler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	// each task, with the tick it is next due at and its period
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private long tick;

	public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(task, new long[] { tick + delay, period });
	}

	public void tick(int count) {
		for (int i = 0; i < count; i++) {
			tick++;
			tasks.forEach((task, due) -> {
				if (due[0] <= tick) {
					due[0] += due[1];
					task.run();
				}
			});
		}
	}
}
