// Stand-in for the Bukkit API's CommandSender, as the console: it has every permission, and
// what it is sent is printed with its name in front.
package org.bukkit.command;

public class CommandSender {
	private final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println(name + ": " + message);
	}

	public boolean hasPermission(String name) {
		return true;
	}
}
