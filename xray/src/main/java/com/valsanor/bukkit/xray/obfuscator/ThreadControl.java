/*
 * Declares an empty class with no fields or methods.
 */
package com.valsanor.bukkit.xray.obfuscator;

public class ThreadControl {
}
