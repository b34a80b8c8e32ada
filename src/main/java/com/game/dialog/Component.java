/*
 * An abstract base for dialog parts that hold the GameCanvas and a kind value; subclasses supply
 * position updates, key handling, release and painting.
 */
package com.game.dialog;

import javax.microedition.lcdui.Graphics;
import zenmeRix.main.GameCanvas;

public abstract class Component {
	public GameCanvas game;
	public int kind;

	public Component(GameCanvas game)
	{
		this.game = game;
	}

	public abstract void updatePosition(int index, int motionEvent);

	public abstract void onKey(int keyCode);

	public abstract void release();

	public abstract void paint(Graphics g);
}
