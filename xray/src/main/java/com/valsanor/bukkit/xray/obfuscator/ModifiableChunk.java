package com.valsanor.bukkit.xray.obfuscator;

import java.io.Serializable;

import org.bukkit.World;

/**
 * A copy of a chunk whose blocks can be changed.
 */
public class ModifiableChunk implements Serializable{
	private static final long serialVersionUID = 5203398524306112481L;
	/**
	 * The blocks, by chunk-local x, y, z.
	 */
	public CustomBlock[][][] blocks = new CustomBlock[16][256][16];
	private int x;
	private int z;
	private transient World w;
	public ModifiableChunk(int x, int z, World w){
		this.x = x;
		this.z = z;
		this.w = w;
	}
	public void setBlock(int x, int y, int z, CustomBlock b){
		blocks[x][y][z] = b;
	}
	public int getX(){
		return x;
	}
	public int getZ(){
		return z;
	}
	public World getWorld(){
		return w;
	}
}
