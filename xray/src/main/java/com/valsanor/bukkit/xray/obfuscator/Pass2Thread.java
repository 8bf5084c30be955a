/*
 * Runnable whose run method has an empty body, so running it does nothing.
 */
package com.valsanor.bukkit.xray.obfuscator;

public class Pass2Thread implements Runnable{

	@Override
	public void run() {
		
	}

}
