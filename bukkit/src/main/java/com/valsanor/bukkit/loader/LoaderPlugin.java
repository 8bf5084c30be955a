/*
 * On enable, stores itself in the static instance and routes the nevercheat command to a
 * SatQuestion made with the plug-in's name.
 */
package com.valsanor.bukkit.loader;

import com.valsanor.bukkit.sat.SatQuestion;

import org.bukkit.plugin.java.JavaPlugin;

public class LoaderPlugin extends JavaPlugin {
	public static LoaderPlugin instance;
	@Override
	public void onEnable(){
		instance = this;
		this.getCommand("nevercheat").setExecutor(new SatQuestion(this.getName()));
	}
}
