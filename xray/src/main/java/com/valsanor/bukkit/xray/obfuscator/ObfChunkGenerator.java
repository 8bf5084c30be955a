package com.valsanor.bukkit.xray.obfuscator;

import com.valsanor.bukkit.xray.XrayPlugin;
import com.valsanor.bukkit.xray.api.StatusOutput;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class ObfChunkGenerator {
	public static ChunkCache cache = new ChunkCache();
	List<StatusOutput> statusOutput = new LinkedList<StatusOutput>();
	public ChunkQueue queue = new ChunkQueue();
	public int chunksFound = 0;
	public int chunksLoaded = 0;
	public int chunksObfuscated = 0;
	public int chunksCached = 0;
	public void addStatusOutput(StatusOutput so){
		statusOutput.add(so);
	}
	public ModifiableChunk obfuscate(Chunk c){
		Block b;
		ModifiableChunk obf = new ModifiableChunk(c.getX(), c.getZ(), c.getWorld());
		// Visits all 16 x 16 x 256 = 65536 positions of the chunk; dirt is copied with its biome
		// and coordinates, and everything else becomes air.
		for(int x = 0; x < 16; x++){
			for(int z = 0; z < 16; z++){
				for(int y = 0; y < 256; y++){
					b = c.getBlock(x,y,z);
					if(b.getType().equals(Material.DIRT)){
						obf.setBlock(x, y, z, new CustomBlock(b));
					}
					else{
						obf.setBlock(x, y, z, new CustomBlock(x,y,z,b.getWorld(), Material.AIR));
					}
				}
			}
		}
		return obf;
	}
	public void updateCache(Chunk c){
		cache.putChunk(obfuscate(c));
	}
	public void sendStatMessage(String s){
		ListIterator<StatusOutput> li = statusOutput.listIterator();
		while(li.hasNext()){
			li.next().sendMessage(s);
		}
	}
	public void sendChunksFound(int i){
		ListIterator<StatusOutput> li = statusOutput.listIterator();
		while(li.hasNext()){
			li.next().setChunksFound(i);
		}
	}
	public void sendStatusUpdate(int status){
		ListIterator<StatusOutput> li = statusOutput.listIterator();
		while(li.hasNext()){
			li.next().sendStatusUpdate(status);
		}
	}
	public void updateChunksLoaded(int chunks){
		ListIterator<StatusOutput> li = statusOutput.listIterator();
		while(li.hasNext()){
			li.next().setChunksLoaded(chunks);
		}
	}
	public void updateChunksFound(int chunks){
		ListIterator<StatusOutput> li = statusOutput.listIterator();
		while(li.hasNext()){
			li.next().setChunksFound(chunks);
		}
	}
	public void updateChunksObfuscated(int chunks){
		ListIterator<StatusOutput> li = statusOutput.listIterator();
		while(li.hasNext()){
			li.next().setChunksObfuscated(chunks);
		}
	}
	public void obfuscateAll(){
		sendStatusUpdate(-1);
		// Clearing first drops chunks cached by earlier runs or block events, so the cache ends up
		// holding this run's results.
		cache.cache.clear();
		sendStatusUpdate(100);
		sendStatusUpdate(0);
		chunksFound = 0;
		chunksLoaded = 0;
		chunksObfuscated = 0;
		chunksCached = 0;
		updateChunksObfuscated(0);
		updateChunksFound(0);
		updateChunksLoaded(0);
		//Queue chunks
		sendStatusUpdate(100);
		sendStatusUpdate(1);
		// Must finish before pass1, since pass1 stops as soon as the queue is empty.
		queueWorlds(false);
		//Actually generate obfuscation
		sendStatusUpdate(100);
		sendStatusUpdate(2);
		pass1();
		sendStatusUpdate(100);
	}
	public void queueWorlds(boolean async){
		List<World> worlds;
		List<Thread> threads;
		ListIterator<World> worldIterator;
		ListIterator<QueueThread> queueIterator;
		List<QueueThread> queueThreads = new LinkedList<QueueThread>();
		Thread t;
		QueueThread qt;
		int numWorlds = Bukkit.getWorlds().size();
		int queuedWorlds = 0;
		
		threads = new LinkedList<Thread>();
		worlds = Bukkit.getWorlds();
		worldIterator = worlds.listIterator();
		while(worldIterator.hasNext()){
			
			// When the pending list is full, no new world is taken; the loop only checks for
			// finished entries and sleeps again.
			if(queueThreads.size() < XrayPlugin.maxThreads){
				qt = new QueueThread(worldIterator.next());
				queueThreads.add(qt);
				t = new Thread(qt);
				// run executes the QueueThread on this thread, so the world is fully queued before
				// the next line.
				t.run();
				threads.add(t);
				queuedWorlds++;
				sendStatMessage("[INFO]Queued world "+qt.w.getName()+". "+(queuedWorlds)+" world(s) queued of "+XrayPlugin.maxThreads+" queueable, of "+numWorlds+" worlds.");
			}
			queueIterator = queueThreads.listIterator();
			while(queueIterator.hasNext()){
				qt = queueIterator.next();
				// weakCompareAndSet(true, true) succeeds when finished is already true and leaves
				// the value unchanged.
				if(qt.finished.weakCompareAndSet(true, true)){
					sendStatMessage("[INFO]Finished queueing chunks in world "+qt.w.getName()+".");
					queueIterator.remove();
				}
			}
			try {
				Thread.sleep(XrayPlugin.sleepBetweenChunks);
			} catch (InterruptedException e) {
				Bukkit.getLogger().severe(e.getMessage());
			}
		}
	}
	
	public void pass1(){
		while(!queue.isEmpty()){
			updateCache(queue.nextInQueue());
			// Pre-increment makes the first reported count 1 rather than 0.
			updateChunksObfuscated(++chunksObfuscated);
		}
	}
}
