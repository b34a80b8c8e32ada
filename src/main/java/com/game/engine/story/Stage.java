/*
 * Plays a scripted town scene. The constructor loads the map, the story text image and several NPC
 * sprites and starts looping music, and each paint draws the map, the animated NPCs and the
 * walkers, then advances a state machine. States 0 to 3 each scroll a range of 17 px text lines
 * from bigMapImage through drawDialog and wait for the player to confirm, and state 4 fades out
 * and switches the canvas to state 10. The key and pointer handlers only set advancePressed, which
 * drawDialog consumes.
 */
package com.game.engine.story;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.bv.SceneLayer;
import com.a.a.devicecfg.DeviceConfig;
import com.a.a.ui.panel.HudPainter;
import com.game.core.effects.Effects;
import zenmeRix.main.GameCanvas;
import com.game.party.Sprite;
import com.velroZa.GameMap.GameMap;
import com.velroZa.GameMap.MapRender;

public class Stage extends SceneLayer implements MapRender {

    Image bigMapImage;
    int state;
    Sprite walkerB;
    Sprite npcLeft;
    public boolean dialogReady;
    Sprite walkerA;
    public boolean advancePressed;
    int[] walkPoints;
    Sprite npcHealer;
    GameMap townMap;
    int[] guardPoints;
    int startX;
    Sprite heroSprite;
    int textScroll;
    int npcSpawnY;
    int startY;
    int npcSpawnX;
    Sprite npcRight;

	public Stage(GameCanvas screen){
		super( screen );
		startX = 0;
		startY = 0;
		npcSpawnX = 327;
		npcSpawnY = 151;
		// Seven x,y pairs for walkerA; the last four pairs are -999 and place those copies far off
		// the map.
		walkPoints = (new int[] {
		309, 73, 343, 100, 325, 135, -999, -999, -999, -999, -999, -999, -999, -999
		});
		guardPoints = (new int[] {
		335, 59, 303, 115
		});
		townMap = new GameMap(true, "wuti02");
		// A failed map load is only printed, and construction continues.
		try {
			townMap.load("/map", "bsc.map");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		townMap.setRender( this );
		townMap.setPosition(startX, startY);
		heroSprite = new Sprite("/other/al.sprite", "/other/al.png");
		bigMapImage = Effects.loadImage("/bigmap/w");
		npcHealer = new Sprite("/npc/58.sprite", "/npc/58.png");
		npcHealer.setPosition(npcSpawnX, npcSpawnY);
		npcHealer.setAction(0);
		walkerA = new Sprite("/npc/55.sprite", "/npc/55.png");
		walkerB = new Sprite("/npc/55.sprite", "/npc/55.png");
		walkerA.setAction(0);
		walkerB.setAction(1);
		npcRight = new Sprite("/npc/57.sprite", "/npc/57.png");
		npcRight.setPosition(560, 107);
		npcRight.setAction(1);
		npcLeft = new Sprite("/npc/57.sprite", "/npc/57.png");
		npcLeft.setPosition(96, 107);
		npcLeft.setAction(3);
		screen.midlet.playMusic("mj", true);
	}

	// Scrolls the text lines firstLine..lastLine of the story image into view;
	// returns true once the fully shown text has been confirmed by the player.
	private boolean drawDialog(Graphics g, int x, int y, int firstLine, int lastLine, boolean resetScroll) {
		boolean result;
		x = x + 200;
		y = y + 35;
		result = true;
		dialogReady = false;
		// The clip grows downward by textScroll px, so the text image is revealed line by line;
		// drawing the image 17*firstLine px higher puts line firstLine at the top of the window.
		g.setClip(x, y - 1, DeviceConfig.layoutWidth, textScroll);
		g.drawImage(bigMapImage, x, y - 17 * firstLine, 20);
		g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
		if (textScroll >= (lastLine - firstLine) * 17) {
			g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
			heroSprite.setPosition(560, 290);
			heroSprite.paint(g);
			heroSprite.nextFrame();
			dialogReady = true;
			if (advancePressed) {
				if (resetScroll) {
					textScroll = 0;
				}
				advancePressed = false;
				return result;
			}
		} else {
			textScroll += 2;
			// Presses made while the text is still scrolling are discarded here.
			advancePressed = false;
		}
		result = false;
		return result;
	}

	@Override
	public void onPointerPressed(int x, int y) {
		if (dialogReady && x > 0 && y > 0 && !advancePressed) {
			advancePressed = true;
		}
	}

	@Override
	public void render(Graphics g, int x, int y) {
	}

	@Override
	public void onKeyPressed(int keyCode) {
		if (dialogReady && (keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5) && !advancePressed) {
			advancePressed = true;
		}
	}

	@Override
	public void release() {
		if (bigMapImage != null) {
			bigMapImage = null;
		}
		if (heroSprite != null) {
			heroSprite.image = null;
			heroSprite = null;
		}
		if (npcHealer != null) {
			npcHealer.image = null;
			npcHealer = null;
		}
		if (walkerA != null) {
			walkerA.image = null;
			walkerA = null;
		}
		if (walkerB != null) {
			walkerB.image = null;
			walkerB = null;
		}
		if (npcRight != null) {
			npcRight.image = null;
			npcRight = null;
		}
		if (npcLeft != null) {
			npcLeft.image = null;
			npcLeft = null;
		}
		if (townMap != null) {
			townMap.release();
			townMap = null;
		}
		if (walkPoints != null) {
			walkPoints = null;
		}
		if (guardPoints != null) {
			guardPoints = null;
		}
	}

	@Override
	public void paint(Graphics g) {
		townMap.paint(g);
		npcHealer.nextFrame();
		npcHealer.paint(g);
		npcRight.nextFrame();
		npcRight.paint(g);
		npcLeft.nextFrame();
		npcLeft.paint(g);
		g.setColor(0);
		g.fillRect(0, 210, 640, 150);
		HudPainter.drawFrame(g, 0, 0, 640, 360, false);
		HudPainter.drawFrame(g, 0, 210, 640, 150, false);
		int i = 0;
		// One sprite is painted at every point in turn, so all seven walkerA copies and both
		// walkerB copies share a single animation frame, advanced after the loop.
		while (i < 7) {
			walkerA.setPosition(walkPoints[i * 2], walkPoints[i * 2 + 1]);
			walkerA.paint(g);
			if (i < 2) {
				walkerB.setPosition(guardPoints[i * 2], guardPoints[i * 2 + 1]);
				walkerB.paint(g);
			}
			i++;
		}
		walkerA.nextFrame();
		walkerB.nextFrame();
		// Each dialog call resets textScroll on confirmation, so the next state starts its scroll
		// from zero.
		switch (state) {
			case 0:
				if (drawDialog(g, 57, 200, 0, 5, true)) {
					state = 1;
				}
				break;
			case 1:
				if (drawDialog(g, 57, 190, 5, 11, true)) {
					state = 2;
				}
				break;
			case 2:
				if (drawDialog(g, 57, 200, 11, 15, true)) {
					state = 3;
				}
				break;
			case 3:
				if (drawDialog(g, 57, 200, 15, 19, true)) {
					state = 4;
				}
				break;
			case 4:
				if (Effects.fadeIn(g)) {
					game.inTransition = true;
					game.state = 10;
				}
				break;
			default:
				break;
		}

	}

}
