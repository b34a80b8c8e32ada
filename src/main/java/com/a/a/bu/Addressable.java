/*
 * A Part with an address that can be read and reassigned.
 */
package com.a.a.bu;

public interface Addressable extends Part{
	public String readAddress();
	public void assignAddress(String address);
}
