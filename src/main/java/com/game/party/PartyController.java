/*
 * Drives a walking party on a scrolling map: a leader plus up to two followers, each trailing the
 * sprite ahead of it, and an optional companion sprite that is shown in the party's place. Key and
 * pointer handlers only set direction, isMoving and pendingStop. Each paint then advances the
 * animation and calls updateMovement, which steps the leader or scrolls the map, and finally
 * checkStoppedState, which turns a pending stop or a refused step into a standing pose. The
 * per-step distance lives in the static DeviceConfig.defaultColor, which the constructor and
 * setCompanionActive switch between two values. The class also answers party queries over
 * UnitStats: full health, average level and highest level.
 */
package com.game.party;

import javax.microedition.lcdui.Graphics;
import com.galvilin.state.Selection;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.UnitStats;

import zenmeRix.main.GameCanvas;

public class PartyController {
	/**
	 * Gates updateMovement; any direction input sets it, and only checkStoppedState clears it.
	 */
	public boolean isMoving;
	/**
	 * Walking values 0 to 3 move the leader by +y, -y, -x and +x; 4 to 7 are the matching standing
	 * actions, and updateSprites does nothing at -1. The value also serves as the leader's
	 * animation action.
	 */
	public int direction;
	/**
	 * Only the leader's position decides collisions and scrolling; each follower chases the sprite
	 * ahead of it.
	 */
	public Sprite leader;
	public Sprite followerOne;
	/**
	 * Chases followerOne rather than the leader, so it relies on followerOne existing whenever it
	 * does.
	 */
	public Sprite followerTwo;
	/**
	 * The three type fields index DeviceConfig.softKeyLabels for sprite files and the UnitStats
	 * arrays for hp, mp and level.
	 */
	public int leaderType;
	public int followerOneType;
	public int followerTwoType;
	/**
	 * Non-null from the first activation until deactivation; paint keeps it on the leader's
	 * position.
	 */
	public Sprite companion;
	
	GameCanvas game;
	
	public boolean companionActive;
	/**
	 * Set when the latest step was refused by a collision or a screen edge.
	 */
	public boolean blocked;
	/**
	 * Added to the leader's y in the vertical scroll tests only; it is cellOffsetA with the
	 * companion and 0 otherwise.
	 */
	private int boostOffset;
	/**
	 * Row of each gridTable collision rectangle to use: 0 for the walking party, 1 with the
	 * companion.
	 */
	public int rectSet;
	boolean hitWall;
	/**
	 * When set, every key and pointer handler returns without effect.
	 */
	public boolean locked;
	
	public PartyController(GameCanvas gameCanvas) { 
		this.game = gameCanvas;
		// The step size is a shared static, so this walking value holds for every instance;
		// setCompanionActive(false) restores the same value.
		DeviceConfig.defaultColor = DeviceConfig.borderWidth;
	}
	
	// Moves the follower one step towards the target's row, then keeps it to the target's right.
	private void followLeft(Sprite target,Sprite follower,boolean canAdvance){
		// Rows are matched before columns: while the y values differ, the follower only steps
		// vertically, facing action 0 when moving down the screen and 1 when moving up.
		if (follower.getY() < target.getY()){
			if (follower.getAction() != 0){
				follower.setAction(0);
			}
			follower.move(0,DeviceConfig.defaultColor);
		} else
		if (follower.getY() > target.getY()){
			if (follower.getAction() != 1){
				follower.setAction(1);
			}
			follower.move(0,-DeviceConfig.defaultColor);
		} else
		if ((follower.getX() + this.game.mapView.map.x) > (target.getX() + this.game.mapView.map.x) + DeviceConfig.menuCount && canAdvance){
			if (follower.getAction() != 2){
				follower.setAction(2);
			}
			follower.move(-DeviceConfig.defaultColor,0);
		} else
		if (target.getX() <= follower.getX() - DeviceConfig.menuCount){
			if (follower.getAction() != 2){
				follower.setAction(2);
			}
		}
	
	}
	
	/**
	 * Mirror of followLeft for a leader walking in direction 3: after matching rows, the follower
	 * closes to DeviceConfig.menuCount left of the target and faces right (action 3).
	 */
	private void followRight(Sprite target,Sprite follower,boolean canAdvance){
		if (follower.getY() < target.getY()){
			if (follower.getAction() != 0){
				follower.setAction(0);
			}
			follower.move(0,DeviceConfig.defaultColor);
		} else
		if (follower.getY() > target.getY()){
			if (follower.getAction() != 1){
				follower.setAction(1);
			}
			follower.move(0,-DeviceConfig.defaultColor);
		} else
		if ((follower.getX() + this.game.mapView.map.x) < (target.getX() - DeviceConfig.menuCount + this.game.mapView.map.x) && canAdvance){
			if (follower.getAction() != 3){
				follower.setAction(3);
			}
			follower.move(DeviceConfig.defaultColor,0);
		} else
		if (target.getX() >= follower.getX() + DeviceConfig.menuCount){
			if (follower.getAction() != 3){
				follower.setAction(3);
			}
		}
	
	}
	
	/**
	 * Used while the leader walks in direction 1. Columns are matched first, then the follower
	 * stays DeviceConfig.menuCount below the target, stepping up with action 1 while it is farther
	 * away than that.
	 */
	private void followDown(Sprite target,Sprite follower,boolean canAdvance){
		if (follower.getX() < target.getX()){
			follower.move(DeviceConfig.defaultColor,0);
			if (follower.getAction() != 3){
				follower.setAction(3);
			}
		} else
		if (follower.getX() > target.getX()){
			follower.move(-DeviceConfig.defaultColor,0);
			if (follower.getAction() != 2){
				follower.setAction(2);
			}
		} else
		if ((follower.getY() + this.game.mapView.map.y) > (target.getY() + DeviceConfig.menuCount + this.game.mapView.map.y) && canAdvance){
			if (follower.getAction() != 1){
				follower.setAction(1);
			}
			follower.move(0,-DeviceConfig.defaultColor);
		} else
		if (target.getY() <= follower.getY() - DeviceConfig.menuCount){
			if (follower.getAction() != 1){
				follower.setAction(1);
			}
		}
	
	}
	
	/**
	 * Used while the leader walks in direction 0. After matching columns, the follower stays
	 * DeviceConfig.menuCount above the target, stepping down with action 0 while it lags by more
	 * than that.
	 */
	private void followUp(Sprite target,Sprite follower,boolean canAdvance){
		if (follower.getX() < target.getX()){
			follower.move(DeviceConfig.defaultColor,0);
			if (follower.getAction() != 3){
				follower.setAction(3);
			}
		} else
		if (follower.getX() > target.getX()){
			follower.move(-DeviceConfig.defaultColor,0);
			if (follower.getAction() != 2){
				follower.setAction(2);
			}
		} else
		if (follower.getY() < (target.getY() - DeviceConfig.menuCount) && canAdvance){
			if (follower.getAction() != 0){
				follower.setAction(0);
			}
			follower.move(0,DeviceConfig.defaultColor);
		} else
		if (target.getY() >= follower.getY() + DeviceConfig.menuCount){
			if (follower.getAction() != 0){
				follower.setAction(0);
			}
		}
	
	}
	
	/**
	 * Runs after movement in each paint call; it does nothing while the map view shows a menu
	 * overlay or before a leader exists.
	 */
	private void checkStoppedState(){
		if (this.game.mapView.menuOverlay == null && this.leader != null){
			// A changed direction is first pushed to the leader and companion animation, and doing
			// so clears any pending stop. After a stop below converts direction to 4 to 7, the
			// next call lands here and gives the leader its standing action.
			if (this.leader.getAction() != this.direction){
				this.pendingStop = false;
				setDirection(this.direction);
				if (this.companionActive && this.companion != null){
					this.companion.setAction(this.direction);
				}
			}
			// A refused step stops the party even without a key release; clearing isMoving keeps
			// updateMovement from running until the next press.
			if (this.pendingStop || this.blocked){
				this.isMoving = false;
				this.pendingStop = false;
				// walking directions 0-3 map to their standing counterparts 4-7
				switch (this.direction){
				case 0:
					this.direction = 4;
					break;
				case 1:
					this.direction = 5;
					break;
				case 2:
					this.direction = 6;
					break;
				case 3:
					this.direction = 7;
					break;
				}
				if (this.followerOne != null){
					setIdleDirection(this.followerOne);
				}
				if (this.followerTwo != null){
					setIdleDirection(this.followerTwo);
				}
			}
		}
	}
	
	
	/**
	 * Set by a key release, a pointer drag or a refused step, and consumed by checkStoppedState on
	 * the next paint; the release and drag handlers only set it rather than stopping the party
	 * themselves.
	 */
	public boolean pendingStop;
	
	public void onPointerPressed(int x, int y) { 
		// All pointer input is ignored while locked or while either text flag of the map view is
		// set.
		if (!this.locked && !this.game.mapView.showingText1 && !this.game.mapView.showingText2){
			// ALIGN_A to ALIGN_D select directions 1, 0, 2 and 3, matching the arrow-key mapping
			// in onKeyPressed.
			if (Effects.hitButton(x, y, DeviceConfig.ALIGN_A, true)){
				this.isMoving = true;
				if (this.direction != 1){
					this.direction = 1;
				}
			} else
			if (Effects.hitButton(x, y, DeviceConfig.ALIGN_B, true)){
				this.isMoving = true;
				if (this.direction != 0){
					this.direction = 0;
				}
			} else
			if (Effects.hitButton(x, y, DeviceConfig.ALIGN_C, true)){
				this.isMoving = true;
				if (this.direction != 2){
					this.direction = 2;
				}
			} else
			if (Effects.hitButton(x, y, DeviceConfig.ALIGN_D, true)){
				this.isMoving = true;
				if (this.direction != 3){
					this.direction = 3;
				}
			} else
			if (Effects.hitButton(x, y, DeviceConfig.ALIGN_J, true) && this.game.loadingDone && !this.game.mapView.showingText1){
				// While the game is not unlocked and selectedId exceeds DeviceConfig.menuStyle,
				// the toggle instead raises the first text flag and halts the party. That flag
				// also blocks further input until it is cleared.
				if (!this.game.unlocked && DeviceConfig.hasMenuHint && !this.game.mapView.showingText1 && Selection.selectedId > DeviceConfig.menuStyle){
					this.game.mapView.showingText1 = true;
					stop();
				} else
				if (this.companionActive){
					// Dismissing the companion is refused unless the walking party's four
					// collision rectangles are free at the leader's spot; the press is then
					// ignored.
					if (isCompanionSpawnClear()){
						this.companionActive = false;
						setCompanionActive(this.companionActive);
					}
				} else {
					this.companionActive = true;
					setCompanionActive(this.companionActive);
				}
			}
		}
	}
	
	/**
	 * Any drag with a non-negative x marks a pending stop, so moving the pointer ends a walk on
	 * the next paint.
	 */
	public void onPointerMoved(int x, int y) { 
		if (!this.locked && !this.game.mapView.showingText1 && !this.game.mapView.showingText2){
			if (x >= 0 && !this.pendingStop){
				this.pendingStop = true;
			}
		}
	}
	
	// Swaps the walking party for the companion sprite and back.
	public void setCompanionActive(boolean active){
		if (active){
			// boostOffset shifts the leader's y in the vertical scroll tests of updateMovement,
			// and rectSet 1 selects the second row of each collision table.
			this.boostOffset = DeviceConfig.cellOffsetA;
			if (this.companion == null){
				// Built from the leaderType-numbered files under /other when no companion exists;
				// deactivation drops it, so each later activation loads it again.
				this.companion = new Sprite("/other/che"+this.leaderType+".sprite","/other/che"+this.leaderType+".png");
			}
			this.rectSet = 1;
			this.companion.setPosition(this.leader.getX(),this.leader.getY());
			this.companion.setAction(this.leader.getAction());
			// Switches the shared step size for as long as the companion is active.
			DeviceConfig.defaultColor = DeviceConfig.borderHeight;
			this.companionActive = true;
			// The leader keeps moving while hidden, and paint copies its position onto the
			// companion each frame.
			this.leader.setVisible(false);
			if (this.followerOne != null){
				this.followerOne.setVisible(false);
			}
			if (this.followerTwo != null){
				this.followerTwo.setVisible(false);
			}
		} else {
			this.boostOffset = 0;
			this.rectSet = 0;
			if (this.companion != null){
				// Releases both the image and the sprite reference before requesting a collection.
				this.companion.image = null;
				this.companion = null;
				System.gc();
			}
			DeviceConfig.defaultColor = DeviceConfig.borderWidth;
			this.companionActive = false;
			this.leader.setVisible(true);
			if (this.followerOne != null){
				this.followerOne.setVisible(true);
				// Followers reappear stacked on the leader with its facing, and the follow methods
				// spread them out again as the leader walks.
				this.followerOne.setAction(this.leader.getAction());
				this.followerOne.setPosition(this.leader.getX(), this.leader.getY());
			}
			if (this.followerTwo != null){
				this.followerTwo.setVisible(true);
				this.followerTwo.setAction(this.leader.getAction());
				this.followerTwo.setPosition(this.leader.getX(), this.leader.getY());
			}
		}
	}
	
	/**
	 * owner 1 replaces the leader and owners 2 and 3 the followers; any other value does nothing.
	 * classType picks the sprite file pair from DeviceConfig.softKeyLabels and is stored for the
	 * UnitStats lookups.
	 */
	public void assignSprite(int owner, int classType){
		
		if (owner == 1){
			// A new leader inherits the old one's position and action, or starts at 0,0 with
			// action 0 when there was none.
			int x = 0;
			int y = 0;
			int direction = 0;
			if (this.leader != null){
				x = this.leader.getX();
				y = this.leader.getY();
				direction = this.leader.getAction();
				this.leader.image = null;
				this.leader = null;
			}
			this.leader = new Sprite(DeviceConfig.softKeyLabels[classType][0],DeviceConfig.softKeyLabels[classType][1]);
			this.leader.setPosition(x, y);
			this.leader.setAction(direction);
			this.leaderType = classType;
		} else if (owner == 2){
			if (this.followerOne != null){
				this.followerOne.image = null;
				this.followerOne = null;
			}
			this.followerOne = new Sprite(DeviceConfig.softKeyLabels[classType][0],DeviceConfig.softKeyLabels[classType][1]);
			// Followers need an existing leader, whose position and action they copy.
			this.followerOne.setPosition(this.leader.getX(), this.leader.getY());
			this.followerOne.setAction(this.leader.getAction());
			this.followerOneType = classType;
		} else if (owner == 3){
			if (this.followerTwo != null){
				this.followerTwo.image = null;
				this.followerTwo = null;
			}
			this.followerTwo = new Sprite(DeviceConfig.softKeyLabels[classType][0],DeviceConfig.softKeyLabels[classType][1]);
			this.followerTwo.setPosition(this.leader.getX(), this.leader.getY());
			this.followerTwo.setAction(this.leader.getAction());
			this.followerTwoType = classType;
		}
	
	}
	
	public void onKeyPressed(int keyCode) {
		
		if (!this.locked && !this.game.mapView.showingText1 && !this.game.mapView.showingText2){
			// keyLeft or 2 gives direction 1 (up the screen), keyRight or 8 gives 0 (down), keyUp
			// or 4 gives 2 (left), and keyDown or 6 gives 3 (right). Key 9 toggles the companion,
			// as ALIGN_J does for the pointer.
			if (keyCode == DeviceConfig.keyLeft || keyCode == DeviceConfig.KEY_NUM2){
					this.isMoving = true;
					if (this.direction != 1){
						this.direction = 1;
					}
				} else
				if (keyCode == DeviceConfig.keyRight || keyCode == DeviceConfig.KEY_NUM8){
					this.isMoving = true;
					if (this.direction != 0){
						this.direction = 0;
					}
				} else
				if (keyCode == DeviceConfig.keyUp || keyCode == DeviceConfig.KEY_NUM4){
					this.isMoving = true;
					if (this.direction != 2){
						this.direction = 2;
					}
				} else
				if (keyCode == DeviceConfig.keyDown || keyCode == DeviceConfig.KEY_NUM6){
					this.isMoving = true;
					if (this.direction != 3){
						this.direction = 3;
					}
				} else 
				if (keyCode == DeviceConfig.KEY_NUM9 && this.game.loadingDone && !this.game.mapView.showingText1){
					if (!this.game.unlocked && DeviceConfig.hasMenuHint && !this.game.mapView.showingText1 && Selection.selectedId > DeviceConfig.menuStyle){
						this.game.mapView.showingText1 = true;
						stop();
					} else
					if (this.companionActive){
						if (isCompanionSpawnClear()){
							this.companionActive = false;
							setCompanionActive(this.companionActive);
						}
					} else {
						this.companionActive = true;
						setCompanionActive(this.companionActive);
					}
				}
		}
	}
	
	/**
	 * Releasing any of the eight movement keys requests a stop; releasing 9 or any other key
	 * leaves the walk running.
	 */
	public void onKeyReleased(int keyCode) {
		
		if (!this.locked && !this.game.mapView.showingText1 && !this.game.mapView.showingText2){
			if (keyCode == DeviceConfig.keyLeft || keyCode == DeviceConfig.keyRight || keyCode == DeviceConfig.keyUp || keyCode == DeviceConfig.keyDown || keyCode == DeviceConfig.KEY_NUM2 || keyCode == DeviceConfig.KEY_NUM4 || keyCode == DeviceConfig.KEY_NUM6 || keyCode == DeviceConfig.KEY_NUM8){
				if (!this.pendingStop){
					this.pendingStop = true;
				}
			}
		}
	}
	
	/**
	 * Maps a walking action 0 to 3 to its standing counterpart 4 to 7; actions of 4 or above are
	 * left as they are.
	 */
	public void setIdleDirection(Sprite sprite){
		switch (sprite.getAction()){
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
	}
	
	/**
	 * Slots use the same numbers as assignSprite owners; slot 1, the leader, cannot be removed
	 * here.
	 */
	public void removeFollower(int slot){
		if (slot == 2){
			if (this.followerOne != null){
				this.followerOne.image = null;
				this.followerOne = null;
			}
		} else
		if (slot == 3){
			if (this.followerTwo != null){
				this.followerTwo.image = null;
				this.followerTwo = null;
			}
		}
	}
	
	/**
	 * Sets only the leader's animation action. The direction field is unchanged, so
	 * checkStoppedState overwrites this on the next paint whenever the two differ.
	 */
	public void setDirection(int direction){ 
		if (this.leader != null){
			this.leader.setAction(direction);
		}
	}
	
	/**
	 * Releases every sprite and the GameCanvas reference. Afterwards any input, paint or movement
	 * call dereferences a null field, so this must be the last call.
	 */
	public void dispose() { 
		if (this.leader != null){
			this.leader.image = null;
			this.leader = null;
		}
		if (this.followerOne != null){
			this.followerOne.image = null;
			this.followerOne = null;
		}
		if (this.followerTwo != null){
			this.followerTwo.image = null;
			this.followerTwo = null;
		}
		if (this.game != null){
			this.game = null;
		}
		if (this.companion != null){
			this.companion.image = null;
			this.companion = null;
		}
	}
		
	/**
	 * Advances the animation frame of each present sprite, then runs one movement step only while
	 * walking.
	 */
	public void updateSprites(){
		if (direction != -1) {
			this.leader.nextFrame();

			if (this.followerOne != null) {
				this.followerOne.nextFrame();
			}

			if (this.followerTwo != null) {
				this.followerTwo.nextFrame();
			}

			if (this.isMoving && this.leader != null){
				updateMovement();
			}
		}
	}
	
	/**
	 * True only when each present party member has hp and mp at their UnitStats maxima; a single
	 * shortfall makes it false.
	 */
	public boolean meetsRequirements(){
		boolean isValid = true;
		
		if (UnitStats.hp[this.leaderType] < UnitStats.getMaxHp(this.leaderType)){
			isValid = false;
		}
		if (UnitStats.mp[this.leaderType] < UnitStats.getMaxMp(this.leaderType)){
			isValid = false;
		}
		
		// The follower checks are chosen by head count: with two members only followerOneType is
		// checked, and with three both follower types are.
		if (getActiveCount() > 1){
			if (UnitStats.hp[this.followerOneType] < UnitStats.getMaxHp(this.followerOneType)){
				isValid = false;
			}
			if (UnitStats.mp[this.followerOneType] < UnitStats.getMaxMp(this.followerOneType)){
				isValid = false;
			}
		}
		
		if (getActiveCount() > 2){
			if (UnitStats.hp[this.followerTwoType] < UnitStats.getMaxHp(this.followerTwoType)){
				isValid = false;
			}
			if (UnitStats.mp[this.followerTwoType] < UnitStats.getMaxMp(this.followerTwoType)){
				isValid = false;
			}
		}
		
		return isValid;
	}
	
	public int getActiveCount(){
		int count = 0;
		
		if (this.leader != null){
			count++;
		}
		if (this.followerOne != null){
			count++;
		}
		if (this.followerTwo != null){
			count++;
		}
		
		return count;
	}
	
	/**
	 * Returns 0 when the party is empty.
	 */
	public int getAverageLevel(){
		int avrg = 0;
		
		if (getActiveCount() == 1){
			avrg = UnitStats.level[leaderType];
		} else
		if (getActiveCount() == 2){
			// Addition binds tighter than the shift, so this is the floor of the mean: levels 7
			// and 4 give 11 >> 1 = 5.
			avrg = UnitStats.level[leaderType] + UnitStats.level[followerOneType] >> 1;
		} else
		if (getActiveCount() == 3){
			avrg = UnitStats.level[leaderType] + UnitStats.level[followerOneType] + UnitStats.level[followerTwoType];
			// Integer division rounds down: levels 5, 6 and 8 give 19 / 3 = 6.
			avrg /= 3;
		}
		
		return avrg;
	}
	
	/**
	 * Returns 0 for an empty party.
	 */
	public int getMaxLevel(){
		int max = 0;
		
		if (getActiveCount() == 1){
			max = UnitStats.level[leaderType];
		} else
		if (getActiveCount() == 2){
			max = (UnitStats.level[leaderType] >= UnitStats.level[followerOneType]) ? UnitStats.level[leaderType] : UnitStats.level[followerOneType];
		} else
		if (getActiveCount() == 3){
			int[] levels = new int[3];
			levels[0] = UnitStats.level[leaderType];
			levels[1] = UnitStats.level[followerOneType];
			levels[2] = UnitStats.level[followerTwoType];
			
			// The pairwise swaps sort the three levels in descending order, so index 0 holds the
			// highest. For example, 3, 9, 5 becomes 9, 3, 5 after the first pass and 9, 5, 3 after
			// the second.
			for (int i = 0; i < levels.length; i++) {
				for (int j = i + 1; j < levels.length; j++) {
					if (levels[j] > levels[i]) {
						int tempLevel = levels[j];
						levels[j] = levels[i];
						levels[i] = tempLevel;
					}
				}
			}
			
			max = levels[0];
		}
		
		return max;
	}
	
	// The party may only leave the companion where none of the four walking rectangles is blocked.
	boolean isCompanionSpawnClear() {
		// All four collision rectangles use row 0, the walking set, rather than rectSet, because
		// this checks whether the walking party would fit after the companion is dismissed.
		return !this.game.mapView.map.collides(leader.getX() + DeviceConfig.gridTableD[0][0] - this.game.mapView.map.x, leader.getY() + DeviceConfig.gridTableD[0][1] - this.game.mapView.map.y, DeviceConfig.gridTableD[0][2], DeviceConfig.gridTableD[0][3])
				&& !this.game.mapView.map.collides(leader.getX() + DeviceConfig.gridTableC[0][0] - this.game.mapView.map.x, leader.getY() + DeviceConfig.gridTableC[0][1] - this.game.mapView.map.y, DeviceConfig.gridTableC[0][2], DeviceConfig.gridTableC[0][3])
				&& !this.game.mapView.map.collides(leader.getX() + DeviceConfig.gridTableB[0][0] - this.game.mapView.map.x, leader.getY() + DeviceConfig.gridTableB[0][1] - this.game.mapView.map.y, DeviceConfig.gridTableB[0][2], DeviceConfig.gridTableB[0][3])
				&& !this.game.mapView.map.collides(leader.getX() + DeviceConfig.gridTableA[0][0] - this.game.mapView.map.x, leader.getY() + DeviceConfig.gridTableA[0][1] - this.game.mapView.map.y, DeviceConfig.gridTableA[0][2], DeviceConfig.gridTableA[0][3])
				&& !this.game.mapView.hasAnyFlag(DeviceConfig.gridTableD[0]) && !this.game.mapView.hasAnyFlag(DeviceConfig.gridTableC[0]) && !this.game.mapView.hasAnyFlag(DeviceConfig.gridTableB[0]) && !this.game.mapView.hasAnyFlag(DeviceConfig.gridTableA[0]);
	}
	
	// Moves the leader one step, or scrolls the map when the leader is past the screen centre.
	public void updateMovement(){

		// The whole step is skipped when DeviceConfig.hasSoundKeys is set.
		if (!DeviceConfig.hasSoundKeys) {
			if (leader == null)
				return;

			// Each attempted step first clears hover and selection state on whichever of the four
			// map layers exist.
			if (this.game.mapView.doorLayer != null) {
				this.game.mapView.doorLayer.clearHover();
			}
			if (this.game.mapView.panelLayer != null) {
				this.game.mapView.panelLayer.clearSelection();
			}
			if (this.game.mapView.itemLayer != null) {
				this.game.mapView.itemLayer.clearHover();
			}
			if (this.game.mapView.shopLayer != null) {
				this.game.mapView.shopLayer.clearHover();
			}

			// blocked is cleared on every step and set again only when this step is refused, so
			// checkStoppedState reacts to the latest attempt.
			this.blocked = false;
			// Each case tests the rectangle in front of the leader, taken from gridTableB, A, C or
			// D for directions 0 to 3 at row rectSet. The rectangle is offset from the leader's
			// screen position and turned into map coordinates by subtracting the map origin. A hit
			// sets pendingStop and blocked and breaks without moving. With the companion active,
			// screen-edge tests on the companion using cellSizes replace the map collision.
			switch (this.direction) {
			case 0:
				this.hitWall = false;

				if (this.companionActive && this.companion != null) {
					if (this.companion.getY() + DeviceConfig.cellSizes[1] > DeviceConfig.layoutHeight) {
						this.pendingStop = true;
						this.blocked = true;
						break;
					}
				} else {
					if (this.game.mapView.map.collides(leader.getX() + DeviceConfig.gridTableB[this.rectSet][0] - this.game.mapView.map.x,
							leader.getY() + DeviceConfig.gridTableB[this.rectSet][1] - this.game.mapView.map.y, DeviceConfig.gridTableB[this.rectSet][2], DeviceConfig.gridTableB[this.rectSet][3])) {
						this.pendingStop = true;
						this.blocked = true;
						break;
					}
				}

				// An item under the front rectangle holds the party still without setting blocked,
				// so isMoving stays true and the step is retried every frame.
				if (!this.game.mapView.hasAnyItem(DeviceConfig.gridTableB[this.rectSet])) {
					// Past the vertical middle of the screen, the map scrolls instead of the
					// leader moving, as long as map content remains below the bottom edge.
					// Example: with layoutHeight 320 the middle is 160. A leader at y 170 scrolls
					// a map at y -100 with height 600, since 500 > 320. Once the map's bottom
					// reaches 320, the leader walks on down.
					if ((leader.getY() + this.boostOffset) > (DeviceConfig.layoutHeight / 2)) {
						if ((this.game.mapView.map.y + this.game.mapView.map.height) > DeviceConfig.layoutHeight) {
							this.game.mapView.map.scrollY(-DeviceConfig.defaultColor);
							// The map view receives the same vertical delta through notifyPressed;
							// horizontal scrolls report theirs through notifyReleased.
							this.game.mapView.notifyPressed(-DeviceConfig.defaultColor);
							if (this.followerOne != null) {
								// During a scroll the leader stays put on screen, so followUp only
								// realigns columns and facing. The follower is then shifted up one
								// step while it is within menuCount above the leader.
								followUp(this.leader, this.followerOne, false);
								if (this.followerOne.getY() > leader.getY() - DeviceConfig.menuCount) {
									this.followerOne.move(0, -DeviceConfig.defaultColor);
								}
							}
							if (this.followerTwo != null) {
								followUp(this.followerOne, this.followerTwo, false);
								if (this.followerTwo.getY() > followerOne.getY() - DeviceConfig.menuCount) {
									this.followerTwo.move(0, -DeviceConfig.defaultColor);
								}
							}
						} else {
							// The map's bottom is already at the screen edge, so the leader itself
							// walks down and the followers advance behind it.
							this.leader.move(0,DeviceConfig.defaultColor);
							if (this.followerOne != null) {
								followUp(this.leader,this.followerOne,true);
							}
							if (this.followerTwo != null) {
								followUp(this.followerOne,this.followerTwo,true);
							}
						}
					} else {
						this.leader.move(0,DeviceConfig.defaultColor);
						if (this.followerOne != null) {
							followUp(this.leader,this.followerOne,true);
						}
						if (this.followerTwo != null) {
							followUp(this.followerOne,this.followerTwo,true);
						}
					}
				}
				break;
			case 1:
				
				if (this.companionActive && this.companion != null){
					if (this.companion.getY() - DeviceConfig.cellSizes[0] < 0){
						this.pendingStop = true;
						this.blocked = true;
						break;
					}
				} else {
					if (this.game.mapView.map.collides(leader.getX() + DeviceConfig.gridTableA[this.rectSet][0] - this.game.mapView.map.x, leader.getY() + DeviceConfig.gridTableA[this.rectSet][1] - this.game.mapView.map.y, DeviceConfig.gridTableA[this.rectSet][2], DeviceConfig.gridTableA[this.rectSet][3])){
						this.pendingStop = true;
						this.blocked = true;
						break;
					}
				}
				
				if (!this.game.mapView.hasAnyItem(DeviceConfig.gridTableA[this.rectSet])){
					// boostOffset, nonzero only with the companion, shifts where vertical
					// scrolling starts; the horizontal checks below do not use it.
					if ((leader.getY() + this.boostOffset) < (DeviceConfig.layoutHeight / 2)){
						// Scrolls only while at least one full step of map lies above the top
						// edge. With a step of 4, a map.y of -3 fails the test and the leader
						// walks instead.
						if (this.game.mapView.map.y <= -DeviceConfig.defaultColor){
							this.game.mapView.map.scrollY(DeviceConfig.defaultColor);
							this.game.mapView.notifyPressed(DeviceConfig.defaultColor);
							if (this.followerOne != null){
								followDown(this.leader,this.followerOne,false);
								if (this.followerOne.getY() < leader.getY() + DeviceConfig.menuCount){
									this.followerOne.move(0,DeviceConfig.defaultColor);
								}
							}
							if (this.followerTwo != null){
								followDown(this.followerOne,this.followerTwo,false);
								if (this.followerTwo.getY() < followerOne.getY() + DeviceConfig.menuCount){
									this.followerTwo.move(0,DeviceConfig.defaultColor);
								}
							}
						} else {
							this.leader.move(0,-DeviceConfig.defaultColor);
							if (this.followerOne != null){
								followDown(this.leader,this.followerOne,true);
							}
							if (this.followerTwo != null){
								followDown(this.followerOne,this.followerTwo,true);
							}
						}
					} else {
						this.leader.move(0,-DeviceConfig.defaultColor);
						if (this.followerOne != null){
							followDown(this.leader,this.followerOne,true);
						}
						if (this.followerTwo != null){
							followDown(this.followerOne,this.followerTwo,true);
						}
					}
				}
				break;
			case 2:
				if (this.companionActive && this.companion != null){
					if (this.companion.getX() - DeviceConfig.cellSizes[2] < 0){
						this.pendingStop = true;
						this.blocked = true;
						break;
					}
				} else {
					if (this.game.mapView.map.collides(leader.getX() + DeviceConfig.gridTableC[this.rectSet][0] - this.game.mapView.map.x, leader.getY() + DeviceConfig.gridTableC[this.rectSet][1] - this.game.mapView.map.y, DeviceConfig.gridTableC[this.rectSet][2], DeviceConfig.gridTableC[this.rectSet][3])){
						this.pendingStop = true;
						this.blocked = true;
						break;
					}
				}
					
				if (!this.game.mapView.hasAnyItem(DeviceConfig.gridTableC[this.rectSet])){
					if (leader.getX() < (DeviceConfig.layoutWidth / 2)){
						// Same rule horizontally: the map scrolls right only while at least a full
						// step of it lies left of the screen edge.
						if (this.game.mapView.map.x <= -DeviceConfig.defaultColor){
							this.game.mapView.map.scrollX(DeviceConfig.defaultColor);
							this.game.mapView.notifyReleased(DeviceConfig.defaultColor);
							if (this.followerOne != null){
								followLeft(this.leader,this.followerOne,false);
								if (this.followerOne.getX() < leader.getX() + DeviceConfig.menuCount){
									this.followerOne.move(DeviceConfig.defaultColor,0);
								}
							}
							if (this.followerTwo != null){
								followLeft(this.followerOne,this.followerTwo,false);
								if (this.followerTwo.getX() < followerOne.getX() + DeviceConfig.menuCount){
									this.followerTwo.move(DeviceConfig.defaultColor,0);
								}
							}
						} else {
							this.leader.move(-DeviceConfig.defaultColor,0);
							if (this.followerOne != null){
								followLeft(this.leader,this.followerOne,true);
							}
							if (this.followerTwo != null){
								followLeft(this.followerOne,this.followerTwo,true);
							}
						}
					} else {
						this.leader.move(-DeviceConfig.defaultColor,0);
						if (this.followerOne != null){
							followLeft(this.leader,this.followerOne,true);
						}
						if (this.followerTwo != null){
							followLeft(this.followerOne,this.followerTwo,true);
						}
					}
				}
				break;
			case 3:

				if (this.companionActive && this.companion != null) {
					if (this.companion.getX() + DeviceConfig.cellSizes[3] > DeviceConfig.layoutWidth) {
						this.pendingStop = true;
						this.blocked = true;
						break;
					}
				} else {
					if (this.game.mapView.map.collides(leader.getX() + DeviceConfig.gridTableD[this.rectSet][0] - this.game.mapView.map.x, leader.getY() + DeviceConfig.gridTableD[this.rectSet][1] - this.game.mapView.map.y, DeviceConfig.gridTableD[this.rectSet][2], DeviceConfig.gridTableD[this.rectSet][3])) {
						this.pendingStop = true;
						this.blocked = true;
						break;
					}
				}

				if (!this.game.mapView.hasAnyItem(DeviceConfig.gridTableD[this.rectSet])) {
					if (leader.getX() > (DeviceConfig.layoutWidth / 2)) {
						// Scrolls left only while map content extends past the right screen edge;
						// otherwise the leader walks right.
						if ((this.game.mapView.map.x + this.game.mapView.map.width) > DeviceConfig.layoutWidth) {
							this.game.mapView.map.scrollX(-DeviceConfig.defaultColor);
							this.game.mapView.notifyReleased(-DeviceConfig.defaultColor);
							if (this.followerOne != null) {
								followRight(this.leader, this.followerOne, false);
								if (this.followerOne.getX() > leader.getX() - DeviceConfig.menuCount) {
									this.followerOne.move(-DeviceConfig.defaultColor, 0);
								}
							}
							if (this.followerTwo != null) {
								followRight(this.followerOne, this.followerTwo, false);
								if (this.followerTwo.getX() > followerOne.getX() - DeviceConfig.menuCount) {
									this.followerTwo.move(-DeviceConfig.defaultColor, 0);
								}
							}
						} else {
							this.leader.move(DeviceConfig.defaultColor,0);
							if (this.followerOne != null) {
								followRight(this.leader,this.followerOne,true);
							}
							if (this.followerTwo != null) {
								followRight(this.followerOne,this.followerTwo,true);
							}
						}
					} else {
						this.leader.move(DeviceConfig.defaultColor,0);
						if (this.followerOne != null) {
							followRight(this.leader,this.followerOne,true);
						}
						if (this.followerTwo != null) {
							followRight(this.followerOne,this.followerTwo,true);
						}
					}
				}
				break;
			}
		}
	}

	public void paint(Graphics g) {
		// The companion is pinned to the hidden leader before it animates, so it shows wherever
		// the leader moved.
		if (companionActive && companion != null) {
			companion.setPosition(leader.getX(), leader.getY());
			companion.nextFrame();
		}
		// Movement runs before the stop check, so a stop requested since the last frame still lets
		// one more step happen.
		updateSprites();
		checkStoppedState();
	}
	
	/**
	 * Moves only the leader; followers keep their positions and catch up through the follow
	 * methods.
	 */
	public void setPosition(int x,int y){
		if (this.leader != null){
			this.leader.setPosition(x, y);
		}
	}
	
	/**
	 * Unlike checkStoppedState, this gives the leader its standing action at once and leaves
	 * isMoving untouched. updateMovement has no case for 4 to 7, so the party stays in place. A
	 * leader must exist.
	 */
	public void stop(){
		switch (this.direction){
		case 0:
			this.direction = 4;
			break;
		case 1:
			this.direction = 5;
			break;
		case 2:
			this.direction = 6;
			break;
		case 3:
			this.direction = 7;
			break;
		}
		
		this.leader.setAction(this.direction);
		if (this.followerOne != null){
			setIdleDirection(this.followerOne);
		}
		if (this.followerTwo != null){
			setIdleDirection(this.followerTwo);
		}
	}
}
