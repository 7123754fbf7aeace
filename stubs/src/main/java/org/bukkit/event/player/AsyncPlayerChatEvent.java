// Stand-in for Bukkit's chat event: the format that the chat line will be shown with.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent {

	private String format;

	public AsyncPlayerChatEvent(Player player, String format) {
		super(player);
		this.format = format;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
