package com.valsanor.bukkit.xray;

import com.valsanor.bukkit.xray.hook.PlayerHook;
import com.valsanor.bukkit.xray.obfuscator.ObfChunkGenerator;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class XrayPlugin extends JavaPlugin {
	public static World w;
	public static ObfChunkGenerator obfuscator;
	public static XrayPlugin instance;
	/**
	 * Upper bound on how many QueueThread entries queueWorlds keeps in its pending list at once.
	 */
	public static int maxThreads = 2;
	/**
	 * Milliseconds queueWorlds sleeps on each pass of its world loop.
	 */
	public static int sleepBetweenChunks = 50;
	public boolean canEnable = true;
	@Override
	public void onLoad(){
		obfuscator = new ObfChunkGenerator();
		instance = this;
		// A missing dependency is only logged here; canEnable carries the result over to onEnable.
		if(Bukkit.getPluginManager().getPlugin("NeverCheatCore")==null){
			Bukkit.getLogger().severe("NeverCheat|Core was NOT detected!!! Please install NeverCheat|Core to use this amazing plugin.\n"
					+ "Note that the error that occurs when this plugin is enabled IS intentional.\n"
					+ "Download NeverCheat|Core from 'http://dev.bukkit.org/bukkit-plugins/nevercheatcore/'");
			canEnable = false;
		}
	}
	@Override
	public void onEnable(){
		if(!canEnable){
			//Deliberately throws to abort enabling.
			Bukkit.getPluginManager().disablePlugin(this);
			List<String> l = null;
			l.get(0);
		}
		createWorld();
		new PlayerHook(this).latch();
	}
	@Override
	public void onDisable(){
		try{
			w.save();
		}
		catch(NullPointerException e){
			this.getLogger().info("Couldn't save world w.");
		}
		
	}
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		if(label.contains("tp") && (sender instanceof Player)){
			this.getLogger().info("Hi");
			Player player = (Player) sender;
			player.teleport(new Location(w, 0,100,0),PlayerTeleportEvent.TeleportCause.PLUGIN);
			player.sendMessage("You have been tp'd");
			return true;
		}
		this.getLogger().info(label);
		return false;
	}
	public void createWorld(){
		WorldCreator wc = new WorldCreator("Test");
		w = wc.createWorld();
		w.setMonsterSpawnLimit(0);
		Bukkit.getWorlds().add(w);
		w.save();
		// Loads the nine chunks from -1 to 1 on each axis around the origin, generating any that
		// do not exist yet.
		w.loadChunk(0, 0, true);
		w.loadChunk(0, 1, true);
		w.loadChunk(1, 1, true);
		w.loadChunk(1, 0, true);
		w.loadChunk(0, -1, true);
		w.loadChunk(-1, -1, true);
		w.loadChunk(-1, 0, true);
		w.loadChunk(1, -1, true);
		w.loadChunk(-1, 1, true);
	}
}
