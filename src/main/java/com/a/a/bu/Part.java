/*
 * One part of a message, sent to an address.
 */
package com.a.a.bu;

public interface Part {
	String getAddress();

	void setAddress(String address);
}
