/*
 * An animated figure: a sheet image plus actions, each a list of frames. The position is the
 * figure's feet, horizontally centred; a new action starts at frame 0 and nextFrame wraps to 0
 * after the last frame.
 *
 * A .sprite file is text: the number of actions, then for each action the number of its frames
 * followed by six numbers a frame: x, y, width and height of the frame in the sheet, and the
 * anchor (the feet) inside that rectangle.
 */
package com.game.party;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
	public Image image;
	private int[][][] actions;
	private int x, y;
	private int action, frame;
	private boolean visible = true;

	public Sprite(String spritePath, String pngPath) {
		try {
			image = Image.createImage(pngPath);
			actions = read(Sprite.class.getResourceAsStream(spritePath));
		} catch (IOException e) {
			throw new RuntimeException(spritePath + ": " + e.getMessage());
		}
	}

	public Sprite(Sprite other) {
		image = other.image;
		actions = other.actions;
	}

	private static int[][][] read(InputStream in) throws IOException {
		if (in == null)
			throw new IOException("not found");
		StringBuffer text = new StringBuffer();
		for (int c = in.read(); c != -1; c = in.read())
			text.append((char) c);
		in.close();
		int[] numbers = new int[text.length() / 2 + 1];
		int count = 0;
		int i = 0;
		while (i < text.length()) {
			while (i < text.length() && text.charAt(i) <= ' ')
				i++;
			int start = i;
			while (i < text.length() && text.charAt(i) > ' ')
				i++;
			if (i > start)
				numbers[count++] = Integer.parseInt(text.toString().substring(start, i));
		}
		int next = 0;
		int[][][] actions = new int[numbers[next++]][][];
		for (int a = 0; a < actions.length; a++) {
			actions[a] = new int[numbers[next++]][6];
			for (int f = 0; f < actions[a].length; f++)
				for (int k = 0; k < 6; k++)
					actions[a][f][k] = numbers[next++];
		}
		return actions;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public void setAction(int action) {
		this.action = action;
		frame = 0;
	}

	public int getAction() {
		return action;
	}

	public int getActionCount() {
		return actions.length;
	}

	public int getFrame() {
		return frame;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public int getFrameCount() {
		return actions[action].length;
	}

	public void nextFrame() {
		frame = (frame + 1) % getFrameCount();
	}

	public boolean isAnimationDone() {
		return frame == getFrameCount() - 1;
	}

	public int getWidth() {
		return actions[action][frame][2];
	}

	public int getHeight() {
		return actions[action][frame][3];
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void paint(Graphics g) {
		if (!visible || image == null)
			return;
		int[] f = actions[action][frame];
		g.drawRegion(image, f[0], f[1], f[2], f[3], 0, x - f[4], y - f[5], Graphics.TOP | Graphics.LEFT);
	}
}
