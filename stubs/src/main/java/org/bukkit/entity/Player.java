// Stand-in for the Bukkit API's Player: a player with a location whose permissions are the
// defaults of plugin.yml.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.permissions.Permission;

public class Player extends CommandSender {
	private Location location;
	private boolean op;

	public Player(String name, Location location) {
		super(name);
		this.location = location;
	}

	public String getDisplayName() {
		return getName();
	}

	public String getPlayerListName() {
		return getName();
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	@Override
	public boolean hasPermission(String name) {
		// Only plugin.yml defaults count here. Bukkit also honours permission attachments, which
		// this class lacks.
		Permission p = Bukkit.getPluginManager().getPermission(name);
		return p != null ? p.getDefault().getValue(isOp()) : isOp();
	}

	public Location getLocation() {
		return location;
	}

	public boolean teleport(Location location, TeleportCause cause) {
		this.location = location;
		return true;
	}
}
