// Stand-in for the Bukkit API's PlayerTeleportEvent: only its TeleportCause.
package org.bukkit.event.player;

public class PlayerTeleportEvent {
	public enum TeleportCause {
		PLUGIN
	}
}
