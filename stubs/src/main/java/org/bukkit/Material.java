// Stand-in for the Bukkit API's Material: the blocks of the stand-in's terrain.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT
}
