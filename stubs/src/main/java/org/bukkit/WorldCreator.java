// Stand-in for the Bukkit API's WorldCreator: creates and registers a world.
package org.bukkit;

public class WorldCreator {
	private final String name;

	public WorldCreator(String name) {
		this.name = name;
	}

	public World createWorld() {
		World w = new World(name);
		Bukkit.worlds.add(w);
		return w;
	}
}
