/*
 * Abstract screen that keeps the shared GameCanvas; subclasses handle pointer presses, key
 * presses, painting and releasing their resources.
 */
package com.game.core.screen;

import javax.microedition.lcdui.Graphics;

import zenmeRix.main.GameCanvas;

public abstract class BaseScreen
{
	public GameCanvas game;

    public BaseScreen(GameCanvas game) 
    {
		this.game = game;
	}

    public abstract void onPointerDown(int x, int y);
	
    public abstract void onKeyDown(int key);

    public abstract void release();
    
    public abstract void paint(Graphics g);
	
}
