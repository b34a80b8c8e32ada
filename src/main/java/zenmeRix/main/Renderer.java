/*
 * Drawing callback that ProgressScreen.paint calls after it updates its progress flags.
 */
package zenmeRix.main;

import javax.microedition.lcdui.Graphics;

public interface Renderer {
	public abstract void render(Graphics graphics);
}
