// Stand-in for the Bukkit API's FileConfiguration: only the type.
package org.bukkit.configuration.file;

import org.bukkit.configuration.Configuration;

public class FileConfiguration extends Configuration {
}
