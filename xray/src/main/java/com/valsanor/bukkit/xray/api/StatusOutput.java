package com.valsanor.bukkit.xray.api;

/**
 * An interface that defines commands for obfuscation process progress.
 */
public interface StatusOutput {
	/**
	 * Sends status message.
	 *
	 * @param statusMessage the status message
	 */
	public void sendMessage(String statusMessage);
	/**
	 * Sends status update.
	 *
	 * @param status the status code
	 */
	public void sendStatusUpdate(int status);
	/**
	 * Sets the number of chunks found in the world.
	 *
	 * @param chunksFound the new chunks found
	 */
	public void setChunksFound(int chunksFound);
	/**
	 * Sets the number of chunks loaded.
	 *
	 * @param chunksLoaded the new chunks loaded
	 */
	public void setChunksLoaded(int chunksLoaded);
	/**
	 * Sets the number of chunks obfuscated.
	 *
	 * @param chunksObfuscated the new chunks obfuscated
	 */
	public void setChunksObfuscated(int chunksObfuscated);
}
