package com.velroZa.GameMap;

import com.game.engine.graphics.Graphics;

/**
 * Called between the lower and upper layers with the current map offset.
 */
public interface MapRender {
	void render(Graphics g, int x, int y);
}
