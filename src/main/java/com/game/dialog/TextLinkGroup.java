/*
 * A group of text links keyed by row loads one image and keeps a copy of each link's map position.
 * collectLabels emits y + keyMapG[1] + map.y per link. paintRow draws each link whose key matches
 * through screen.paintAnimatedTile, passing its index and the offsetsY and offsetsX arrays. load
 * must run before either.
 */
package com.game.dialog;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;
import java.util.Vector;

public class TextLinkGroup {

	private int[][] positions;
	private Image text;
	private int[] offsetsX;
	private int[] offsetsY;
	private GameScene screen;

	public TextLinkGroup(GameScene screen) {
		super();
		this.screen = screen;
	}

	/**
	 * All links on the matching row are drawn; positions go to paintAnimatedTile without the map
	 * offset.
	 */
	public void paintRow(Graphics g, int[] touchEvent, int idx) {
		for (int i = 0; i < this.positions.length; i++) {
			if (touchEvent[idx] == positions[i][1]
					+ DeviceConfig.keyMapG[1] + screen.map.y)
				screen.paintAnimatedTile(text, i, positions[i][0],
						positions[i][1], DeviceConfig.keyMapG[0],
						DeviceConfig.keyMapG[1], g,
						DeviceConfig.keyMapG[2], offsetsY, offsetsX);
		}
	}

	public void collectLabels(Vector v) {
		for (int i = 0; i < positions.length; i++) {
			v.addElement(new StringBuilder()
					.append(positions[i][1] + DeviceConfig.keyMapG[1] + screen.map.y)
					.toString());
		}
	}

	/**
	 * offsetsX and offsetsY start at zero, one slot per link, and are handed to paintAnimatedTile
	 * on each paint.
	 */
	public void load(int[][] positions, String path) {
		text = Effects.loadImage(path);
		offsetsX = new int[positions.length];
		this.positions = new int[positions.length][2];
		offsetsY = new int[positions.length];
		for (int i = 0; i < positions.length; i++) {
			this.positions[i][0] = positions[i][0];
			this.positions[i][1] = positions[i][1];
		}
	}

	/**
	 * Clears the image, both offset arrays and every stored position; the group cannot paint again
	 * afterwards.
	 */
	public void release() {
		if (text != null)
			text = null;

		if (offsetsX != null)
			offsetsX = null;
		if (offsetsY != null)
			offsetsY = null;
		if (this.positions != null) {
			for (int i = 0; i < this.positions.length; i++) {
				this.positions[i] = null;
			}
			this.positions = null;
		}
		if (screen != null)
			screen = null;
	}
}
