/*
 * Told when a Multipart receives a part; nothing is called on it.
 */
package com.a.a.bu;

public interface PartListener {
}
