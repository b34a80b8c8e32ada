/*
 * Runs a scripted tutorial cutscene as a set of per-frame state machines, one private method per
 * scene. Each method switches on the inherited phase counter and advances it only when the step's
 * inherited helper (wait, script line, fade, flash, movement or sprite animation) returns true.
 * Every call does at most one step, so a scene method must be called again with the current
 * Graphics on each frame until the scene ends by setting context.resetPending, calling
 * context.requestReset, or reaching a playFlashTransition state. Phase numbers are not contiguous:
 * negative values act as extra steps placed between positive ones, and values with no case fall to
 * default and do nothing.
 */
package com.galvilin.game.tutorial;

import com.a.a.devicecfg.DeviceConfig;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import com.game.party.Sprite;
import com.galvilin.state.Selection;
import com.game.app.talk.TalkPanel;

/**
 * Relies on TalkPanel for the phase field, context and all step helpers, and adds only three
 * sprites that updateAndPaintStage draws once per row of a position table.
 */
public class DialogPanel extends TalkPanel {

	/**
	 * Drawn once per row of finalePositions in phases 14 and 15 of updateAndPaintStage.
	 */
	Sprite finaleSprite;
	/**
	 * Drawn once per row of impactPositions in phase 4 of updateAndPaintStage.
	 */
	Sprite impactSprite;
	/**
	 * Drawn once per row of blackoutPositions in phase 2 of updateAndPaintStage.
	 */
	Sprite blackoutSprite;
	/**
	 * Each row is read as [x, y]; only indices 0 and 1 are used, so a row shorter than two entries
	 * throws ArrayIndexOutOfBoundsException.
	 */
	int[][] impactPositions;
	int[][] blackoutPositions;
	int[][] finalePositions;

	/**
	 * Path is 0, 1, 2, 3, 4. The last step sets resetPending instead of advancing, so phase stays
	 * at 4 and the fade is called again on later frames.
	 */
	private void updateIntro(Graphics g) {
		switch (this.phase) {
		case 0:
			if (this.tickWait(6)) {
				this.phase = 1;
			}
			break;
		case 1:
			// A new id array is built on every call; the step moves on only once updateEffectSet
			// returns true for it.
			if (this.updateEffectSet(g, new int[] { -1, -2, -3 })) {
				this.phase = 2;
			}
			break;
		case 2:
			if (this.tickWait(6)) {
				// Cursor 1 is set to frame 4 before the script line starts, so the line is shown
				// with that frame already in place.
				this.setCursorFrame(1, 4);
				this.phase = 3;
			}
			break;
		case 3:
			if (this.drawScriptLine(g)) {
				this.phase++;
			}
			break;
		case 4:
			if (Effects.fadeIn(g)) {
				this.setCursorFrame(1, 5);
				this.context.resetPending = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Ready/not-ready prompt: the answer read in phase 2 picks either a fade-and-reset branch
	 * (phase 3) or a script line and sprite run that ends in requestReset (phases 4, 5, 9).
	 */
	private void updateReadyPrompt(Graphics g) {
		switch (this.phase) {
		case 0:
			if (this.reachedTalk(g, 1)) {
				this.phase++;
			}
			break;
		case 1:
			// The result is ignored and phase is not changed here, so this method does not move
			// past phase 1 by itself. Each of the two labels is paired with a null string and -1.
			this.updateChoice(g, new String[] { "还没有", "准备好了" }, new String[] { null, null }, new int[] { -1, -1 });
			break;
		case 2:
			// Choice 1 goes to phase 4 and choice 0 goes to phase 3; any other value leaves phase
			// at 2, and the choice is read again on the next call.
			if (this.getSelectedChoice() == 1) {
				this.phase = 4;
			} else if (this.getSelectedChoice() == 0) {
				this.phase++;
			}
			break;
		case 3:
			if (Effects.fadeIn(g)) {
				// On the choice-0 branch, the cursor position and Selection.selectedId = 139 are
				// both set before resetPending is raised.
				this.setCursorPosition(1, 310, 256);
				Selection.selectedId = 139;
				this.context.resetPending = true;
			}
			break;
		case 4:
			if (this.drawScriptLine(g)) {
				this.setSpriteFrame(0, 0);
				this.setPathVisible(0, 0, true);
				this.phase++;
			}
			break;
		case 5:
			// The arrow is redrawn on every call while the step waits for sprite 0's animation to
			// finish.
			this.drawArrow(g);
			if (this.isSpriteFinished(0)) {
				this.setPathVisible(0, 0, false);
				// Jumps from 5 straight to 9, because this switch has no cases for 6 to 8.
				this.phase = 9;
			}
			break;
		case 9:
			if (this.playFlashWait(g, 18)) {
				this.context.requestReset(11, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Two-step scene: a script line, then a fade that places cursor 1 at (305, 256) and raises
	 * resetPending.
	 */
	private void updateHint(Graphics g) {
		switch (this.phase) {
		case 0:
			if (this.drawScriptLine(g)) {
				this.phase = 1;
			}
			break;
		case 1:
			if (Effects.fadeIn(g)) {
				this.setCursorPosition(1, 305, 256);
				this.context.resetPending = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Phase 0 ignores the reachedTalk result and never leaves 0 by itself. From 1 the path is 1,
	 * 3, 4, 5, 7, 8, skipping 2 and 6.
	 */
	private void updateOpening(Graphics g) {
		switch (this.phase) {
		case 0:
			this.reachedTalk(g, 5);
			break;
		case 1:
			this.drawArrow(g);
			if (this.tickWait(6)) {
				this.phase = 3;
			}
			break;
		case 3:
			if (this.playFlashFor(g, 18)) {
				// After the flash, all three cursors get frame 6, and sprites 0 and 1 are reset to
				// frame 0 before being shown so their animations start from the beginning.
				this.setCursorFrame(1, 6);
				this.setCursorFrame(2, 6);
				this.setCursorFrame(3, 6);
				this.setSpriteFrame(0, 0);
				this.setSpriteFrame(1, 0);
				this.setSpriteVisible(0, true);
				this.setSpriteVisible(1, true);
				this.setNpcVisible(0, true);
				this.phase = 4;
			}
			break;
		case 4:
			this.drawArrow(g);
			// The scroll toward y = -232 is stepped every call, but its result is ignored. Only
			// the 18-tick wait decides when this phase ends.
			this.scrollYBoth(-232, DeviceConfig.scrollStep);
			if (this.tickWait(18)) {
				this.phase = 5;
			}
			break;
		case 5:
			if (this.tickWait(12)) {
				this.phase = 7;
			}
			break;
		case 7:
			if (this.drawScriptLine(g)) {
				this.phase = 8;
			}
			break;
		case 8:
			// Terminal state: playFlashTransition runs on every call with no further change to
			// phase.
			this.playFlashTransition(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Two-step scene: a script line, then a fade that sets cursor 1 to frame 7 and raises
	 * resetPending.
	 */
	private void updateGuide(Graphics g) {
		switch (this.phase) {
		case 0:
			if (this.drawScriptLine(g)) {
				this.phase = 1;
			}
			break;
		case 1:
			if (Effects.fadeIn(g)) {
				this.setCursorFrame(1, 7);
				this.context.resetPending = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Path is 0 to 10 in order except that phase 1 never advances here; phase 10 is terminal with
	 * playFlashTransition.
	 */
	private void updateRoutePlan(Graphics g) {
		switch (this.phase) {
		case 0:
			// Cursors 2 and 3 are stepped on every call, but only cursor 1 reaching 281 decides
			// when phase 0 ends.
			this.moveCursorUp(2, 301);
			this.moveCursorUp(3, 301);
			if (this.moveCursorUp(1, 281)) {
				this.phase++;
			}
			break;
		case 1:
			// The reachedTalk(g, 9) result only gates the NPC state flags. Phase is not advanced
			// here, so the method leaves phase at 1.
			if (this.reachedTalk(g, 9)) {
				this.setNpcState(1, 0, true);
				this.setNpcState(2, 0, true);
				this.setNpcState(2, 1, true);
				this.setNpcState(3, 0, true);
			}
			break;
		case 2:
			if (this.tickWait(18)) {
				this.phase++;
			}
			break;
		case 3:
			if (this.reachedTalk(g, 10)) {
				this.setNpcFrame(0, 4);
				// The NPC is sent along a path toward (328, 211) and its x and y offsets are then
				// cleared to zero.
				this.moveNpcPath(0, 0, 328, 211);
				this.setNpcOffsetX(0, 0);
				this.setNpcOffsetY(0, 0);
				this.phase++;
			}
			break;
		case 4:
			if (this.tickWait(12)) {
				this.setPathVisible(1, 0, true);
				this.setSpriteFrame(1, 0);
				this.phase++;
			}
			break;
		case 5:
			this.drawArrow(g);
			// Path 1 is hidden once sprite 1 finishes, so path 1 is visible only while that
			// animation plays.
			if (this.isSpriteFinished(1)) {
				this.setPathVisible(1, 0, false);
				this.phase = 6;
			}
			break;
		case 6:
			this.drawArrow(g);
			if (this.tickWait(6)) {
				this.phase = 7;
			}
			break;
		case 7:
			if (this.playFlashFor(g, 18)) {
				this.setSpriteFrame(0, 0);
				this.setPathVisible(0, 0, true);
				this.setPathVisible(0, 1, true);
				this.phase++;
			}
			break;
		case 8:
			this.drawArrow(g);
			// Scrolls back toward y = 0 during the 18-tick wait. The scroll result does not gate
			// the phase.
			this.scrollYBoth(0, DeviceConfig.scrollStep);
			if (this.tickWait(18)) {
				this.phase++;
			}
			break;
		case 9:
			if (this.drawScriptLine(g)) {
				this.phase++;
			}
			break;
		case 10:
			this.playFlashTransition(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Phase 0 ignores its reachedTalk result. From 1 the path is 1, 2, 3, and the scene ends with
	 * requestReset(23, 1) once the fade returns true.
	 */
	private void updateClosing(Graphics g) {
		switch (this.phase) {
		case 0:
			this.reachedTalk(g, 21);
			break;
		case 1:
			// updateParticles(g, 0, 0) must return true before cursor 1 takes frame 4 and the
			// script line begins.
			if (this.updateParticles(g, 0, 0)) {
				this.setCursorFrame(1, 4);
				this.phase = 2;
			}
			break;
		case 2:
			if (this.drawScriptLine(g)) {
				this.phase = 3;
			}
			break;
		case 3:
			if (Effects.fadeIn(g)) {
				this.context.requestReset(23, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Path is 0, 2, 3, 6, 7, 8, 9, 11, 12, 13, 14, 15, 17, 18, -19, 19, 20 through 26; -19 adds a
	 * 12-tick pause between 18 and 19.
	 */
	private void updateMainPhase(Graphics g) {
		switch (this.phase) {
		case 0:
			// Cursors 2 and 3 and NPC 0 move on every call, but only cursor 1 reaching 266 ends
			// phase 0.
			this.moveCursorUp(2, 266);
			this.moveCursorUp(3, 276);
			this.moveNpcUp(0, 276);
			if (this.moveCursorUp(1, 266)) {
				this.phase = 2;
			}
			break;
		case 2:
			this.drawArrow(g);
			if (this.tickWait(6)) {
				this.phase = 3;
			}
			break;
		case 3:
			// When the effect check passes, the three cursors and NPC 0 are placed and set to
			// frame 6. This happens before phase 6 runs updateEffectSet on the same id list.
			if (this.checkEffectSet(g, new int[] { -1, -2, -3, 0 })) {
				this.setCursorPosition(1, 375, 283);
				this.setCursorPosition(2, 415, 283);
				this.setCursorPosition(3, 355, 263);
				this.setNpcPosition(0, 395, 263);
				this.setCursorFrame(1, 6);
				this.setCursorFrame(2, 6);
				this.setCursorFrame(3, 6);
				this.setNpcFrame(0, 6);
				this.phase = 6;
			}
			break;
		case 6:
			if (this.updateEffectSet(g, new int[] { -1, -2, -3, 0 })) {
				this.phase = 7;
			}
			break;
		case 7:
			this.drawArrow(g);
			if (this.tickWait(6)) {
				this.phase = 8;
			}
			break;
		case 8:
			if (this.playFlashFor(g, 18)) {
				this.setSpriteVisible(0, true);
				this.setSpriteVisible(1, true);
				this.setSpriteVisible(2, true);
				this.setNpcVisible(1, true);
				this.phase = 9;
			}
			break;
		case 9:
			this.drawArrow(g);
			// Scrolling toward -30 runs alongside the 18-tick wait. Phase 11 then holds until
			// scrollVertical(-30) returns true.
			this.scrollYBoth(-30, DeviceConfig.scrollStep);
			if (this.tickWait(18)) {
				this.phase = 11;
			}
			break;
		case 11:
			if (this.scrollVertical(-30)) {
				this.phase = 12;
			}
			break;
		case 12:
			if (this.tickWait(12)) {
				this.phase = 13;
			}
			break;
		case 13:
			if (this.reachedTalk(g, 10)) {
				this.phase = 14;
			}
			break;
		case 14:
			if (this.tickWait(6)) {
				this.setCursorFrame(3, 7);
				this.phase = 15;
			}
			break;
		case 15:
			if (this.tickWait(6)) {
				this.setSpriteFrame(3, 0);
				this.setSpriteVisible(3, true);
				this.phase = 17;
			}
			break;
		case 17:
			this.drawArrow(g);
			// Sprite 3 hands off to sprite 4, which starts at frame 1 rather than 0. Phase 18 then
			// waits for sprite 4 to finish and hides it.
			if (this.isSpriteFinished(3)) {
				this.setSpriteVisible(3, false);
				this.setSpriteFrame(4, 1);
				this.setSpriteVisible(4, true);
				this.phase = 18;
			}
			break;
		case 18:
			if (this.isSpriteFinished(4)) {
				this.setSpriteVisible(4, false);
				this.phase = -19;
			}
			break;
		case -19:
			if (this.tickWait(12)) {
				this.phase = 19;
			}
			break;
		case 19:
			if (this.reachedTalk(g, 12)) {
				// Cursors 1 and 2 take frame 5 after talk 12, then return to frame 6 (with cursor
				// 3) after talk 20.
				this.setCursorFrame(1, 5);
				this.setCursorFrame(2, 5);
				this.phase = 20;
			}
			break;
		case 20:
			if (this.tickWait(6)) {
				this.phase = 21;
			}
			break;
		case 21:
			if (this.reachedTalk(g, 20)) {
				this.setCursorFrame(1, 6);
				this.setCursorFrame(2, 6);
				this.setCursorFrame(3, 6);
				this.phase = 22;
			}
			break;
		case 22:
			if (this.reachedTalk(g, 26)) {
				this.phase = 23;
			}
			break;
		case 23:
			// Once checkEffect(g, 1) returns true, sprites 0 to 2 and NPC 1, which were shown in
			// phase 8, are hidden together.
			if (this.checkEffect(g, 1)) {
				this.setSpriteVisible(0, false);
				this.setSpriteVisible(1, false);
				this.setSpriteVisible(2, false);
				this.setNpcVisible(1, false);
				this.phase = 24;
			}
			break;
		case 24:
			if (this.tickWait(6)) {
				this.setCursorFrame(1, 7);
				this.setCursorFrame(3, 7);
				this.phase = 25;
			}
			break;
		case 25:
			if (this.drawScriptLine(g)) {
				this.phase = 26;
			}
			break;
		case 26:
			if (Effects.fadeIn(g)) {
				this.setCursorFrame(1, 5);
				// Cursor 1 is left at (330, 283) with frame 5 when resetPending is raised.
				this.setCursorPosition(1, 330, 283);
				this.context.resetPending = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Two-step scene: a script line, then a fade that sets cursor 1 to frame 4 and raises
	 * resetPending.
	 */
	private void updateSkipStep(Graphics g) {
		switch (this.phase) {
		case 0:
			if (this.drawScriptLine(g)) {
				this.phase = 1;
			}
			break;
		case 1:
			if (Effects.fadeIn(g)) {
				this.setCursorFrame(1, 4);
				this.context.resetPending = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Example trace from 0: 0, -1, 1, -2, 2, 3, -3, 4, 5, 6. Phase 6 ignores its reachedTalk
	 * result, then 7, 8, 10, 11, 12, 13 (also ignored), then 14, -15, 15, 16, 17.
	 */
	private void updateTutorial(Graphics g) {
		switch (this.phase) {
		case -15:
			if (this.tickWait(12)) {
				this.phase = 15;
			}
			break;
		case -3:
			this.drawArrow(g);
			if (this.isSpriteFinished(2)) {
				this.setSpriteVisible(2, false);
				this.phase = 4;
			}
			break;
		case -2:
			if (this.reachedTalk(g, 7)) {
				this.phase = 2;
			}
			break;
		case -1:
			if (Effects.fadeOut(g)) {
				this.phase = 1;
			}
			break;
		case 0:
			// Pausing is turned off once fadeInText returns true, before the fade-out in phase -1.
			if (this.fadeInText(g)) {
				this.setPaused(false);
				this.phase = -1;
			}
			break;
		case 1:
			if (this.tickWait(12)) {
				this.phase = -2;
			}
			break;
		case 2:
			// NPC 1 moves up to 488 here and, in phase 12, moves to 463.
			if (this.moveNpcUp(1, 488)) {
				this.phase = 3;
			}
			break;
		case 3:
			if (this.reachedTalk(g, 9)) {
				this.setNpcFrame(1, 8);
				this.setSpriteFrame(2, 0);
				this.setPathVisible(2, 0, true);
				this.phase = -3;
			}
			break;
		case 4:
			if (this.playFlashFor(g, 18)) {
				this.setSpriteFrame(1, 0);
				this.setPathVisible(1, 0, true);
				this.setPathVisible(1, 1, true);
				this.phase = 5;
			}
			break;
		case 5:
			this.drawArrow(g);
			this.scrollYBoth(-228, DeviceConfig.scrollStep);
			if (this.tickWait(18)) {
				this.phase = 6;
			}
			break;
		case 6:
			this.reachedTalk(g, 10);
			break;
		case 7:
			if (this.playFlashFor(g, 18)) {
				this.setSpriteFrame(0, 0);
				this.setPathVisible(0, 0, true);
				this.phase = 8;
			}
			break;
		case 8:
			this.drawArrow(g);
			this.scrollYBoth(-228, DeviceConfig.scrollStep);
			// Sprite 0 finishing (phase 8) and then sprite 1 finishing (phase 10) are awaited in
			// turn, and the scroll toward -228 keeps stepping during both.
			if (this.isSpriteFinished(0)) {
				this.setPathVisible(0, 0, false);
				this.setNpcFrame(0, 8);
				this.phase = 10;
			}
			break;
		case 10:
			this.scrollYBoth(-228, DeviceConfig.scrollStep);
			if (this.isSpriteFinished(1)) {
				this.setPathVisible(1, 0, false);
				this.setPathVisible(1, 1, false);
				this.setNpcFrame(1, 5);
				this.phase = 11;
			}
			break;
		case 11:
			if (this.tickWait(6)) {
				this.phase = 12;
			}
			break;
		case 12:
			if (this.moveNpcUp(1, 463)) {
				this.phase = 13;
			}
			break;
		case 13:
			this.reachedTalk(g, 13);
			break;
		case 14:
			if (this.updateEffect(g, 2)) {
				this.phase = -15;
			}
			break;
		case 15:
			if (this.reachedTalk(g, 14)) {
				this.setNpcFrame(1, 4);
				this.phase = 16;
			}
			break;
		case 16:
			if (this.drawScriptLine(g)) {
				this.phase = 17;
			}
			break;
		case 17:
			if (Effects.fadeIn(g)) {
				// NPCs 1 to 3 are activated before requestReset(26, 1) is issued.
				this.setNpcActive(1, true);
				this.setNpcActive(2, true);
				this.setNpcActive(3, true);
				this.context.requestReset(26, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Path is 0, 1, 2; phase 2 ignores its reachedTalk result. From 3 the path runs 3 to 8, and
	 * phase 8 raises resetPending.
	 */
	private void updateSequence(Graphics g) {
		switch (this.phase) {
		case 0:
			if (this.tickWait(18)) {
				this.setCursorFrame(1, 6);
				this.phase = 1;
			}
			break;
		case 1:
			if (this.reachedTalk(g, 1)) {
				this.setCursorFrame(3, 7);
				this.phase = 2;
			}
			break;
		case 2:
			this.reachedTalk(g, 12);
			break;
		case 3:
			if (this.updateEffect(g, -2)) {
				this.phase = 4;
			}
			break;
		case 4:
			// Cursor 2 follows three legs in order: left to 433, up to 247, then left to 405. Each
			// leg must return true before the next one starts.
			if (this.moveCursorLeft(2, 433)) {
				this.phase = 5;
			}
			break;
		case 5:
			if (this.moveCursorUp(2, 247)) {
				this.setCursorFrame(1, 7);
				this.phase = 6;
			}
			break;
		case 6:
			if (this.moveCursorLeft(2, 405)) {
				this.phase = 7;
			}
			break;
		case 7:
			if (this.drawScriptLine(g)) {
				this.phase = 8;
			}
			break;
		case 8:
			if (Effects.fadeIn(g)) {
				this.context.resetPending = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The title is drawn before the switch during phases 0 and 1, so anything a step draws lands
	 * on top of it.
	 */
	private void updateFinish(Graphics g) {
		if (this.phase < 2) {
			this.drawTitle(g);
		}
		switch (this.phase) {
		case 0:
			if (this.wipeOpen(g)) {
				this.phase++;
			}
			break;
		case 1:
			if (this.tickWait(50)) {
				// After the wipe and a 50-tick hold on the title, the context overlay is hidden.
				this.context.setOverlayVisible(false);
				this.phase = 2;
			}
			break;
		case 2:
			if (this.playFlashFor(g, 18)) {
				this.setSpriteFrame(0, 0);
				this.setSpriteVisible(0, true);
				this.phase = 3;
			}
			break;
		case 3:
			this.scrollYBoth(0, DeviceConfig.scrollStep);
			if (this.isSpriteFinished(0)) {
				this.setSpriteVisible(0, false);
				this.setNpcFrame(1, 2);
				this.phase = 4;
			}
			// The arrow is drawn after the scroll and sprite check, including on the call that
			// moves to phase 4.
			this.drawArrow(g);
			break;
		case 4:
			if (this.playFlashFor(g, 18)) {
				this.phase++;
			}
			break;
		case 5:
			if (this.scrollVertical(0)) {
				this.phase = 6;
			}
			break;
		case 6:
			if (this.tickWait(6)) {
				this.phase = 7;
			}
			break;
		case 7:
			if (this.updateEffect(g, 0)) {
				this.phase++;
			}
			break;
		case 8:
			if (this.tickWait(6)) {
				this.phase = 9;
			}
			break;
		case 9:
			if (this.reachedTalk(g, 10)) {
				this.phase = 10;
			}
			break;
		case 10:
			if (this.moveCursorUp(1, 222)) {
				this.phase = 11;
			}
			break;
		case 11:
			if (this.reachedTalk(g, 11)) {
				this.phase = 12;
			}
			break;
		case 12:
			if (Effects.fadeIn(g)) {
				// The overlay is shown again for phase 13 and hidden once releaseSprite3Check
				// returns true.
				this.context.setOverlayVisible(true);
				this.phase++;
			}
			break;
		case 13:
			if (this.releaseSprite3Check(g)) {
				this.context.setOverlayVisible(false);
				this.setCursorPosition(1, 317, 232);
				this.setCursorFrame(1, 4);
				this.setNpcPosition(0, 337, 222);
				this.setNpcFrame(0, 4);
				this.phase = 14;
			}
			break;
		case 14:
			if (Effects.fadeOut(g)) {
				this.phase = 15;
			}
			break;
		case 15:
			if (this.drawScriptLine(g)) {
				this.phase = 16;
			}
			break;
		case 16:
			if (Effects.fadeIn(g)) {
				// Roster entries 2 and 3 are written before requestReset(3, 1), so they are
				// already set when the reset is requested.
				this.context.game.roster.setEntry(2, 2);
				this.context.game.roster.setEntry(3, 3);
				this.context.requestReset(3, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Phases 0 and 3 ignore their reachedTalk result. Otherwise the path is 1, -3 and then 4, -4,
	 * 5 through 11, -12, 12, 13, 14, 16, 17, where 17 is terminal with playFlashTransition.
	 */
	private void updateChallenge(Graphics g) {
		switch (this.phase) {
		case 0:
			this.reachedTalk(g, 1);
			break;
		case 1:
			this.scrollYBoth(0, DeviceConfig.scrollStep);
			this.drawArrow(g);
			if (this.tickWait(18)) {
				this.phase = -3;
			}
			break;
		case -3:
			if (this.playFlashFor(g, 18)) {
				this.phase = 3;
			}
			break;
		case 3:
			this.reachedTalk(g, 2);
			break;
		case 4:
			this.drawArrow(g);
			if (this.tickWait(6)) {
				this.phase = -4;
			}
			break;
		case -4:
			if (this.checkEffectSet(g, new int[] { -1, -2, -3 })) {
				// After the effect check, the cursors are placed as a triangle: 1 at (327, 271),
				// and 2 and 3 at (307, 292) and (347, 292).
				this.setCursorPosition(1, 327, 271);
				this.setCursorPosition(2, 307, 292);
				this.setCursorPosition(3, 347, 292);
				this.phase = 5;
			}
			break;
		case 5:
			if (this.playFlashFor(g, 18)) {
				this.setSpriteFrame(2, 0);
				this.setSpriteVisible(2, true);
				this.phase = 6;
			}
			break;
		case 6:
			this.scrollYBoth(0, DeviceConfig.scrollStep);
			if (this.isSpriteFinished(2)) {
				this.setSpriteVisible(2, false);
				this.phase = 7;
			}
			break;
		case 7:
			if (this.playFlashFor(g, 18)) {
				this.phase++;
			}
			break;
		case 8:
			// Phase 6 scrolls toward 0 without gating on it, so this phase holds until
			// scrollVertical(0) returns true.
			if (this.scrollVertical(0)) {
				this.phase++;
			}
			break;
		case 9:
			if (this.updateEffectSet(g, new int[] { -1, -2, -3 })) {
				this.phase = 10;
			}
			break;
		case 10:
			if (this.tickWait(6)) {
				this.phase++;
			}
			break;
		case 11:
			this.drawArrow(g);
			if (this.tickWait(6)) {
				this.phase = -12;
			}
			break;
		case -12:
			if (this.playFlashFor(g, 18)) {
				this.setSpriteFrame(0, 0);
				this.setSpriteFrame(1, 0);
				this.setSpriteVisible(0, true);
				this.setSpriteVisible(1, true);
				this.setNpcVisible(0, true);
				this.phase = 12;
			}
			break;
		case 12:
			this.drawArrow(g);
			this.scrollYBoth(0, DeviceConfig.scrollStep);
			if (this.tickWait(18)) {
				this.phase++;
			}
			break;
		case 13:
			if (this.scrollVertical(0)) {
				this.phase = 14;
			}
			break;
		case 14:
			if (this.tickWait(12)) {
				this.phase = 16;
			}
			break;
		case 16:
			if (this.drawScriptLine(g)) {
				this.phase = 17;
			}
			break;
		case 17:
			this.playFlashTransition(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Path is 0, 6, -7, 7, 8, 9, 12, 13; phase 13 is terminal with playFlashTransition.
	 */
	private void updateReturn(Graphics g) {
		switch (this.phase) {
		case 0:
			// Cursors 2 and 3 aim at 341, but only cursor 1 reaching 321 ends phase 0 and sets all
			// three cursors to frame 6.
			this.moveCursorUp(2, 341);
			this.moveCursorUp(3, 341);
			if (this.moveCursorUp(1, 321)) {
				this.setCursorFrame(1, 6);
				this.setCursorFrame(2, 6);
				this.setCursorFrame(3, 6);
				this.phase = 6;
			}
			break;
		case 6:
			if (this.tickWait(6)) {
				this.phase = -7;
			}
			break;
		case -7:
			this.drawArrow(g);
			if (this.tickWait(6)) {
				this.phase = 7;
			}
			break;
		case 7:
			if (this.playFlashFor(g, 18)) {
				this.setSpriteFrame(0, 0);
				this.setSpriteFrame(1, 0);
				this.setSpriteFrame(2, 0);
				this.setSpriteVisible(0, true);
				this.setSpriteVisible(1, true);
				this.setSpriteVisible(2, true);
				this.setNpcVisible(0, true);
				this.phase = 8;
			}
			break;
		case 8:
			this.drawArrow(g);
			this.scrollYBoth(-85, DeviceConfig.scrollStep);
			if (this.tickWait(18)) {
				this.phase = 9;
			}
			break;
		case 9:
			if (this.tickWait(12)) {
				this.phase = 12;
			}
			break;
		case 12:
			if (this.drawScriptLine(g)) {
				this.phase = 13;
			}
			break;
		case 13:
			this.playFlashTransition(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike the other scenes, this one paints its three field sprites directly, each at every row
	 * of its table with one nextFrame per call, so all copies show the same frame.
	 */
	private void updateAndPaintStage(Graphics g) {
		switch (this.phase) {
		case 0:
			this.reachedTalk(g, 6);
			break;
		case 1:
			if (this.playFlashFor(g, 18)) {
				this.setNpcVisible(1, true);
				this.phase = 2;
			}
			break;
		case 2:
			// The screen is filled with color 0 before the sprites are drawn; painting in the
			// other order would cover them.
			g.setColor(0);
			g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight); //黑屏
			for (int i = 0; i < this.blackoutPositions.length; i++) {
				this.blackoutSprite.setPosition(this.blackoutPositions[i][0], this.blackoutPositions[i][1]);
				this.blackoutSprite.paint(g);
			}
			// NPC layer member 1 is painted after the fill and blackout sprites, so it stays
			// visible on the black screen.
			this.context.npcLayer.members[1].paint(g);
			this.blackoutSprite.nextFrame();
			// After 30 ticks NPC 1, which was made visible in phase 1, is hidden again.
			if (this.tickWait(30)) {
				this.setNpcVisible(1, false);
				this.phase = -3;
			}
			break;
		case -3:
			if (this.playFlashFor(g, 18)) {
				this.phase = -4;
			}
			break;
		case -4:
			if (this.reachedTalk(g, 7)) {
				this.phase = 4;
			}
			break;
		case 4:
			// The impact frame is checked after nextFrame. For example, with 8 frames the step
			// ends on the call where getFrame() returns 7.
			for (int i = 0; i < this.impactPositions.length; i++) {
				this.impactSprite.setPosition(this.impactPositions[i][0], this.impactPositions[i][1]);
				this.impactSprite.paint(g);
			}
			this.impactSprite.nextFrame();
			this.drawArrow(g);
			// wait for the animation to reach its last frame
			if (this.impactSprite.getFrame() == this.impactSprite.getFrameCount() - 1) {
				this.phase = 6;
			}
			break;
		case 6:
			// Once the effect check passes, sprites 0 to 2 are hidden and the scene jumps to the
			// dialog at phase 11.
			if (this.checkEffectSet(g, new int[] { 0, -1 })) {
				this.setSpriteVisible(0, false);
				this.setSpriteVisible(1, false);
				this.setSpriteVisible(2, false);
				this.phase = 11;
			}
			break;
		case 8:
			if (this.tickWait(6)) {
				this.phase = 9;
			}
			break;
		case 9:
			if (this.playFlashFor(g, 18)) {
				this.phase = 11;
			}
			break;
		case 11:
			this.scrollYBoth(-85, DeviceConfig.scrollStep);
			// The scroll toward -85 continues while updateDialog runs with ids 0 to 2, the six
			// coordinate values, false and 4. Phase 12 follows once it returns true.
			if (this.updateDialog(g, new int[] { 0, 1, 2 }, new int[] { 321, 145, 266, 206, 345, 206 }, false, 4)) {
				this.phase = 12;
			}
			break;
		case 12:
			if (this.playFlashFor(g, 18)) {
				this.phase = 14;
			}
			break;
		case 14:
			this.scrollYBoth(-85, DeviceConfig.scrollStep);
			// Phase 14 plays the finale animation for 18 ticks, and phase 15 keeps playing it
			// until the last frame. Sprite 3 then starts from frame 0.
			for (int i = 0; i < this.finalePositions.length; i++) {
				this.finaleSprite.setPosition(this.finalePositions[i][0], this.finalePositions[i][1]);
				this.finaleSprite.paint(g);
			}
			this.finaleSprite.nextFrame();
			if (this.tickWait(18)) {
				this.phase = 15;
			}
			this.drawArrow(g);
			break;
		case 15:
			this.scrollYBoth(-85, DeviceConfig.scrollStep);
			for (int i = 0; i < this.finalePositions.length; i++) {
				this.finaleSprite.setPosition(this.finalePositions[i][0], this.finalePositions[i][1]);
				this.finaleSprite.paint(g);
			}
			this.finaleSprite.nextFrame();
			if (this.finaleSprite.getFrame() == this.finaleSprite.getFrameCount() - 1) {
				this.setSpriteFrame(3, 0);
				this.setSpriteVisible(3, true);
				this.phase = 16;
			}
			// The arrow is drawn after the finale copies so it appears on top of them.
			this.drawArrow(g);
			break;
		case 16:
			this.scrollYBoth(-85, DeviceConfig.scrollStep);
			if (this.isSpriteFinished(3)) {
				this.setSpriteVisible(3, false);
				this.phase = 17;
			}
			break;
		case 17:
			if (this.playFlashFor(g, 18)) {
				this.phase = 19;
			}
			break;
		case 19:
			if (this.updateEffectSet(g, new int[] { -1, 0 })) {
				// Sprites 0 to 2 are shown again only after updateEffectSet returns true for ids
				// -1 and 0.
				this.setSpriteVisible(0, true);
				this.setSpriteVisible(1, true);
				this.setSpriteVisible(2, true);
				this.phase = 20;
			}
			break;
		case 20:
			if (this.tickWait(6)) {
				this.phase = 21;
			}
			break;
		case 21:
			// The result is ignored, so this method does not move past phase 21 by itself.
			this.reachedTalk(g, 12);
			break;
		case 22:
			if (this.checkEffect(g, 0)) {
				this.setSpriteVisible(0, false);
				this.setSpriteVisible(1, false);
				this.setSpriteVisible(2, false);
				this.phase = 23;
			}
			break;
		case 23:
			if (this.tickWait(6)) {
				this.setCursorFrame(1, 5);
				this.setCursorFrame(2, 4);
				this.setCursorFrame(3, 5);
				// NPC 2 gets pose 8 together with the cursor frame changes, before the closing
				// script line.
				this.setNpcPose(2, 8);
				this.phase = 24;
			}
			break;
		case 24:
			if (this.drawScriptLine(g)) {
				this.phase = 25;
			}
			break;
		case 25:
			if (Effects.fadeIn(g)) {
				// Sprites 17, 3 and 2 are released and cursor 1 is set to frame 6 before
				// resetPending is raised; phase stays at 25.
				this.releaseSprite17();
				this.releaseSprite3();
				this.releaseSprite2();
				this.setCursorFrame(1, 6);
				this.context.resetPending = true;
			}
			break;
		default:
			break;
		}
	}
}
