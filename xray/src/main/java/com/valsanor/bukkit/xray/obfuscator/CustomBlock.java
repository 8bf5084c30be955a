package com.valsanor.bukkit.xray.obfuscator;

import java.io.Serializable;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;

/**
 * An object definition for a block.
 */
public class CustomBlock implements Serializable{
	private static final long serialVersionUID = 1798809300707522114L;
	/**
	 * X location.
	 */
	public int x;
	/**
	 * Y location.  
	 */
	public int y;
	/**
	 * Z location.
	 */
	public int z;
	/**
	 * The world this block is part of.
	 */
	public transient World w;
	/**
	 * The material the block represents. 
	 */
	public Material m;
	/**
	 * The biome.
	 */
	public Biome b;
	/**
	 * Whether this block is in view of players. 
	 */
	public boolean isVisible = false;
	/**
	 * Whether or not the block was modified.
	 */
	public boolean isModified = false;
	/**
	 * Internal state representation.
	 */
	public int state = 0;
	/**
	 * The biome stays null with this constructor.
	 */
	public CustomBlock(int x, int y, int z, World w, Material m){
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
		this.m = m;
	}
	public CustomBlock(int x, int y, int z, World w, Material m, Biome b){
		this(x, y, z, w, m);
		this.b = b;
	}
	/**
	 * Copies location, world, material and biome from a live block, using world coordinates.
	 */
	public CustomBlock(Block b){
		this(b.getX(), b.getY(), b.getZ(), b.getWorld(), b.getType(), b.getBiome());
	}
	/**
	 * Setters return this so calls can be chained.
	 */
	public CustomBlock setVisible(boolean b){
		this.isVisible = b;
		return this;
	}
	public CustomBlock setModified(boolean b){
		this.isModified = b;
		return this;
	}
	public CustomBlock setState(int s){
		this.state = s;
		return this;
	}
}
