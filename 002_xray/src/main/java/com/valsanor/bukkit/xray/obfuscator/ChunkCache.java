package com.valsanor.bukkit.xray.obfuscator;

import com.valsanor.bukkit.xray.XrayPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.World;

public class ChunkCache {
	public HashMap<UUID,HashMap<int[],ModifiableChunk>> cache = new HashMap<UUID,HashMap<int[],ModifiableChunk>>();
	/**
	 * Writes the whole cache to obfchunkcache.dontEdit, creating the data folder first. Both
	 * streams are closed even when writing throws.
	 */
	public void save() throws IOException{
		File f = XrayPlugin.instance.getDataFolder();
		f.mkdirs();
		File g = new File(f, "obfchunkcache.dontEdit");
		FileOutputStream fos = null;
		ObjectOutputStream os = null;
		try {
			fos = new FileOutputStream(g);
			os = new ObjectOutputStream(fos);
			os.writeObject(this);
			}
			finally {
			if(os != null){
				os.close();
			}
			if(fos != null){
				fos.close();
			}
			}
	}
	public void load(){
		
	}
	/**
	 * Creates the world's inner map on first use. Putting it back is harmless when it already
	 * existed.
	 */
	public void putChunk(ModifiableChunk c){
		HashMap<int[],ModifiableChunk> worldCache = cache.get(c.getWorld().getUID());
		if(worldCache == null){
			worldCache = new HashMap<int[],ModifiableChunk>();
		}
		int[] loc = new int[2];
		loc[0]=c.getX();
		loc[1] = c.getZ();
		worldCache.put(loc, c);
		this.cache.put(c.getWorld().getUID(), worldCache);
	}
	public ModifiableChunk getChunk(World w, int x, int z){
		int[] loc = new int[2];
		loc[0]=x;
		loc[1]=z;
		// Throws NullPointerException when no chunk of this world was ever cached.
		return cache.get(w.getUID()).get(loc);
	}
}
