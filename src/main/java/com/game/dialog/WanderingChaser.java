/*
 * Moves a creature drawn from a strip of frames, using screen coordinates, inside a roaming box
 * given in map coordinates. No update runs while an overlay, text panel or blocking flag is up.
 * Otherwise each update does one of three things: it counts down an active attack, or chases the
 * leader at 2 px per axis while the leader is in the box, or else wanders. Wandering alternates
 * random 3 px walks with pauses on a 10–80 timer. DeviceConfig probe rectangles placed relative to
 * x, y test for map collisions, and the box edges also stop movement. draw is separate from update
 * and advances the animation.
 */
package com.game.dialog;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;
import zenmeRix.main.GameCanvas;

public class WanderingChaser {
	
	GameCanvas game;
	public int x, y;
	private int width, height;
	/**
	 * Roaming box relative to the map origin, not a hit box; every use adds map.x or map.y.
	 */
	private int offsetX, offsetY, boxWidth, boxHeight;
	private int frame;
	private int frameTick;
	private int frameCount;
	/**
	 * The first switchMode overwrites this, because timerExpired starts true.
	 */
	private int timer = 10;
	private boolean moving;
	private int direction;
	boolean timerExpired;
	/**
	 * Counts update calls while attacking; the attack ends when the post-incremented check passes
	 * 200.
	 */
	public int attackTimer;
	public boolean attacking;
	
	public WanderingChaser(GameCanvas g, int x, int y, int width, int height, int frameCount, int offsetX, int offsetY, int boxWidth, int boxHeight) {
		game = g;
		
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.boxWidth = boxWidth;
		this.boxHeight = boxHeight;
		
		this.frameCount = frameCount;
		
		this.x = x;
		this.y = y;
		moving = false;
		
		timerExpired = true;
	}
	
	// 1 = up, 2 = down, 3 = left, 4 = right; blocked by the map or by the edge of the roaming box
	private boolean blockedInDirection(int direction) {
		// These codes differ from the wander direction. isBlockedAhead's 0, 1, 2 and 3 run the
		// same tests as 2, 1, 3 and 4 here, but this method leaves the timer unchanged.
		boolean returnValue = false;
		
		switch(direction) {
		case 1:
			if(game.mapView.map.collides(x + DeviceConfig.keyMapA[0]- game.mapView.map.x, 
					y + DeviceConfig.keyMapA[1]- game.mapView.map.y, 
					DeviceConfig.keyMapA[2], 
					DeviceConfig.keyMapA[3])
				|| y + height <= offsetY + game.mapView.map.y) {
				returnValue = true;
			}
			break;
		case 2:
			if(game.mapView.map.collides(x + DeviceConfig.keyMapB[0]- game.mapView.map.x, 
					y + DeviceConfig.keyMapB[1]- game.mapView.map.y, 
					DeviceConfig.keyMapB[2], 
					DeviceConfig.keyMapB[3]) || 
					y + height >= offsetY + boxHeight + game.mapView.map.y) {
				returnValue = true;
			}
			break;
		case 3:
			if(game.mapView.map.collides(x + DeviceConfig.keyMapC[0]- game.mapView.map.x, 
					y + DeviceConfig.keyMapC[1]- game.mapView.map.y, 
					DeviceConfig.keyMapC[2], 
					DeviceConfig.keyMapC[3]) || 
					x <= offsetX + game.mapView.map.x) {
				returnValue = true;
			}
			break;
		case 4:
			if(game.mapView.map.collides(x + DeviceConfig.keyMapD[0]- game.mapView.map.x, 
					y + DeviceConfig.keyMapD[1]- game.mapView.map.y, 
					DeviceConfig.keyMapD[2], 
					DeviceConfig.keyMapD[3]) || 
					x + width >= offsetX + boxWidth + game.mapView.map.x) {
				returnValue = true;
			}
			break;
		}
		
		return returnValue;
	}
	
	private void pickTimer() {
		timer = Effects.randomInt(10, 80);
	}
	
	private void pickDirection() {
		direction = Effects.randomInt(0, 4);
	}
	
	/**
	 * Runs the same tests keyed by the wander direction, but a block also expires the timer, so
	 * the next update switches to a pause.
	 */
	private boolean isBlockedAhead() {
		boolean returnValue = false;
		
		switch(direction) {
		case 0:
			if(game.mapView.map.collides(x + DeviceConfig.keyMapB[0]- game.mapView.map.x, 
					y + DeviceConfig.keyMapB[1]- game.mapView.map.y, 
					DeviceConfig.keyMapB[2], 
					DeviceConfig.keyMapB[3]) || 
					y + height >= offsetY + boxHeight + game.mapView.map.y) {
				timer = 0;
				timerExpired = true;
				returnValue = true;
			}
			break;
		case 1:
			if(game.mapView.map.collides(x + DeviceConfig.keyMapA[0]- game.mapView.map.x, 
					y + DeviceConfig.keyMapA[1]- game.mapView.map.y, 
					DeviceConfig.keyMapA[2], 
					DeviceConfig.keyMapA[3]) ||
				y + height <= offsetY + game.mapView.map.y) {
				timer = 0;
				timerExpired = true;
				returnValue = true;
			}
			break;
		case 2:
			if(game.mapView.map.collides(x + DeviceConfig.keyMapC[0]- game.mapView.map.x, 
					y + DeviceConfig.keyMapC[1]- game.mapView.map.y, 
					DeviceConfig.keyMapC[2], 
					DeviceConfig.keyMapC[3]) || 
					x <= offsetX + game.mapView.map.x) {
				timer = 0;
				timerExpired = true;
				returnValue = true;
			}
			break;
		case 3:
			if(game.mapView.map.collides(x + DeviceConfig.keyMapD[0]- game.mapView.map.x, 
					y + DeviceConfig.keyMapD[1]- game.mapView.map.y, 
					DeviceConfig.keyMapD[2], 
					DeviceConfig.keyMapD[3]) || 
					x + width >= offsetX + boxWidth + game.mapView.map.x) {
				timer = 0;
				timerExpired = true;
				returnValue = true;
			}
			break;
		}
		
		return returnValue;
	}
	
	/**
	 * The leader's rectangle uses its raw position, while the box is shifted by the map offset.
	 * With a companion active, this always returns false.
	 */
	private boolean isPlayerNearby() {
		if(game.gameScreen.companionActive) {
			return false;
		} else {
			return Effects.overlaps(game.gameScreen.leader.getX() + DeviceConfig.gridTableE[0][0]
					, game.gameScreen.leader.getY() + DeviceConfig.gridTableE[0][1]
					, DeviceConfig.gridTableE[0][2]
					, DeviceConfig.gridTableE[0][3]
					, offsetX + game.mapView.map.x
					, offsetY + game.mapView.map.y
					, boxWidth
					, boxHeight);
		}
	}

	/**
	 * The attack rectangle is keyMapE placed relative to x, y. This method ignores
	 * companionActive, so update checks it.
	 */
	private boolean isPlayerInAttackRange() {
		return Effects.overlaps(game.gameScreen.leader.getX() + DeviceConfig.gridTableE[0][0]
				, game.gameScreen.leader.getY() + DeviceConfig.gridTableE[0][1]
				, DeviceConfig.gridTableE[0][2]
				, DeviceConfig.gridTableE[0][3]
				, x + DeviceConfig.keyMapE[0]
				, y + DeviceConfig.keyMapE[1]
				, DeviceConfig.keyMapE[2]
				, DeviceConfig.keyMapE[3]);
	}
	
	public void draw(Image img, Graphics g) {
		if(Effects.isInside(x, y, width, height)) {
			// clip to one frame of the horizontal strip
			g.setClip(x, y, width, height);
			// Anchor 20 is TOP|LEFT. The strip is shifted left by width*frame, so the clip shows a
			// single frame.
			g.drawImage(img, x - width * frame, y, 20);
			frameTick++;
			// Frames advance every second draw: frame 0 shows on ticks 1–2 and frame 1 on ticks
			// 3–4. With frameCount 3, tick 6 pushes frame to 3, and both counters reset. Off
			// screen nothing advances.
			if(frameTick % 2 == 0) {
				frame++;
			}
			if(frame == frameCount) {
				frame = 0;
				frameTick = 0;
			}
			// Restores the full-layout clip so later drawing isn't cut down to this frame's
			// rectangle.
			g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
		}
	}
	
	/**
	 * Draws nothing while attacking. When both device flags are set, it writes the number in white
	 * (16777215) with a black outline at the top-left anchor.
	 */
	public void drawLabelled(Image img, Graphics g, int resid) {
		if(!attacking) {
			draw(img, g);
			if(DeviceConfig.hasVibration && DeviceConfig.hasFlash) {
				Effects.drawOutlinedText(g, new StringBuilder(String.valueOf(resid)).toString(), x, y, 20, 
					16777215, 0);    					
			}
		}
	}
	
	/**
	 * After this, update and the collision checks would dereference the null game.
	 */
	public void dispose() {		
		if(game != null) {
			game = null;
		}		
	}
	
	/**
	 * The direction is redrawn only when a walk starts; a pause keeps the old value, which is read
	 * only while moving.
	 */
	public void switchMode() {
		if(moving) {
		pickTimer();
		moving = false;
		} else {
			pickTimer();
			pickDirection();
			moving = true;
		}
		
		timerExpired = false;
	}
	
	public void update() {
		// While any of these panels or flags, or state 5, holds, nothing moves and the attack
		// timer pauses.
		if(!game.mapView.helpOpen 
				&& !game.mapView.showingTextMain && !game.mapView.showingText1
				&& !game.mapView.showingText2
				&& game.state != 5 
				&& !game.mapView.pendingReset && !game.mapView.panelBlocking
				&& !DeviceConfig.hasFmRadio) {
			if(attacking) {
				// Post-increment: an attack lasts 202 calls, checking 0 through 201 before it
				// ends.
				if(attackTimer++ > 200) {
					attackTimer = 0;
					attacking = false;
				}
			} else {
				// Starting an attack does not end this call; the chase or wander below still runs
				// once.
				if(isPlayerInAttackRange() && !game.gameScreen.companionActive) {
					if(game.mapView.menuOverlay == null) {
						attacking = true;
						game.mapView.transitioning = true;
					}
				}
				
				if(isPlayerNearby()) {
					
					// Each axis steps 2 px toward the leader, aiming x plus half of keyMapF[0] and
					// y plus keyMapF[1]. The second test sees the updated x, so from 1 px short,
					// the +2 step is undone by −2.
					if(x + (DeviceConfig.keyMapF[0] >> 1) < game.gameScreen.leader.getX()) {
						if(!blockedInDirection(4)) {
							x += 2;
						}
					} 
					if(x + (DeviceConfig.keyMapF[0] >> 1) > game.gameScreen.leader.getX()) {
						if(!blockedInDirection(3)) {
							x -= 2;
						}
					}
					
					if(y + DeviceConfig.keyMapF[1] < game.gameScreen.leader.getY()) {
						if(!blockedInDirection(2)) {
							y += 2;
						}
					} 
					if(y + DeviceConfig.keyMapF[1] > game.gameScreen.leader.getY()) {
						if(!blockedInDirection(1)) {
							y -= 2;
						}
					}
				} else {
				
					if(timerExpired) {
						switchMode();
					}
					
					if(moving) {
						// With a timer of 10, a walk takes at most ten 3 px steps. A pause expires
						// on the twelfth call, when the post-decremented check first sees −1.
						if(timer-- > 0) {
							if(!isBlockedAhead()) {
								switch(direction) {
								case 0:
									y += 3;
									break;
								case 1:
									y -= 3;
									break;
								case 2:
									x -= 3;
									break;
								case 3:
									x += 3;
									break;
								}
							}
						} else {
							timer = 0;
							timerExpired = true;
						}
					} else {
						if(timer-- < 0) {
							timer = 0;
							timerExpired = true;
						}
					}
				}
			}
		}
	}
}
