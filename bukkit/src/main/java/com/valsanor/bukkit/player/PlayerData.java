/*
 * Keeps a serializable snapshot of one player's name, display and list names, op flag and explicit
 * permission overrides, with a static name-keyed map that holds one instance per player name.
 * Permission lookups use a stored override when present and otherwise fall back to the server's
 * registered defaults.
 */
package com.valsanor.bukkit.player;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;

public class PlayerData implements Serializable {
	private static final long serialVersionUID = -4708391865157050433L;
	/**
	 * Keyed by player name and filled lazily by getOrMake, so the fields of an entry come from the
	 * player's state at the moment it was first created.
	 */
	public static HashMap<String, PlayerData> data = new HashMap<String, PlayerData>();

	public String name;
	public String customName;
	public String displayName;
	public String tabName;
	public boolean op = false;
	public Date lastSat;
	public HashMap<String, Boolean> perms = new HashMap<String, Boolean>();
	
	public PlayerData(Player p) {
		this.name = p.getName();
		this.displayName = p.getDisplayName();
		this.tabName = p.getPlayerListName();
		this.op = p.isOp();
	}

	public void setPerm(String name, boolean value) {
		this.perms.put(name, value);
	}

	public boolean hasPerm(String name) {
		return safePermConversion(name, this.perms.get(name));
	}

	/**
	 * Make sure null booleans are not present by applying the defaults; a permission the server
	 * doesn't know defaults to ops only
	 */
	public boolean safePermConversion(String perm, Boolean b){
		if(b == null){
			Permission p = Bukkit.getPluginManager().getPermission(perm);
			// A registered permission resolves its default against the op flag captured at
			// construction, and an unregistered one is granted only if that flag was true.
			return p != null ? p.getDefault().getValue(this.op) : this.op;
		}
		return b;
	}

	public void removePerm(String name) {
		perms.remove(name);
	}
	
	/**
	 * Returns the stored instance for this name, or builds one from the player's current state on
	 * the first call and stores it.
	 */
	public static PlayerData getOrMake(Player p){
		if(data.containsKey(p.getName())){
			return data.get(p.getName());
		}else{
			data.put(p.getName(), new PlayerData(p));
			return data.get(p.getName());
		}
	}
}
