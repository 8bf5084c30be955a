// Stand-in for the Bukkit API's Command and PluginCommand: a command that a plug-in's
// plugin.yml declares, run by its plug-in unless setExecutor names another executor.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
	public final String name, usage;
	public final List<String> aliases;
	private final JavaPlugin plugin;
	private CommandExecutor executor;

	public Command(String name, String usage, List<String> aliases, JavaPlugin plugin) {
		this.name = name;
		this.usage = usage;
		this.aliases = aliases;
		this.plugin = plugin;
		this.executor = plugin;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		if (!plugin.isEnabled()) {
			sender.sendMessage(plugin.getName() + " is disabled, so /" + label + " cannot run.");
		} else if (!executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(usage.replace("<command>", label));
		}
		return true;
	}
}
