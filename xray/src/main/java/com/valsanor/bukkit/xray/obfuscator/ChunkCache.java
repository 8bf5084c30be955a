package com.valsanor.bukkit.xray.obfuscator;

import com.valsanor.bukkit.xray.XrayPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.World;

public class ChunkCache implements Serializable{
	private static final long serialVersionUID = -3318607281945095735L;
	public HashMap<UUID,HashMap<List<Integer>,ModifiableChunk>> cache = new HashMap<UUID,HashMap<List<Integer>,ModifiableChunk>>();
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
	public void putChunk(ModifiableChunk c){
		HashMap<List<Integer>,ModifiableChunk> worldCache = cache.get(c.getWorld().getUID());
		if(worldCache == null){
			worldCache = new HashMap<List<Integer>,ModifiableChunk>();
		}
		// Arrays.asList lists compare by content, so the fresh [x, z] list built in getChunk finds
		// the same entry.
		List<Integer> loc = Arrays.asList(c.getX(), c.getZ());
		worldCache.put(loc, c);
		this.cache.put(c.getWorld().getUID(), worldCache);
	}
	public ModifiableChunk getChunk(World w, int x, int z){
		List<Integer> loc = Arrays.asList(x, z);
		// Requires that putChunk has stored a chunk for this world first; otherwise the outer
		// lookup returns null.
		return cache.get(w.getUID()).get(loc);
	}
}
