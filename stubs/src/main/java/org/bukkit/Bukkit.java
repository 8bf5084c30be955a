// Stand-in for the Bukkit API's Bukkit class and for the server itself: it holds the server's
// state, loads the plug-ins from the class path and, from main, is the console host.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	static final List<World> worlds = new ArrayList<>();
	static File container;
	static PluginManager pluginManager;
	static final CommandSender console = new CommandSender("CONSOLE");
	/** The host's one player. */
	public static Player player;

	static {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static Logger getLogger() {
		return Logger.getLogger("Server");
	}

	public static CommandSender getConsoleSender() {
		return console;
	}

	public static List<World> getWorlds() {
		return new ArrayList<>(worlds);
	}

	public static File getWorldContainer() {
		return container;
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		// Unlike Bukkit, where an unknown command sends the sender an unknown-command message,
		// here an unknown line is printed as '<name> ran: <line>' and false is returned.
		return pluginManager.dispatch(sender, commandLine);
	}

	/** Starts a server in folder with the plug-ins whose plugin.yml the loader finds. */
	public static void start(File folder, ClassLoader loader) throws Exception {
		container = folder;
		worlds.clear();
		pluginManager = new PluginManager();
		player = new Player("Steve", new Location(new WorldCreator("world").createWorld(), 0, 64, 0));
		pluginManager.load(loader);
	}

	public static void stop() {
		// Unlike a real server shutdown, this only disables the plug-ins; the server saves no
		// worlds itself.
		pluginManager.disableAll();
	}

	/** Handles one line typed at the console; returns false for stop. */
	public static boolean type(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("stop")) {
			return false;
		} else if (words[0].equals("place") || words[0].equals("break")) {
			Block b = player.getLocation().getWorld().getBlockAt(Integer.parseInt(words[1]),
					Integer.parseInt(words[2]), Integer.parseInt(words[3]));
			if (words[0].equals("place")) {
				b.setType(Material.DIRT);
				pluginManager.callEvent(new BlockPlaceEvent(b));
			} else {
				pluginManager.callEvent(new BlockBreakEvent(b));
				b.setType(Material.AIR);
			}
		} else if (words[0].equals("op") || words[0].equals("deop")) {
			player.setOp(words[0].equals("op"));
		} else if (line.startsWith("/")) {
			dispatchCommand(player, line.substring(1));
		} else if (!line.isBlank()) {
			dispatchCommand(console, line);
		}
		return true;
	}

	public static void main(String[] args) throws Exception {
		start(new File("").getAbsoluteFile(), Bukkit.class.getClassLoader());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			try {
				if (!type(line)) {
					break;
				}
			} catch (Exception e) {
				getLogger().log(Level.WARNING, "Could not run " + line, e);
			}
		}
		stop();
	}
}
