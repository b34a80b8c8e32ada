/*
 * Abstract screen that takes touch and key input, paints itself through a Graphics, and releases
 * resources when disposed.
 */
package com.game.core.scene;

import javax.microedition.lcdui.Graphics;

import zenmeRix.main.GameCanvas;

public abstract class Scene {
	public Scene(GameCanvas cv){
		
	}
	public abstract void onTouch(int x,int y);
	public abstract void onKey(int key);
	public abstract void dispose();
	public abstract void paint(Graphics g);
}
