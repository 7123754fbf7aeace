// Stand-in for Bukkit's configuration: a YAML map read by SnakeYAML, keys as strings in file
// order, values found by '.'-separated paths.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

	private final Map<String, Object> values = new LinkedHashMap<>();

	public ConfigurationSection(Map<?, ?> map) {
		map.forEach((key, value) -> values.put(String.valueOf(key), value instanceof Map ? new ConfigurationSection((Map<?, ?>) value) : value));
	}

	private Object get(String path) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			return values.get(path);
		}
		Object section = values.get(path.substring(0, dot));
		return section instanceof ConfigurationSection ? ((ConfigurationSection) section).get(path.substring(dot + 1)) : null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : String.valueOf(value);
	}

	public int getInt(String path) {
		return get(path) instanceof Number value ? value.intValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number value ? value.doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
	}

	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection section ? section : null;
	}

	/** The keys of this section alone; deep is not followed. */
	public Set<String> getKeys(boolean deep) {
		// The map's own key view is returned, so removing a key here removes its value; Bukkit
		// returns a new set.
		return values.keySet();
	}
}
