// Stand-in for a Bukkit block state: a block that is not a sign.
package org.bukkit.block;

public class BlockState {
}
