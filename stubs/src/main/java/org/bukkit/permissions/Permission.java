// Stand-in for the Bukkit API's Permission: a permission node from a plugin.yml.
package org.bukkit.permissions;

public class Permission {
	private final PermissionDefault def;

	public Permission(PermissionDefault def) {
		this.def = def;
	}

	public PermissionDefault getDefault() {
		return def;
	}
}
