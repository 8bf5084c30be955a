/*
 * Holds a Bukkit plugin and, once load runs, that plugin's configuration in a field.
 */
package com.valsanor.bukkit.utils;

import org.bukkit.configuration.Configuration;
import org.bukkit.plugin.java.JavaPlugin;

public class Config {
	JavaPlugin instance;
	Configuration internal;
	public Config(JavaPlugin instance) {
		this.instance = instance;
	}
	public boolean registerPath(ConfigSection cp) {
		return false;
	}
	
	public void save() {
	}
	/**
	 * Configuration Loading
	 */
	public void load() {
		// Until load has been called, internal stays null.
		this.internal = this.instance.getConfig();
	}
}
