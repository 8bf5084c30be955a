// Stand-in for the Bukkit API's WorldCreator: creates and registers a world.
package org.bukkit;

public class WorldCreator {
	private final String name;
	private World.Environment environment = World.Environment.NORMAL;

	public WorldCreator(String name) {
		this.name = name;
	}

	public WorldCreator environment(World.Environment environment) {
		this.environment = environment;
		return this;
	}

	public World createWorld() {
		World w = new World(name, environment);
		Bukkit.worlds.add(w);
		return w;
	}
}
