/*
 * Loads a sprite from the game's resources and checks that choosing an action resets the frame to
 * 0, that stepping stops at the last frame, and that one more step wraps.
 */
package com.game.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sky.Cmidlet.GameDriver;

public class SpriteTest {
	@Test
	public void aShippedSpriteStepsAnActionToItsEndAndWrapsToFrameZero() {
		GameDriver.start();
		Sprite hero = new Sprite("/fightrole/0.sprite", "/fightrole/0.png");
		assertTrue(hero.getActionCount() >= 11);
		hero.setFrame(2);
		hero.setAction(6);
		assertEquals(0, hero.getFrame());
		int steps = 0;
		while (!hero.isAnimationDone()) {
			hero.nextFrame();
			steps++;
		}
		// From frame 0 the last frame is reached after getFrameCount() - 1 steps: five frames take
		// four.
		assertEquals(hero.getFrameCount() - 1, steps);
		hero.nextFrame();
		assertEquals(0, hero.getFrame());
		assertFalse(hero.isAnimationDone());
	}
}
