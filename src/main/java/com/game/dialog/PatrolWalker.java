/*
 * Runs a sprite walker that switches between two states. In one it walks in a random direction for
 * a random number of frames; in the other it stands still. It stays inside a rectangle given by
 * setArea. Only paint calls update, and only while the sprite is on screen, so a walker off screen
 * freezes. Before each step, isBlockedAhead checks the map, the edge of the area and the leader's
 * rectangle. If any of these blocks the way, it expires the timer, so the next update switches to
 * a standing pose. When chasing is set from outside, wandering stops and the sprite only turns to
 * face the leader.
 */
package com.game.dialog;

import javax.microedition.lcdui.Graphics;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;
import com.game.party.Sprite;
import zenmeRix.main.GameCanvas;

public class PatrolWalker {
	
	private GameCanvas game;
	public Sprite sprite;
	/**
	 * The first switchMode overwrites this, because timerExpired starts true. While walking it
	 * counts the one-pixel steps left; while standing it counts the idle frames left.
	 */
	private int timer = 10;
	private boolean moving;
	/**
	 * The values are 0 down, 1 up, 2 left and 3 right, matching the moves in update. Pose
	 * direction+4 is the standing pose for each direction.
	 */
	private int direction;
	/**
	 * Hit box relative to the sprite's anchor; the constructor sets it to the bottom half of the
	 * sprite.
	 */
	public int offsetX, offsetY, boxWidth, boxHeight;
	private boolean timerExpired;
	/**
	 * Set from outside. While true, update stops wandering and only turns the sprite toward the
	 * leader.
	 */
	public boolean chasing;
	/**
	 * isBlockedAhead sets this when the leader overlaps in the facing pose. Only a frame with an
	 * unblocked step clears it.
	 */
	public boolean hitPlayer;
	public int startX, startY;
	/**
	 * True for type 1. paint then animates the sprite but never calls update, so it never moves or
	 * turns.
	 */
	private boolean stationary;
	/**
	 * Roaming rectangle relative to the map origin; every test adds map.x or map.y. All four stay
	 * zero until setArea is called.
	 */
	private int areaLeft, areaTop, areaWidth, areaHeight;
	
	public PatrolWalker(GameCanvas g, String img, String resid, int x, int y, int facing, int type) {
		game = g;
		sprite = new Sprite(img, resid);
		sprite.setPosition(x, y);
		sprite.setAction(facing);
		
		moving = false;
		
		// Starting expired makes the first update call switchMode, which starts a walk.
		timerExpired = true;
		// Unary minus binds before the shift, so this is (-w)>>1, which rounds toward negative
		// infinity: a width of 15 gives -8. The box is centred on x and covers the lower half
		// above the bottom-anchored y.
		offsetX = -sprite.getWidth() >> 1;
		offsetY = -sprite.getHeight() >> 1;
		boxWidth = sprite.getWidth();
		boxHeight = sprite.getHeight() >> 1;
		
		if(type == 1) {
			stationary = true;
		}
		
	}
	
	/**
	 * Toggles between walking and standing, each with a fresh timer from Effects.randomInt(10,
	 * 80). A new direction is drawn only when a walk starts.
	 */
	private void switchMode() {
		if(moving) {
			pickTimer();
			// show the standing pose for the direction just walked
			switch(direction) {
			case 0:
				sprite.setAction(4);
				break;
			case 1:
				sprite.setAction(5);
				break;
			case 2:
				sprite.setAction(6);
				break;
			case 3:
				sprite.setAction(7);
				break;
			}
		moving = false;
		} else {
			pickTimer();
			pickDirection();
			moving = true;
		}
		
		timerExpired = false;
	}
	
	private void pickTimer() {
		timer = Effects.randomInt(10, 80);
	}
	
	private void pickDirection() {
		direction = Effects.randomInt(0, 4);
		sprite.setAction(direction);
	}
	
	/**
	 * Returns true and expires the timer when the next step would do any of three things: hit a
	 * map tile in a thin probe strip just ahead, pass the area edge, or overlap the leader's
	 * rectangle. Each direction reads that rectangle from its own gridTable row for rectSet. Both
	 * rectangles get the map offset added, so it cancels. With no leader it checks nothing and
	 * returns false.
	 */
	private boolean isBlockedAhead() {
		boolean returnValue = false;
		
		if(game.gameScreen.leader != null) {
	
			switch(direction) {
			case 0:                                            
				if(game.mapView.map.collides(sprite.getX() - 8 - game.mapView.map.x, 
						sprite.getY() + 3 - game.mapView.map.y, 
						16, 
						5) || 
						sprite.getY() >= (areaTop + areaHeight + game.mapView.map.y) ||
						Effects.overlaps(game.gameScreen.leader.getX() + DeviceConfig.gridTableA[game.gameScreen.rectSet][0] + game.mapView.map.x
								, game.gameScreen.leader.getY() + DeviceConfig.gridTableA[game.gameScreen.rectSet][1] + game.mapView.map.y
								, DeviceConfig.gridTableA[game.gameScreen.rectSet][2]
								, DeviceConfig.gridTableA[game.gameScreen.rectSet][3]
								, sprite.getX() + offsetX + game.mapView.map.x
								, sprite.getY() + offsetY + game.mapView.map.y
								, boxWidth
								, boxHeight)) {
					timer = 0;
					timerExpired = true;
	
					returnValue = true;
				}
				
				// Independent of blocking: hitPlayer is raised only when the leader's pose is 5.
				// That is the standing pose for walking up, opposite this walker's downward
				// direction.
				if(Effects.overlaps(game.gameScreen.leader.getX() + DeviceConfig.gridTableA[game.gameScreen.rectSet][0] + game.mapView.map.x
						, game.gameScreen.leader.getY() + DeviceConfig.gridTableA[game.gameScreen.rectSet][1] + game.mapView.map.y
						, DeviceConfig.gridTableA[game.gameScreen.rectSet][2]
						, DeviceConfig.gridTableA[game.gameScreen.rectSet][3]
						, sprite.getX() + offsetX + game.mapView.map.x
						, sprite.getY() + offsetY + game.mapView.map.y
						, boxWidth
						, boxHeight)) {
						if(game.gameScreen.leader.getAction() == 5) {
							hitPlayer = true;
						}
				}
				break;
			case 1:
				if(game.mapView.map.collides(sprite.getX() - 8 - game.mapView.map.x, 
						sprite.getY() - 16 - game.mapView.map.y,
						16, 
						5) || 
						sprite.getY() - sprite.getHeight()  <= areaTop + game.mapView.map.y ||
						Effects.overlaps(game.gameScreen.leader.getX() + DeviceConfig.gridTableB[game.gameScreen.rectSet][0] + game.mapView.map.x
								, game.gameScreen.leader.getY() + DeviceConfig.gridTableB[game.gameScreen.rectSet][1] + game.mapView.map.y
								, DeviceConfig.gridTableB[game.gameScreen.rectSet][2]
								, DeviceConfig.gridTableB[game.gameScreen.rectSet][3]
								, sprite.getX() + offsetX + game.mapView.map.x
								, sprite.getY() + offsetY + game.mapView.map.y
								, boxWidth
								, boxHeight)) {
					timer = 0;
					timerExpired = true;
	
					returnValue = true;
				}
				
				if(Effects.overlaps(game.gameScreen.leader.getX() + DeviceConfig.gridTableB[game.gameScreen.rectSet][0] + game.mapView.map.x
						, game.gameScreen.leader.getY() + DeviceConfig.gridTableB[game.gameScreen.rectSet][1] + game.mapView.map.y
						, DeviceConfig.gridTableB[game.gameScreen.rectSet][2]
						, DeviceConfig.gridTableB[game.gameScreen.rectSet][3]
						, sprite.getX() + offsetX + game.mapView.map.x
						, sprite.getY() + offsetY + game.mapView.map.y
						, boxWidth
						, boxHeight)) {
						if(game.gameScreen.leader.getAction() == 4) {
							hitPlayer = true;
						}
				}
				break;
			case 2:
				if(game.mapView.map.collides(sprite.getX() - 13 - game.mapView.map.x, 
						sprite.getY() - 11 - game.mapView.map.y, 
						5, 
						14) || 
						sprite.getX() - (sprite.getWidth() >> 1) <= areaLeft + game.mapView.map.x ||
						Effects.overlaps(game.gameScreen.leader.getX() + DeviceConfig.gridTableD[game.gameScreen.rectSet][0] + game.mapView.map.x
								, game.gameScreen.leader.getY() + DeviceConfig.gridTableD[game.gameScreen.rectSet][1] + game.mapView.map.y
								, DeviceConfig.gridTableD[game.gameScreen.rectSet][2]
								, DeviceConfig.gridTableD[game.gameScreen.rectSet][3]
								, sprite.getX() + offsetX + game.mapView.map.x
								, sprite.getY() + offsetY + game.mapView.map.y
								, boxWidth
								, boxHeight)) {
					timer = 0;
					timerExpired = true;
					returnValue = true;
				}
				
				if(Effects.overlaps(game.gameScreen.leader.getX() + DeviceConfig.gridTableD[game.gameScreen.rectSet][0] + game.mapView.map.x
						, game.gameScreen.leader.getY() + DeviceConfig.gridTableD[game.gameScreen.rectSet][1] + game.mapView.map.y
						, DeviceConfig.gridTableD[game.gameScreen.rectSet][2]
						, DeviceConfig.gridTableD[game.gameScreen.rectSet][3]
						, sprite.getX() + offsetX + game.mapView.map.x
						, sprite.getY() + offsetY + game.mapView.map.y
						, boxWidth
						, boxHeight)) {
						if(game.gameScreen.leader.getAction() == 7) {
							hitPlayer = true;
						}
				}
				break;
			case 3:
				if(game.mapView.map.collides(sprite.getX() + 8 - game.mapView.map.x, 
						sprite.getY() - 11 - game.mapView.map.y, 
						5, 
						14) || 
						sprite.getX() + (sprite.getWidth() >> 1) >= areaLeft + areaWidth + game.mapView.map.x||
						Effects.overlaps(game.gameScreen.leader.getX() + DeviceConfig.gridTableC[game.gameScreen.rectSet][0] + game.mapView.map.x
								, game.gameScreen.leader.getY() + DeviceConfig.gridTableC[game.gameScreen.rectSet][1] + game.mapView.map.y
								, DeviceConfig.gridTableC[game.gameScreen.rectSet][2]
								, DeviceConfig.gridTableC[game.gameScreen.rectSet][3]
								, sprite.getX() + offsetX + game.mapView.map.x
								, sprite.getY() + offsetY + game.mapView.map.y
								, boxWidth
								, boxHeight)) {
					timer = 0;
					timerExpired = true;
	
					returnValue = true;
				}
				
				if(Effects.overlaps(game.gameScreen.leader.getX() + DeviceConfig.gridTableC[game.gameScreen.rectSet][0] + game.mapView.map.x
						, game.gameScreen.leader.getY() + DeviceConfig.gridTableC[game.gameScreen.rectSet][1] + game.mapView.map.y
						, DeviceConfig.gridTableC[game.gameScreen.rectSet][2]
						, DeviceConfig.gridTableC[game.gameScreen.rectSet][3]
						, sprite.getX() + offsetX + game.mapView.map.x
						, sprite.getY() + offsetY + game.mapView.map.y
						, boxWidth
						, boxHeight)) {
						if(game.gameScreen.leader.getAction() == 6) {
							hitPlayer = true;
						}
				}
				break;
			}	
		}
		
		return returnValue;
	}
	
	/**
	 * After this, paint or update would dereference the null sprite, so this must be the last
	 * call.
	 */
	public void dispose() {
		if(sprite != null) {
    		sprite.image = null;
    		sprite = null;
    	}
		
		if(game != null) {
			game = null;
		}		
	}
	
	public void update() {
		if(!chasing) {
			if(timerExpired) {
				switchMode();
			}
			
			if(moving) {
				// Post-decrement: a timer of 10 gives at most ten one-pixel steps, and the
				// eleventh call expires it.
				if(timer-- > 0) {
					if(!isBlockedAhead()) {
						// Only an unblocked step clears this; on a blocked frame the flag keeps
						// whatever isBlockedAhead set.
						hitPlayer = false;
						switch(direction) {
						case 0:
							sprite.move(0, 1);
							break;
						case 1:
							sprite.move(0, -1);
							break;
						case 2:
							sprite.move(-1, 0);
							break;
						case 3:
							sprite.move(1, 0);
							break;
						} 
					}
				} else {
					timer = 0;
					timerExpired = true;
				}
			} else {
				// Standing lasts longer than walking for the same timer. With 10, the checks see
				// 10 down to -1 and expire on the twelfth call.
				if(timer-- < 0) {
					timer = 0;
					timerExpired = true;
				}
			}
		} else {
			// face the player: take the pose opposite to the player's
			switch(game.gameScreen.leader.getAction()) {
			case 4:
				if(sprite.getAction() != 5) {
					sprite.setAction(5);
				}
				break;
			case 5:
				if(sprite.getAction() != 4) {
					sprite.setAction(4);
				}
				break;
			case 6:
				if(sprite.getAction() != 7) {
					sprite.setAction(7);
				}
				break;
			case 7:
				if(sprite.getAction() != 6) {
					sprite.setAction(6);
				}
				break;
			}
		}
	}
	
	public void paint(Graphics g) {
		// The bounds use the bottom-centre anchor: left is x minus half the width, and top is y
		// minus the height. Off screen, the walker is neither updated nor animated.
		if(Effects.isInside(sprite.getX() - (sprite.getWidth() >> 1), 
				sprite.getY() - sprite.getHeight()
				, sprite.getWidth()
				, sprite.getHeight())) {
			
			if(!stationary) {
				update();
			}
			sprite.nextFrame();
			sprite.paint(g);
		}
	}
	
	/**
	 * Give these relative to the map origin. isBlockedAhead adds map.x and map.y before comparing
	 * them with the sprite's screen position.
	 */
	public void setArea(int left, int top, int width, int height) {
		areaLeft = left;
		areaTop = top;
		areaWidth = width;
		areaHeight = height;
	}
}
