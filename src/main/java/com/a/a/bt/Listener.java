/*
 * Told of a Connection's events; nothing is called on it.
 */
package com.a.a.bt;

public interface Listener {
}
