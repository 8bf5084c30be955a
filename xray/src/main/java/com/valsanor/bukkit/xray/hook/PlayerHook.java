package com.valsanor.bukkit.xray.hook;

import com.valsanor.bukkit.xray.XrayPlugin;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Listens for player events in order to re-obfuscate the affected chunks.
 */
public class PlayerHook implements Listener {
	XrayPlugin instance;
	/**
	 * No events arrive until latch registers this listener with the plugin manager.
	 */
	public PlayerHook(XrayPlugin i){
		instance = i;
	}
	public void latch(){
		Bukkit.getPluginManager().registerEvents(this, instance);
	}
	@EventHandler
	public void blockChange(BlockBreakEvent e){
		XrayPlugin.obfuscator.updateCache(e.getBlock().getChunk());
	}
	@EventHandler
	public void blockChange(BlockPlaceEvent e){
		XrayPlugin.obfuscator.updateCache(e.getBlock().getChunk());
	}
}
