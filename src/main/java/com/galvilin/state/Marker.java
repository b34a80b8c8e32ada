/*
 * Declares an empty public class with no fields or methods.
 */
package com.galvilin.state;

public class Marker {
	
}
