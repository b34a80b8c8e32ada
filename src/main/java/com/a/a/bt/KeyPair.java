/*
 * Carries a key byte array and an IV byte array, read through two getters.
 */
package com.a.a.bt;

public class KeyPair {
	private byte[] keyBytes = null;
	private byte[] ivBytes = null;
	
	public KeyPair(byte[] keyBytes, byte[] ivBytes) {}
	
	public byte[] getKeyBytes() {
		return keyBytes;
	}
	
	public byte[] getIvBytes() {
		return ivBytes;
	}
}
