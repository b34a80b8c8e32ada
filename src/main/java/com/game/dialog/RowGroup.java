/*
 * A group of WanderingChaser rows shares one image; each row is built from a map position and the
 * keyMapF values. Rows move freely through shiftX, shiftY or their own update, and resetPositions
 * puts them back at their stored position plus the map offset. Each row's key is its current y +
 * keyMapF[1]. collectLabels updates each row before emitting that key, and paintRow draws the rows
 * whose key matches.
 */
package com.game.dialog;

import javax.microedition.lcdui.Image;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;
import javax.microedition.lcdui.Graphics;
import java.util.Vector;

public class RowGroup {

	public int[][] positions;
	public WanderingChaser[] rows;
	GameScene screen;
	private Image text;

	public RowGroup(GameScene screen) {
		super();
		this.screen = screen;
	}

	public void paintRow(Graphics g, int[] touchEvent, int idx) {
		for (int i = 0; i < rows.length; i++) {
			int x = touchEvent[idx];
			// Compares against the row's live y, so a shift or update since collectLabels changes
			// which rows match.
			if (x == rows[i].y + DeviceConfig.keyMapF[1])
				rows[i].drawLabelled(text, g, i);
		}
	}

	public void collectLabels(Vector v) {
		for (int i = 0; i < rows.length; i++) {
			// Advances the row before its key is read, so each call to collectLabels also moves
			// the rows once.
			rows[i].update();
			v.addElement(new StringBuilder()
					.append(rows[i].y + DeviceConfig.keyMapF[1])
					.toString());
		}
	}

	/**
	 * The stored positions are not offset by the map; resetPositions adds screen.map later.
	 */
	public void load(int[][] positions, String path) {
		rows = new WanderingChaser[positions.length];
		text = Effects.loadImage(path);
		this.positions = new int[positions.length][2];
		for (int i = 0; i < this.positions.length; i++) {
			this.positions[i][0] = positions[i][0];
			this.positions[i][1] = positions[i][1];
		}
		for (int i = 0; i < positions.length; i++) {
			rows[i] = new WanderingChaser(screen.game,
					positions[i][0], positions[i][1],
					DeviceConfig.keyMapF[0], DeviceConfig.keyMapF[1],
					DeviceConfig.keyMapF[2], positions[i][0],
					positions[i][1], DeviceConfig.keyMapF[3],
					DeviceConfig.keyMapF[4]);
		}
	}

	public void shiftY(int offset) {
		for (int i = 0; i < rows.length; i++) {
			rows[i].y += offset;
		}
	}

	public void shiftX(int offset) {
		for (int i = 0; i < rows.length; i++) {
			rows[i].x += offset;
		}
	}

	public void release() {
		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {
				rows[i].dispose();
				rows[i] = null;
			}
			rows = null;
		}
		if (text != null)
			text = null;

		if (screen != null)
			screen = null;
		if (positions != null) {
			for (int i = 0; i < positions.length; i++) {
				positions[i] = null;
			}
			positions = null;
		}
	}

	/**
	 * Example: stored (30, 50) with map offset (-10, 4) puts the row at (20, 54).
	 */
	public void resetPositions() {
		for (int i = 0; i < rows.length; i++) {
			rows[i].x = positions[i][0] + screen.map.x;
			rows[i].y = positions[i][1] + screen.map.y;
		}
	}
}
