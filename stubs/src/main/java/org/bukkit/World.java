// Stand-in for the Bukkit API's World: chunks generated on demand, saved as one region file
// (the coordinates of its chunks) for each 32x32-chunk region, in the nether's and the end's
// dimension folder for those.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;

public class World {
	public enum Environment {
		NORMAL, NETHER, THE_END
	}

	private final String name;
	private final Environment environment;
	private final UUID uid = UUID.randomUUID();
	private final Map<List<Integer>, Chunk> chunks = new HashMap<>();
	private int monsterSpawnLimit = -1;

	public World(String name, Environment environment) {
		this.name = name;
		this.environment = environment;
	}

	public String getName() {
		return name;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public UUID getUID() {
		return uid;
	}

	public int getMonsterSpawnLimit() {
		return monsterSpawnLimit;
	}

	public void setMonsterSpawnLimit(int limit) {
		monsterSpawnLimit = limit;
	}

	/**
	 * With generate false, this only reports whether the chunk is already in memory. Bukkit would
	 * also load it from its region file if one exists.
	 */
	public boolean loadChunk(int x, int z, boolean generate) {
		if (generate) {
			getChunkAt(x, z);
		}
		return chunks.containsKey(List.of(x, z));
	}

	public Chunk getChunkAt(int x, int z) {
		return chunks.computeIfAbsent(List.of(x, z), k -> new Chunk(this, x, z));
	}

	public Block getBlockAt(int x, int y, int z) {
		return getChunkAt(x >> 4, z >> 4).getBlock(x & 15, y, z & 15);
	}

	public void save() {
		Map<String, List<String>> regions = new HashMap<>();
		for (Chunk c : chunks.values()) {
			regions.computeIfAbsent("r." + (c.getX() >> 5) + "." + (c.getZ() >> 5) + ".mca", k -> new ArrayList<>())
					.add(c.getX() + " " + c.getZ());
		}
		String dim = environment == Environment.NETHER ? "/DIM-1" : environment == Environment.THE_END ? "/DIM1" : "";
		File dir = new File(Bukkit.getWorldContainer(), name + dim + "/region");
		dir.mkdirs();
		try {
			for (Map.Entry<String, List<String>> r : regions.entrySet()) {
				Files.write(new File(dir, r.getKey()).toPath(), r.getValue());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
