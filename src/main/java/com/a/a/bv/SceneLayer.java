/*
 * Base for a layer bound to a GameCanvas; subclasses supply positioning, painting, disposal and
 * key handling.
 */
package com.a.a.bv;

import javax.microedition.lcdui.Graphics;

import zenmeRix.main.GameCanvas;

public abstract class SceneLayer {
	public GameCanvas game;
	
	public SceneLayer(GameCanvas game) {
		this.game = game;
	}
	
	public abstract void onPointerPressed(int x, int y);
	
	public abstract void release();
	
	public abstract void paint(Graphics g);
	
	public abstract void onKeyPressed(int keyCode);
}
