/*
 * Abstract screen that keeps the shared GameCanvas; subclasses handle both presses and releases of
 * pointer and keys, plus painting and releasing their resources.
 */
package com.game.core.screen;

import javax.microedition.lcdui.Graphics;

import zenmeRix.main.GameCanvas;

public abstract class InputScreen
{
	
	public GameCanvas game;
	
    public InputScreen(GameCanvas game) 
    {
		this.game = game;
	}

    public abstract void onPointerDown(int x, int y);
    
    public abstract void onPointerUp(int x, int y);

    public abstract void onKeyDown(int key);
	
    public abstract void onKeyUp(int key);


    public abstract void release();
    
    public abstract void paint(Graphics g);
	
}
