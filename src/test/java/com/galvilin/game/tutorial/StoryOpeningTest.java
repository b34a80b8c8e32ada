/*
 * Starts a new game and follows its opening cutscene. The test waits for the talk panel, checks
 * that the first two lines bring up their speakers' portraits, then taps through the remaining
 * lines until the game reaches the battle state and the story id has moved from 1 to 2.
 */
package com.galvilin.game.tutorial;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.galvilin.state.Selection;
import com.game.app.talk.TalkPanel;
import com.game.party.Sprite;

import sky.Cmidlet.GameDriver;
import sky.Cmidlet.KMidlet;

/** A new game arrives on map 5 at id 0, which opens scene 1 (talk 0); its lines end in a battle. */
public class StoryOpeningTest {
	static KMidlet m;

	/**
	 * Returns null while no map or no overlay is open, so polling can begin before the scene
	 * exists.
	 */
	static TalkPanel scene() {
		return m.gameLayer.mapView == null || m.gameLayer.mapView.menuOverlay == null ? null
				: m.gameLayer.mapView.menuOverlay.messageBox;
	}

	static Sprite head(TalkPanel p, int i) {
		try {
			// headSprites is private, so it is read by reflection; any failure surfaces as a
			// RuntimeException.
			java.lang.reflect.Field f = TalkPanel.class.getDeclaredField("headSprites");
			f.setAccessible(true);
			return ((Sprite[]) f.get(p))[i];
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void newGamePlaysTheOpeningCutsceneIntoItsBattle() {
		m = GameDriver.newGameToMap();
		GameDriver.waitFor("the opening cutscene", new GameDriver.Condition() {
			public boolean holds() {
				return scene() instanceof DialogPanel;
			}
		});
		final TalkPanel p = scene();
		assertEquals(1, Selection.selectedId);
		// talk/0.txt: line 1 is spoken by head 0, line 2 by head 1, each with portrait action 0 + 1
		GameDriver.waitFor("line 1 with its speaker's portrait", new GameDriver.Condition() {
			public boolean holds() {
				return head(p, 0).getAction() == 1 && head(p, 0).getX() == 0;
			}
		});
		assertEquals(0, p.talkIndex);
		GameDriver.tap(320, 200);
		GameDriver.waitFor("line 2 with the next portrait", new GameDriver.Condition() {
			public boolean holds() {
				return p.talkIndex == 1 && head(p, 1).getAction() == 1;
			}
		});
		// At most 40 taps, so a scene that never ends fails on the assertion below instead of
		// looping forever.
		for (int i = 0; i < 40 && m.gameLayer.state != 3; i++)
			GameDriver.tap(320, 200);
		assertEquals(3, m.gameLayer.state);
		assertEquals(2, Selection.selectedId);
	}
}
