/*
 * Abstract base for configuration sections that hold a path string, read through getPath and
 * replaced through setPath.
 */
package com.valsanor.bukkit.utils;

import org.bukkit.configuration.file.FileConfiguration;

public abstract class ConfigSection {
	protected String path;
	public ConfigSection(String path) {
		
	}
	public ConfigSection(ConfigSection parent) {
		
	}
	public ConfigSection(FileConfiguration config) {
		
	}
	public String getPath() {
		return this.path;
	}
	public ConfigSection setPath(String path) {
		this.path = path;
		// Returns this so setter calls can be chained.
		return this;
	}
}
