/*
 * Called by GameMap.paint between the lower and upper map layers, with the map offset.
 */
package com.velroZa.GameMap;

import javax.microedition.lcdui.Graphics;

public interface MapRender {
	void render(Graphics g, int x, int y);
}
