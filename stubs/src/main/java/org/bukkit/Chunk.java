// Stand-in for the Bukkit API's Chunk: 16x256x16 blocks of a layered terrain, stone below
// y 60, dirt up to y 63, air above.
package org.bukkit;

import org.bukkit.block.Block;

public class Chunk {
	private final World world;
	private final int x, z;
	private final Block[][][] blocks = new Block[16][256][16];

	Chunk(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
		for (int bx = 0; bx < 16; bx++) {
			for (int y = 0; y < 256; y++) {
				for (int bz = 0; bz < 16; bz++) {
					blocks[bx][y][bz] = new Block(world, (x << 4) + bx, y, (z << 4) + bz,
							y < 60 ? Material.STONE : y < 64 ? Material.DIRT : Material.AIR);
				}
			}
		}
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}

	public World getWorld() {
		return world;
	}

	/** Takes chunk-local coordinates. */
	public Block getBlock(int x, int y, int z) {
		return blocks[x][y][z];
	}
}
