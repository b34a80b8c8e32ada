/*
 * A session that a Connection opens, clones and resets; nothing is called on it.
 */
package com.a.a.bt;

public interface Session {
}
