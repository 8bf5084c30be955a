package com.valsanor.bukkit.xray.obfuscator;

import com.valsanor.bukkit.xray.XrayPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.World;

public class QueueThread implements Runnable{
	public AtomicBoolean finished = new AtomicBoolean(false);
	World w;
	public QueueThread(World w){
		this.w = w;
	}
	public void run(){
		int mcaX;
		int mcaZ;
		if(w == null){
			XrayPlugin.obfuscator.sendStatMessage("[ERROR]World was null. Aborting.");
			finished.set(true);
			return;
		}
		try{
			// Saving first flushes in-memory chunks so the region files reflect the current world.
			w.save();
		}
		catch(Exception e){
			XrayPlugin.obfuscator.sendStatMessage("[WARN]Couldn't save world "+w.getName()+" for some reason. Continuing.\n Error message: "+e.getMessage());
		}
		
		final Pattern regionPattern = Pattern.compile("r\\.([0-9-]+)\\.([0-9-]+)\\.mca");
		File worldDir = new File(Bukkit.getWorldContainer(), w.getName());
		// The nether and the end keep their region folder in a dimension folder.
		if(w.getEnvironment() == World.Environment.NETHER){
			worldDir = new File(worldDir, "DIM-1");
		}else if(w.getEnvironment() == World.Environment.THE_END){
			worldDir = new File(worldDir, "DIM1");
		}
		File regionDir = new File(worldDir, "region");
		File[] regionFiles = regionDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return regionPattern.matcher(name).matches();
			}});
		// listFiles returns null when the region folder is missing or unreadable; an empty array
		// turns the scan into a no-op.
		if(regionFiles == null){
			regionFiles = new File[0];
		}
		// Each region file covers 32 x 32 = 1024 chunks, so 3 files report 3072 candidates.
		XrayPlugin.obfuscator.sendStatMessage("[INFO]Found "+regionFiles.length*1024+" chunk candidates in "+regionFiles.length+" files to check for loading ...");
		for(File f : regionFiles){
			
			Matcher matcher = regionPattern.matcher(f.getName());
			if(matcher.matches()){
				mcaX = Integer.parseInt(matcher.group(1));
				mcaZ = Integer.parseInt(matcher.group(2));
				int loadedCount = 0;
				for (int cx = 0; cx < 32; ++cx) {
					for (int cz = 0; cz < 32; ++cz) {
						// Shifting by 5 multiplies by 32, so r.-1.2.mca covers chunk x from -32 to
						// -1 and z from 64 to 95. With generate set to false, absent chunks stay
						// unloaded and are not queued.
						boolean didLoad = w.loadChunk((mcaX << 5) + cx, (mcaZ << 5) + cz, false);
						if(didLoad){
							loadedCount++;
							XrayPlugin.obfuscator.queue.add(w.getChunkAt((mcaX<<5)+cx, (mcaZ<<5)+cz));
						}
					}
				}
				XrayPlugin.obfuscator.sendStatMessage("[INFO]Actually loaded "+loadedCount+" chunks from "+f.getName() +".");
			}else{
				XrayPlugin.obfuscator.sendStatMessage("[WARN]FilenameFilter accepted unmatched filename: " + f.getName());
			}
		}
		finished.set(true);
	}
}
