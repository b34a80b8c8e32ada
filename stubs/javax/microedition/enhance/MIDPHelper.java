/*
 * Stand-in for the J2ME-on-Android layer's MIDPHelper, which no registry serves: d opens a
 * resource of the game at that path, whatever class is passed.
 */
package javax.microedition.enhance;

import java.io.InputStream;

public class MIDPHelper {
	public static InputStream d(Class c, String path) {
		return MIDPHelper.class.getResourceAsStream(path);
	}
}
