/*
 * FIFO queue of chunks; nextInQueue removes and returns the head, and throws on an empty queue.
 */
package com.valsanor.bukkit.xray.obfuscator;

import java.util.LinkedList;

import org.bukkit.Chunk;

public class ChunkQueue extends LinkedList<Chunk>{
	private static final long serialVersionUID = 2026216957151848790L;
	public Chunk nextInQueue(){
		Chunk c = getFirst();
		
		this.remove(c);
		
		return c;
		
	}
}
