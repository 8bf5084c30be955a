// Stand-in for the Bukkit API's PluginManager: loads the plug-ins of every plugin.yml on the
// class path, with their commands and permissions, and calls their event handlers.
package org.bukkit.plugin;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private record Handler(Listener listener, Method method, JavaPlugin plugin) {
	}

	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Permission> permissions = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws Exception {
		// Plug-ins load in the order the class path lists their plugin.yml files. depend and
		// softdepend are never read, unlike Bukkit, which orders loading by them and refuses a
		// plug-in whose dependency is missing.
		for (URL url : Collections.list(loader.getResources("plugin.yml"))) {
			Map<String, Object> yml;
			try (InputStream in = url.openStream()) {
				yml = new Yaml().load(in);
			}
			JavaPlugin p = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader)
					.getDeclaredConstructor().newInstance();
			p.name = (String) yml.get("name");
			plugins.put(p.name, p);
			((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((n, c) ->
					commands.put(n, new Command(n, (String) c.get("usage"),
							(List<String>) c.getOrDefault("aliases", List.of()), p)));
			((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of())).forEach((n, m) ->
					permissions.put(n, new Permission(PermissionDefault.valueOf(
							String.valueOf(m.getOrDefault("default", "op")).toUpperCase().replace(' ', '_')))));
		}
		for (JavaPlugin p : plugins.values()) {
			Bukkit.getLogger().info("Loading " + p.name);
			p.onLoad();
		}
		for (JavaPlugin p : plugins.values()) {
			Bukkit.getLogger().info("Enabling " + p.name);
			p.enabled = true;
			try {
				p.onEnable();
			} catch (Throwable e) {
				Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + p.name, e);
				disablePlugin(p);
			}
		}
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}

	public Permission getPermission(String name) {
		return permissions.get(name);
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (plugin.enabled) {
			Bukkit.getLogger().info("Disabling " + plugin.name);
			plugin.enabled = false;
			plugin.onDisable();
		}
	}

	public void disableAll() {
		plugins.values().forEach(this::disablePlugin);
	}

	/** Runs a command line, without its slash; one that no plug-in has is printed. */
	public boolean dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		for (Command c : commands.values()) {
			if (c.name.equals(words[0]) || c.aliases.contains(words[0])) {
				return c.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		}
		System.out.println(sender.getName() + " ran: " + line);
		return false;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Handler(listener, m, plugin));
			}
		}
	}

	public void callEvent(Object event) throws ReflectiveOperationException {
		for (Handler h : handlers) {
			if (h.plugin.enabled && h.method.getParameterTypes()[0].isInstance(event)) {
				h.method.invoke(h.listener, event);
			}
		}
	}
}
