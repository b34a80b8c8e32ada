/*
 * An empty class with only a public no-argument constructor.
 */
package com.a.a.bw;

public class Holder {
	public Holder() {
	}
}
