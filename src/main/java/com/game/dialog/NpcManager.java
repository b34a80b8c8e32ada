/*
 * Manages the patrolling characters of a scene: load builds one PatrolWalker per config row and
 * remembers each home position. The other methods keep the sprites in step with map scrolling,
 * paint them by depth band and test them against the party leader. Hover state lives in each
 * walker's hitPlayer flag, which collidesWithNpc sets, drawHoveredNpc reads and clearHover resets.
 * homePositions is parallel to npcs and holds map-relative coordinates.
 */
package com.game.dialog;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;
import java.util.Vector;

public class NpcManager {
	public PatrolWalker[] npcs;
	public int[][] homePositions;
	GameScene owner;

	public NpcManager(GameScene owner) {
		this.owner = owner;
	}

	/**
	 * The indicator is centred on the sprite x using half of keyMapK[0] and sits keyMapK[1] + 2
	 * pixels above the sprite top, shifted by startY; returns the last hovered index, or -1.
	 */
	public int drawHoveredNpc(Graphics g, Image indicator) {
		int active = -1;
		for (int i = 0; i < npcs.length; i++) {
			if (npcs[i].hitPlayer) {
				int px = npcs[i].sprite.getX() - (DeviceConfig.keyMapK[0] >> 1);
				int py = npcs[i].sprite.getY() - npcs[i].sprite.getHeight() - DeviceConfig.keyMapK[1] - 2;
				owner.paintAnimatedFrame(indicator, px, py + npcs[i].startY, DeviceConfig.keyMapK[0], DeviceConfig.keyMapK[1], g, DeviceConfig.keyMapK[2], 6);
				if (owner.helpPanel.lines != null && owner.menuOverlay == null)
					owner.dialog.drawBanner(owner.helpPanel.lines[0][1], g);
				active = i;
			}
		}
		return active;
	}

	/**
	 * The band key is the sprite y alone, the same value addNpcLabels produces.
	 */
	public void paintRow(Graphics g, int[] bandYs, int bandIndex) {
		for (int i = 0; i < npcs.length; i++)
			if (bandYs[bandIndex] == npcs[i].sprite.getY())
				npcs[i].paint(g);
	}

	public void addNpcLabels(Vector out) {
		for (int i = 0; i < npcs.length; i++)
			out.addElement(String.valueOf(npcs[i].sprite.getY()));
	}

	/**
	 * Scrolling moves every sprite by the same delta so they stay fixed relative to the map.
	 */
	public void moveNpcsVertically(int dy) {
		for (int i = 0; i < npcs.length; i++)
			npcs[i].sprite.move(0, dy);
	}

	public void moveNpcsHorizontally(int dx) {
		for (int i = 0; i < npcs.length; i++)
			npcs[i].sprite.move(dx, 0);
	}

	public void dispose() {
		if (npcs != null) {
			for (int i = 0; i < npcs.length; i++) {
				npcs[i].dispose();
				npcs[i] = null;
			}
			npcs = null;
		}
		if (homePositions != null) {
			for (int i = 0; i < homePositions.length; i++)
				homePositions[i] = null;
			homePositions = null;
		}
		if (owner != null)
			owner = null;
	}

	// Each row: sprite id, x, y, a constructor value, area (4 values), a constructor value, start x, start y
	public void load(int[][] config) {
		// Rows need at least 11 values; indices 3 and 8 go to the PatrolWalker constructor. For a
		// row starting with 7, the files loaded are /npc/7.sprite and /npc/7.png.
		homePositions = new int[config.length][2];
		npcs = new PatrolWalker[config.length];
		for (int i = 0; i < config.length; i++) {
			npcs[i] = new PatrolWalker(owner.game, "/npc/" + config[i][0] + ".sprite", "/npc/" + config[i][0] + ".png", config[i][1], config[i][2], config[i][3],
					config[i][8]);
			npcs[i].setArea(config[i][4], config[i][5], config[i][6], config[i][7]);
			homePositions[i][0] = config[i][1];
			homePositions[i][1] = config[i][2];
			npcs[i].startX = config[i][9];
			npcs[i].startY = config[i][10];
		}
	}

	/**
	 * Unlike the object test in ChoiceScene, both boxes here include the map offset, and hidden
	 * sprites never count. Every hit sets hitPlayer, but the leader is stopped and true returned
	 * only when companionActive is false.
	 */
	public boolean collidesWithNpc(int[] hitbox) {
		boolean hit = false;
		if (owner.game.gameScreen.leader != null) {
			hit = false;
			for (int i = 0; i < npcs.length; i++) {
				if (Effects.overlaps(owner.game.gameScreen.leader.getX() + hitbox[0] + owner.map.x, owner.game.gameScreen.leader.getY() + hitbox[1] + owner.map.y, hitbox[2], hitbox[3],
						npcs[i].sprite.getX() + npcs[i].offsetX + owner.map.x, npcs[i].sprite.getY() + npcs[i].offsetY + owner.map.y, npcs[i].boxWidth, npcs[i].boxHeight)
						&& npcs[i].sprite.isVisible()) {
					if (!owner.game.gameScreen.companionActive) {
						owner.game.gameScreen.pendingStop = true;
						owner.game.gameScreen.locked = true;
						npcs[i].hitPlayer = true;
						hit = true;
					} else
						npcs[i].hitPlayer = true;
				}
			}
		}
		return hit;
	}

	/**
	 * Same test as collidesWithNpc with no side effects.
	 */
	public boolean overlapsNpc(int[] hitbox) {
		boolean hit = false;
		if (owner.game.gameScreen.leader != null) {
			hit = false;
			for (int i = 0; i < npcs.length; i++)
				hit |= Effects.overlaps(owner.game.gameScreen.leader.getX() + hitbox[0] + owner.map.x, owner.game.gameScreen.leader.getY() + hitbox[1] + owner.map.y, hitbox[2], hitbox[3],
						npcs[i].sprite.getX() + npcs[i].offsetX + owner.map.x, npcs[i].sprite.getY() + npcs[i].offsetY + owner.map.y, npcs[i].boxWidth, npcs[i].boxHeight)
						&& npcs[i].sprite.isVisible();
		}
		return hit;
	}

	public void clearHover() {
		for (int i = 0; i < npcs.length; i++)
			npcs[i].hitPlayer = false;
	}

	/**
	 * Puts every sprite back at its home position shifted by the current map offset.
	 */
	public void resetPositions() {
		for (int i = 0; i < npcs.length; i++)
			npcs[i].sprite.setPosition(homePositions[i][0] + owner.map.x, homePositions[i][1] + owner.map.y);
	}
}
