// Stand-in for the Bukkit API's JavaPlugin: the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin implements CommandExecutor {
	/** Set by the plugin manager. */
	public String name;
	public boolean enabled;

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public File getDataFolder() {
		return new File(Bukkit.getWorldContainer(), "plugins/" + name);
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	/**
	 * Returns a new, empty configuration on every call. Bukkit returns the one loaded from
	 * config.yml.
	 */
	public FileConfiguration getConfig() {
		return new FileConfiguration();
	}

	public Command getCommand(String name) {
		return Bukkit.getPluginManager().getCommand(name);
	}
}
