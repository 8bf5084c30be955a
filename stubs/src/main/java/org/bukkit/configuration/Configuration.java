// Stand-in for the Bukkit API's Configuration: only the type.
package org.bukkit.configuration;

public class Configuration {
}
