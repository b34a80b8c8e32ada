/*
 * Runs a map-by-map tutorial on a GameScene. onBack picks a showStepN by host.mapIndex. Each step
 * may rebuild the NPC layer from int rows chosen by the active Selection id, may mark blocked
 * tiles, and may open the overlay with true; most end by building a HUD layer of ids and points
 * with the "/other/tan" path. onOk picks a checkStepN by the same index; it asks
 * host.findTile("shijian") for a result and opens the overlay with false when that result and a
 * selected id match a listed pair. The class holds no state of its own beyond host, so every
 * decision comes from host and the static Selection.
 */
package com.galvilin.game.tutorial;

import com.game.dialog.Callback;
import com.game.dialog.GameScene;
import com.galvilin.state.Selection;

/**
 * Tutorial callback for a GameScene: onOk and onBack dispatch on host.currentMapIndex to a per-map
 * checkStepN or showStepN method. A mapIndex with no case does nothing, so adding a map means
 * adding a case to each switch that needs it.
 */
public class TutorialSteps extends Callback {
	/**
	 * The scene that every step reads and drives: its mapIndex picks the step, findTile feeds the
	 * checks, and its npcLayer is changed right after initNpcLayer. The field is public, so it can
	 * be replaced after construction, and both dispatch methods read it anew on each call.
	 */
	public GameScene host;

	/**
	 * The constructor only stores the scene and builds nothing until onOk or onBack runs. Both of
	 * those dereference host, so a null scene fails at the first callback, not here.
	 */
	public TutorialSteps(GameScene gameScene) {
		this.host = gameScene;
	}

	//onOk
	private void checkStep2() {
		// Every checkStepN follows this pattern. findTile("shijian") returns an int, and only the
		// listed result values are tested. The overlay opens with false only if the selected id
		// also matches. Any other result, or a different selection, leaves the scene unchanged.
		// Here result 2 with 152 selected opens it, and result 1 with 152 selected does nothing.
		switch (host.findTile("shijian")) {
		case 2:
			if (Selection.isSelected(152))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep3() {
		// Here the tile result must be 1, not 2 as in checkStep2. 148 is the id that showStep3
		// passes to initHudLayer.
		switch (host.findTile("shijian")) {
		case 1:
			if (Selection.isSelected(148))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep13() {
		switch (host.findTile("shijian")) {
		case 2:
			// Either of two ids passes: with result 2, selecting 74 or 84 opens the overlay. These
			// are the two HUD ids that showStep13 lists.
			if (Selection.isSelected(74)||Selection.isSelected(84))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep14() {
		switch (host.findTile("shijian")) {
		case 2:
			// Result 2 with 64 selected, the single HUD id of showStep14.
			if (Selection.isSelected(64))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep15() {
		switch (host.findTile("shijian")) {
		// Result 1 with 68 selected. showStep15 hides its first NPC sprite for the same id.
		case 1:
			if (Selection.isSelected(68))
				host.openOverlay(false);
			break;
		}
	}

	/**
	 * onOk routes map 17 here, and this body has no statements, so ok on that map changes nothing.
	 */
	private void checkStep17() {
		
	}

	private void checkStep18() {
		// Result 2 with 130 selected, which is the HUD id of showStep18.
		switch (host.findTile("shijian")) {
		case 2:
			if (Selection.isSelected(130))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep19() {
		// Result 2 with 128 selected, which is the HUD id of showStep19.
		switch (host.findTile("shijian")) {
		case 2:
			if (Selection.isSelected(128))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep21() {
		// Result 2 with 108 selected, which is the HUD id of showStep21.
		switch (host.findTile("shijian")) {
		case 2:
			if (Selection.isSelected(108))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep22() {
		// Each tile result maps to its own id, in the order showStep22 lists its HUD ids: 1 to
		// 114, 2 to 116, 3 to 118. So result 2 with 116 selected opens the overlay, but result 2
		// with 114 selected does not.
		switch (host.findTile("shijian")) {
		case 1:
			if (Selection.isSelected(114))
				host.openOverlay(false);
			break;
		case 2:
			if (Selection.isSelected(116))
				host.openOverlay(false);
			break;
		case 3:
			if (Selection.isSelected(118))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep23() {
		// Any of three ids passes on result 1. showStep23 also lists 138 for its HUD, but 138 is
		// not among these ids, so selecting it never opens the overlay here.
		switch (host.findTile("shijian")) {
		case 1:
			if (Selection.isSelected(98)||Selection.isSelected(126)||Selection.isSelected(140))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep24() {
		// On result 1, either 24 or 104 passes; these match the two HUD ids of showStep24.
		switch (host.findTile("shijian")) {
		case 1:
			if (Selection.isSelected(24)||Selection.isSelected(104))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep25() {
		// Results 2 and 3 both test 22, in two separate cases with the same body, and result 4
		// tests 100. Result 1 or 5 does nothing.
		switch (host.findTile("shijian")) {
		case 2:
			if (Selection.isSelected(22))
				host.openOverlay(false);
			break;
		case 3:
			if (Selection.isSelected(22))
				host.openOverlay(false);
			break;
		case 4:
			if (Selection.isSelected(100))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep26() {
		// Results 3, 4 and 5 test 16, 18 and 94 in turn. Results 1 and 2 do nothing, and 96, the
		// fourth HUD id of showStep26, is not tested.
		switch (host.findTile("shijian")) {
		case 3:
			if (Selection.isSelected(16))
				host.openOverlay(false);
			break;
		case 4:
			if (Selection.isSelected(18))
				host.openOverlay(false);
			break;
		case 5:
			if (Selection.isSelected(94))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep27() {
		// Result 1 with 12 selected. showStep27 lists both 11 and 12 on its HUD, but only 12 is
		// tested.
		switch (host.findTile("shijian")) {
		case 1:
			if (Selection.isSelected(12))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep5() {
		// Cases 1 and 2 have no body and fall through to case 3, so results 1, 2 and 3 all test
		// 32. Result 0 or 4 does nothing.
		switch (host.findTile("shijian")) {
		case 1:
		case 2:
		case 3:
			if (Selection.isSelected(32))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep6() {
		// Two results, two ids: result 2 with 52 and result 3 with 54, the pair that showStep6
		// places on the HUD.
		switch (host.findTile("shijian")) {
		case 2:
			if (Selection.isSelected(52))
				host.openOverlay(false);
			break;
		case 3:
			if (Selection.isSelected(54))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep7() {
		switch (host.findTile("shijian")) {
		case 2:
			// Result 2 with 200 selected. showStep7 uses the same id for its hidden NPC and its
			// HUD.
			if (Selection.isSelected(200))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep8() {
		switch (host.findTile("shijian")) {
		case 2:
			// Result 2 with 48 selected, which is the HUD id of showStep8.
			if (Selection.isSelected(48))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep9() {
		switch (host.findTile("shijian")) {
		case 2:
			// Result 2 with 44 selected, which is the HUD id of showStep9.
			if (Selection.isSelected(44))
				host.openOverlay(false);
			break;
		}
	}

	private void checkStep10() {
		switch (host.findTile("shijian")) {
		case 1:
			// On result 1, either 38 or 144 passes; these are the two HUD ids of showStep10.
			if (Selection.isSelected(38)||Selection.isSelected(144))
				host.openOverlay(false);
			break;
		}
	}

	//onBack
	private void showStep1() {
		// Most showStepN methods share this shape: an if/else chain on the selection builds NPC
		// rows, a separate test opens the overlay with true, and the HUD is then built with no
		// condition. In other steps the two tests check different id sets, so an id can open the
		// overlay with no NPC setup. Here 154 places one row at a fixed point, 156 builds four
		// rows and blocks tiles, and either id opens the overlay.
		if (Selection.isSelected(154)) {
			int[][] data = { { 14, 311, 211, 4 } };
			host.initNpcLayer(data);
		} else if (Selection.isSelected(156)) {
			// These rows use -1 for both position entries. The positions come instead from the
			// shapes rows below, whose first entries, 0 to 3, match each data row's index.
			int[][] data = {
					{ 14, -1, -1, 11 }, 
					{ 56, -1, -1, 2 }, 
					{ 55, -1, -1, 0 },
					{ 55, -1, -1, 1 } 
			};
			host.initNpcLayer(data);
			// Each shapes row is an index followed by x,y pairs, and the matching trueFalse row
			// holds one flag per pair. Row 2 has two pairs, 342,180 and 336,203, so its flag row
			// has two entries. Every shapes and trueFalse pair in this class keeps that count.
			int[][] shapes = { 
					{ 0, 311, 211 }, 
					{ 1, 333, 233 }, 
					{ 2, 342, 180, 336, 203 },
					{ 3, 321, 191 } 
			};
			boolean[][] trueFalse = { 
					{ false }, 
					{ false }, 
					{ false, false }, 
					{ false } 
			};
			host.setBlockedTiles(shapes, trueFalse);
		}
		// This uses || where other steps use an else-if chain. The effect is the same, since each
		// branch makes the same call.
		if (Selection.isSelected(154)||Selection.isSelected(156))
			host.openOverlay(true);
		// The HUD ids and points are parallel arrays, one {x, y} per id. onOk has no case for map
		// 1, so 154 appears here but is never tested on ok.
		int data[] = new int[] { 154 };
		int shapes[][] = new int[][] { { 180, 200 } };
		host.initHudLayer(shapes, data, "/other/tan");
	}

	private void showStep2() {
		// Only 152 gets NPC and blocked-tile setup, and no overlay opens on back for this map.
		// Unlike showStep1, the data rows carry their own positions next to those in shapes; for
		// row 0, data has 279,439 and shapes has 325,439.
		if (Selection.isSelected(152)) {
			int[][] data = { 
					{ 62, 279, 439, 0 },
					{ 56, 279, 439, 0 }, 
					{ 55, 271, 410, 0 }, 
					{ 55, 288, 417, 1 } 
			};
			host.initNpcLayer(data);
			int[][] shapes = { 
					{ 0, 325, 439 }, 
					{ 1, 325, 439 }, 
					{ 2, 317, 410, 332, 391 },
					{ 3, 334, 417 } 
			};
			boolean[][] trueFalse = {
					{ false }, 
					{ false }, 
					{ false, false }, 
					{ false } 
			};
			host.setBlockedTiles(shapes, trueFalse);
		}
		int data[] = new int[] { 152 };
		int shapes[][] = new int[][] { { 357, 527 } };
		host.initHudLayer(shapes, data, "/other/tan");
	}

	private void showStep3() {
		// 148 and 150 build the same one-row layout. The overlay test below checks 122, 146, 150,
		// 158 and 162. So 146, 158 and 162 open the overlay with no NPC setup, while 148 builds
		// NPCs but opens nothing.
		if (Selection.isSelected(122)) {
			int[][] data = { 
					{ 8, 373, 440, 4 },
					{ 14, 373, 503, 5 }, 
					{ 13, 373, 520, 5 } 
			};
			host.initNpcLayer(data);
			// Index 2 is the third data row, 13 at 373,520. The call comes after initNpcLayer so
			// that row is already in the layer.
			host.npcLayer.setSpriteVisible(2, false);
		} else if (Selection.isSelected(148)) {
			int[][] data = { 
					{ 13, 328, 103, 4 }
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		} else if (Selection.isSelected(150)) {
			int[][] data = { 
					{ 13, 328, 103, 4 }
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		}
		if (Selection.isSelected(122)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(146)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(150)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(158)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(162)) {
			host.openOverlay(true);
		}
		int data[] = new int[] { 148 };
		int shapes[][] = new int[][] { { 317, 90 } };
		host.initHudLayer(shapes, data, "/other/tan");
	}

	private void showStep4() {
		// Rows here have six entries. The two otherwise equal 1005 rows differ only in the fifth
		// entry, -8 against 8. Under 28 only index 1 is hidden; under 90 all three sprites are
		// hidden as soon as they are built. Map 4 has no checkStep and builds no HUD.
		if (Selection.isSelected(28)) {
			int[][] data = { 
					{ 1005, 319, 174,0,-8,14 },
					{ 1005, 319, 174,0,8,14 }
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(1, false);
		} else if (Selection.isSelected(90)) {
			int[][] data = { 
					{ 103, 321, 85, 4, 0, 8 }, 
					{ 102, 321, 365, 5 }, 
					{ 52, 321, 100, 0 } };
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
			host.npcLayer.setSpriteVisible(1, false);
			host.npcLayer.setSpriteVisible(2, false);
		}
		if (Selection.isSelected(28)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(90)) {
			host.openOverlay(true);
		}
	}

	private void showStep5() {
		// Seven selection branches. 4 and 6 use the -1 position form with blocked tiles, and the
		// other ids place rows directly. Under 6 a 1004 row is inserted at index 1, which moves
		// every later row up one. So shapes row 2 (310,502) belongs to the 13 row, which sat at
		// index 1 under 4.
		if (Selection.isSelected(4)) {
			int[][] data = { 
					{ 14, -1, -1, 4 }, 
					{ 13, -1, -1, 4 },
					{ 2, -1, -1, 4 },
					{ 51, -1, -1, 0 } };
			host.initNpcLayer(data);
			int[][] shapes = { 
					{ 0, 285, 512 }, 
					{ 1, 310, 502 },
					{ 2, 235, 512, 260, 502, 335, 512 }, 
					{ 3, 234, 539 } };
			boolean[][] trueFalse = { 
					{ false }, 
					{ false }, 
					{ false, false, false }, 
					{ false } };
			host.setBlockedTiles(shapes, trueFalse);
		} else if (Selection.isSelected(6)) {
			int[][] data = { 
					{ 14, -1, -1, 4 }, 
					{ 1004, -1, -1, 2, -4, 4 }, 
					{ 13, -1, -1, 4 },
					{ 2, -1, -1, 4 },
					{ 51, -1, -1, 0 },
					{ 1000, -1, -1, 0 }, 
					{ 1001, -1, -1, 0,-7,-2 }
			};
			host.initNpcLayer(data);
			int[][] shapes = { 
					{ 0, 285, 512 }, 
					{ 1, 254, 612 }, 
					{ 2, 310, 502 },
					{ 3, 235, 512, 260, 502, 335, 512 },
					{ 4, 234, 539 },
					{ 5, 313, 623 }, 
					{ 6, 285, 585 }
			};
			// Under 6, the 13, 2 and 51 rows are flagged true. The 14 row and the three rows that
			// branch 4 lacks stay false.
			boolean[][] trueFalse = { 
					{ false }, 
					{ false }, 
					{ true }, 
					{ true, true, true }, 
					{ true }, 
					{ false }, 
					{ false } };
			host.setBlockedTiles(shapes, trueFalse);
		} else if (Selection.isSelected(0)) {
			int[][] data = { 
					{ -4, 292, 254, 0,20,31 }, 
					{ 102, 291, 273, 7 }
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		} else if (Selection.isSelected(2)) {
			int[][] data = { 
					{ -4, 292, 254, 0,20,31 }, 
			};
			host.initNpcLayer(data);
		} else if (Selection.isSelected(32)) {
			int[][] data = { 
					{ -4, 295, 633, 0,20,31 },
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		} else if (Selection.isSelected(78)) {
			int[][] data = { 
					{ 102, 430, 209, 5 },
			};
			host.initNpcLayer(data);
		} else if (Selection.isSelected(160)) {
			int[][] data = { 
					{ 1004, 343, 264, 1 },
					{ 1001, 313, 264, 1 }
			};
			host.initNpcLayer(data);
		}
		// 30 opens the overlay here with no NPC setup. 32, which checkStep5 tests and the HUD
		// lists, builds an NPC but opens nothing.
		if (Selection.isSelected(4)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(6)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(0)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(2)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(30)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(78)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(160)) {
			host.openOverlay(true);
		}
		int data[] = new int[] { 32 };
		int shapes[][] = new int[][] { { 377, 606 } };
		host.initHudLayer(shapes, data, "/other/tan");
	}

	private void showStep6() {
		// 52 and 54 each build one hidden sprite. 56 builds the same row as 54 but leaves it
		// visible, and it is the only id that opens the overlay.
		if (Selection.isSelected(52)) {
			int[][] data = { 
					{ 50, 335, 547 , 0}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		} else if (Selection.isSelected(54)) {
			int[][] data = { 
					{ -6, 247, 243 ,0,24,20}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		} else if (Selection.isSelected(56)) {
			int[][] data = { 
					{ -6, 247, 243 ,0,24,20}
			};
			host.initNpcLayer(data);
		}
		if (Selection.isSelected(56)) {
			host.openOverlay(true);
		}
		// Two HUD ids, each with one point, in matching order: 52 at 324,470 and 54 at 317,144.
		int data[] = new int[] { 52, 54 };
		int shapes[][] = new int[][] { { 324, 470 }, { 317, 144 } };
		host.initHudLayer(shapes, data, "/other/tan");
	}

	private void showStep7() {
		// This hides the sprite through sprites[0] directly instead of setSpriteVisible, after
		// initNpcLayer as elsewhere. The overlay opens for 202, not for the 200 that builds the
		// NPC and is checked on ok.
		if (Selection.isSelected(200)) {
			int[][] data = { 
					{ -8, 262, 203 ,0,24,0}
			};
			host.initNpcLayer(data);
			host.npcLayer.sprites[0].setVisible(false);
		}
		if (Selection.isSelected(202)) {
			host.openOverlay(true);
		}
		int data[] = new int[] { 200 };
		int shapes[][] = new int[][] { { 344, 122 } };
		host.initHudLayer(shapes, data, "/other/tan");
	}

	private void showStep8() {
		// 48 and 50 build the same row except for the fourth entry, 4 against 0. 48 hides its row;
		// 50 shows it and opens the overlay.
		if (Selection.isSelected(48)) {
			int[][] data = { 
					{ -5, 265, 340 ,4}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		} else if (Selection.isSelected(50)) {
			int[][] data = { 
					{ -5, 265, 340 ,0}
			};
			host.initNpcLayer(data);
		}
		if (Selection.isSelected(50)) {
			host.openOverlay(true);
		}
		int data[] = new int[] { 48 };
		int shapes[][] = new int[][] { { 423, 281 } };
		host.initHudLayer(shapes, data, "/other/tan");
	}

	private void showStep9() {
		// 44 hides only the last of its four rows, the 1003 row at index 3. 42 opens the overlay
		// below with no NPC setup.
		if (Selection.isSelected(44)) {
			int[][] data = { 
					{ 100, 290, 235 ,4},
					{ 5, 275, 265 ,5},
					{ 5, 305, 265,5 },
					{ 1003, 290, 235 ,0,0,-6}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(3, false);
		} else if (Selection.isSelected(46)) {
			int[][] data = { 
					{ 100, 273, 268 ,7,-2,0}
			};
			host.initNpcLayer(data);
		} else if (Selection.isSelected(58)) {
			int[][] data = { 
					{ 54, 293, 270 ,0},
					{ 7, 293, 320 ,5},
					{ 7, 333, 320 ,5},
					{ 7, 233, 260 ,4},
					{ 7, 253, 240 ,4},
					{ 7, 333, 240 ,4},
					{ 7, 353, 260 ,4},
					{ 1003, 300, 258,2}
			};
			host.initNpcLayer(data);
			// The bound 8 matches the eight rows in data, so every sprite built from them is
			// hidden. Adding rows means raising the bound.
			for(int i=0;i<8;i++){
				host.npcLayer.sprites[i].setVisible(false);
			}
		}
		if (Selection.isSelected(42)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(46)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(58)) {
			host.openOverlay(true);
		}
		int data[] = new int[] { 44 };
		int shapes[][] = new int[][] { { 286, 376 } };
		host.initHudLayer(shapes, data, "/other/tan");
	}

	private void showStep10() {
		// 38 and 40 build the same row, hidden for 38 and visible for 40. 144 builds nine rows in
		// the -1 form with all blocked-tile flags false. Each of those rows gets its position from
		// the shapes row with the same index.
		if (Selection.isSelected(38)) {
			int[][] data = { 
					{ -7, 241, 245,0,6,16 }
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		} else if (Selection.isSelected(40)) {
			int[][] data = { 
					{ -7, 241, 245,0,6,16 }
			};
			host.initNpcLayer(data);
		} else if (Selection.isSelected(144)) {
			int[][] data = { 
					{ -7, -1, -1,0,6,16 },
					{ 103, -1, -1 , 6}, 
					{ 100, -1, -1 , 6},
					{ 102, -1, -1 , 6},
					{ 101, -1, -1 , 6},
					{ 66, -1, -1, 0 },
					{ 56, -1, -1, 0 }, 
					{ 55, -1, -1, 0 },
					{ 55, -1, -1, 1 } 
			};
			host.initNpcLayer(data);
			int[][] shapes = { 
					{ 0, 209, 238 }, 
					{ 1, 338, 222 }, 
					{ 2, 358, 242 },
					{ 3, 298, 222 }, 
					{ 4, 318, 242 }, 
					{ 5, 248, 199, 288, 189, 328, 199 },
					{ 6, 315, 250 }, 
					{ 7, 321, 193, 306, 212 }, 
					{ 8, 323, 219 } 
			};
			boolean[][] trueFalse = { 
					{ false }, 
					{ false }, 
					{ false }, 
					{ false }, 
					{ false }, 
					{ false, false, false },
					{ false }, 
					{ false, false }, 
					{ false } 
			};
			host.setBlockedTiles(shapes, trueFalse);
		}
		if (Selection.isSelected(40)) {
			host.openOverlay(true);
		}
		// Two HUD ids, 38 at 313,173 and 144 at 316,184; checkStep10 tests both on tile result 1.
		int data[] = new int[] { 38, 144 };
		int shapes[][] = new int[][] { { 313, 173 }, {316,184} };
		host.initHudLayer(shapes, data, "/other/tan");
	}

	private void showStep11() {
		// Map 11 has no HUD and no checkStep. 34 builds five rows and hides all of them, 36 builds
		// three visible rows, and 142 builds one hidden row. Each of the three ids also opens the
		// overlay.
		if (Selection.isSelected(34)) {
			int[][] data = { 
					{ 1, 338, 503 , 4},
					{ 1, 378, 503 ,4}, 
					{ 1, 358, 523  ,4},
					{ 5, 343, 563 , 4,-2,0},
					{ 5, 373, 563 , 4}
			};
			host.initNpcLayer(data);
			// The bound 5 equals the five rows of the 34 branch, so every sprite built from them
			// is hidden.
			for(int i=0;i<5;i++){
				host.npcLayer.setSpriteVisible(i, false);
			}
		} else if (Selection.isSelected(36)) {
			int[][] data = { 
					{ 1, 338, 523 ,4}, 
					{ 1, 378, 523 ,4},
					{ 1, 358, 543 ,4}
			};
			host.initNpcLayer(data);
		} else if (Selection.isSelected(142)) {
			int[][] data = { 
					{ 103, 323, 608 ,5},
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		}
		if (Selection.isSelected(34)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(36)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(142)) {
			host.openOverlay(true);
		}
	}

	private void showStep12() {
		// 80 hides the 54 row at index 3 through sprites[3]. Both 80 and 82 open the overlay, and
		// map 12 builds no HUD.
		if (Selection.isSelected(80)) {
			int[][] data = { 
					{ 2, 294, 306, 4}, 
					{ 2, 329, 306,4 },
					{ 1004, 388, 171, 1,0,15 },
					{ 54, 344, 195, 0},
					{ 65, 312, 281, 0}
			};
			host.initNpcLayer(data);
			host.npcLayer.sprites[3].setVisible(false);
		} else if (Selection.isSelected(82)) {
			int[][] data = { 
					{ 2, 245, 334, 8}, 
					{ 2, 365, 331, 8}
			};
			host.initNpcLayer(data);
		}
		if (Selection.isSelected(80)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(82)) {
			host.openOverlay(true);
		}
	}

	private void showStep13() {
		// Five NPC branches. 72 builds three rows whose shapes carry five, five and three points,
		// all flagged true. 76 and 86 mix true and false flags. 74 and 84 open nothing here, and
		// they are the two ids that checkStep13 tests.
		if (Selection.isSelected(72)) {
			int[][] data = { 
					{ 1, -1, -1, 8 }, 
					{ 2, -1, -1, 8 },
					{ 7, -1, -1, 8 }
			};
			host.initNpcLayer(data);
			int[][] shapes = { 
					{ 0, 152, 430, 177, 583, 325, 364, 492, 518, 503, 389 }, 
					{ 1, 131, 398, 260, 415, 376, 408, 522, 636, 516, 317 }, 
					{ 2, 142, 549, 329, 447, 526, 586 } };
			boolean[][] trueFalse = { 
					{ true, true, true, true, true }, 
					{ true, true, true, true, true }, 
					{ true, true, true } };
			host.setBlockedTiles(shapes, trueFalse);
		} else if (Selection.isSelected(74)) {
			int[][] data = { 
					{ 13, 319, 190,4 }
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		} else if (Selection.isSelected(76)) {
			// Row 0 gets 319,190 through shapes, the same point where 74 places its 13 row
			// directly.
			int[][] data = { 
					{ 13, -1, -1, 4 }, 
					{ 2, -1, -1, 4 }, 
					{ 14, -1, -1, 4 },
					{ 1004, -1, -1, 4 },
					{ 1003, -1, -1, 4 },
					{ 103, -1, -1, 5 }
			};
			host.initNpcLayer(data);
			int[][] shapes = { 
					{ 0, 319, 190 }, 
					{ 1, 244, 240, 269, 230, 344, 190, 369, 230, 394, 240 }, 
					{ 2, 319, 200 }, 
					{ 3, 319, 255 }, 
					{ 4, 339, 275 }, 
					{ 5, 299, 275 } };
			boolean[][] trueFalse = { 
					{ true }, 
					{ false, false, false, false, false }, 
					{ false }, 
					{ false }, 
					{ false }, 
					{ true } };
			host.setBlockedTiles(shapes, trueFalse);
		} else if (Selection.isSelected(84)) {
			int[][] data = { 
					{2,-1,-1,4},
					{1,-1,-1,4},
					{14,-1,-1,4}
			};
			host.initNpcLayer(data);
			int[][] shapes = { 
					{ 0, 295, 185, 345, 185 }, 
					{ 1, 270, 195, 370, 195 },
					{2, 320, 195}
			};
			boolean[][] trueFalse = { 
					{ false,false }, 
					{ false,false }, 
					{false}
					};
			host.setBlockedTiles(shapes, trueFalse);
		}else if (Selection.isSelected(86)) {
			int[][] data = { 
					{2,-1,-1,8},
					{1,-1,-1,8},
					{14,-1,-1,4},
					{103,-1,-1,6},
					{52,-1,-1,0},
					{1000,-1,-1,0}
			};
			host.initNpcLayer(data);
			int[][] shapes = { 
					{ 0, 264, 282, 396, 203 }, 
					{ 1, 233, 193, 396, 261 },
					{2, 320, 195},
					{3, 360, 185},
					{4, 340, 185},
					{5, 320, 101}
			};
			boolean[][] trueFalse = { 
					{ true,true }, 
					{ true,true }, 
					{ true },
					{false},
					{false},
					{false}
					};
			host.setBlockedTiles(shapes, trueFalse);
		}
		if (Selection.isSelected(72)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(76)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(86)) {
			host.openOverlay(true);
		}
		// Both HUD ids use the same point, 309,197.
		int data[] = new int[] { 74, 84 };
		int shapes[][] = new int[][] { { 309, 197 } ,{309,197}};
		host.initHudLayer(shapes, data, "/other/tan");
	}
	
	private void showStep14() {
		// 64 builds two rows with all flags false, and 66 builds six rows with all flags true. The
		// overlay test checks 62, 66 and 88. So 62 and 88 open it with no NPC setup, while 64, the
		// id that checkStep14 tests, opens nothing.
		if (Selection.isSelected(64)) {
			int[][] data = { 
					{ 1, -1, -1, 4 }, 
					{ 2, -1, -1, 4 },
			};
			host.initNpcLayer(data);
			int[][] shapes = { 
					{ 0, 374,364,424,364 }, 
					{ 1, 349, 374, 449, 374, 399, 374 },
					 };
			boolean[][] trueFalse = { 
					{ false, false }, 
					{ false, false, false } };
			host.setBlockedTiles(shapes, trueFalse);
		}else if (Selection.isSelected(66)) {
			int[][] data = { 
					{ 2,-1,-1,4 }, 
					{ 2,-1,-1,8},
					{ 1, -1, -1,8 }, 
					{ 101, -1, -1,5}, 
					{ 103, -1, -1,5 },
					{ 100, -1, -1,5 } 
			};
			host.initNpcLayer(data);
			int[][] shapes = { 
					{ 0, 399, 374 }, 
					{ 1, 349, 375, 463, 423 },
					{2,330,419,465,377},
					{3,399,449},
					{4,379,469},
					{5,419,469}
			};
			boolean[][] trueFalse = { 
					{ true }, 
					{ true, true }, 
					{true,true},
					{true},
					{true},
					{true}
					};
			host.setBlockedTiles(shapes, trueFalse);
		}
		if (Selection.isSelected(62)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(66)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(88)) {
			host.openOverlay(true);
		}
		int data[] = new int[] { 64 };
		int shapes[][] = new int[][] { { 330, 382 } };
		host.initHudLayer(shapes, data, "/other/tan");
	}
	
	private void showStep15() {
		// The fourth entry of the 61 row depends on the branch: 0 under 68, 2 under 70 and 3 in
		// the range branch below. Only 70 opens the overlay.
		if (Selection.isSelected(68)) {
			int[][] data = { 
					{ -9, 255, 222 ,0},
					{ 61, 336, 162, 0}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		}else if (Selection.isSelected(70)) {
			int[][] data = { 
					{ 61, 336, 162, 2}
			};
			host.initNpcLayer(data);
		}else if(Selection.selectedId>=72){
			int[][] data = { 
					{ 61, 336, 162, 3}
			};
			host.initNpcLayer(data);
		}
		if (Selection.isSelected(70)) {
			host.openOverlay(true);
		}
		int data[] = new int[] { 68 };
		int shapes[][] = new int[][] { { 320, 180 } };
		host.initHudLayer(shapes, data, "/other/tan");
	}
	
	private void showStep16() {
		// Only 60 does anything: it builds six rows and opens the overlay. Two of those rows are
		// 1002 rows with six entries. Map 16 builds no HUD.
		if (Selection.isSelected(60)) {
			int[][] data = { 
					{ 7, 261, 137, 4}, 
					{ 7, 341, 241, 5}, 
					{ 1002, 306, 152,0 ,0,16},
					{ 1002, 336, 152,1,0,14},
					{ 7,381,137,4},
					{7,301,241,5}
			};
			host.initNpcLayer(data);
		}
		if (Selection.isSelected(60)) {
			host.openOverlay(true);
		}
	}
	
	private void showStep17() {
		// 134 and 136 build the same four kinds of rows in the -1 form. They differ in row 0's
		// point (338,193 against 328,211), in row 0's fourth entry (8 against 4), and in the
		// flags: 134 sets only row 0 true, while 136 sets all of them true.
		if (Selection.isSelected(134)) {
			int[][] data = { 
					{ 15, -1, -1, 8,4,16 }, 
					{ 56, -1, -1, 0 }, 
					{ 55, -1, -1, 0 }, 
					{ 55, -1, -1, 1 } };
			host.initNpcLayer(data);
			int[][] shapes = { 
					{ 0, 338, 193 }, 
					{ 1, 291, 225 }, 
					{ 2, 297, 168, 282, 187 }, 
					{ 3, 299, 194 } };
			boolean[][] trueFalse = { 
					{ true }, 
					{ false }, 
					{ false, false }, 
					{ false } };
			host.setBlockedTiles(shapes, trueFalse);
		}else if (Selection.isSelected(136)) {
			int[][] data = { 
					{ 15, -1, -1, 4 }, 
					{ 56, -1, -1, 0 }, 
					{ 55, -1, -1, 0 }, 
					{ 55, -1, -1, 1 } };
			host.initNpcLayer(data);
			int[][] shapes = { 
					{ 0, 328, 211 }, 
					{ 1, 291, 225 }, 
					{ 2, 297, 168, 282, 187 }, 
					{ 3, 299, 194 } };
			boolean[][] trueFalse = {
					{ true }, 
					{ true }, 
					{ true, true }, 
					{ true } };
			host.setBlockedTiles(shapes, trueFalse);
		}
		if (Selection.isSelected(134)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(136)) {
			host.openOverlay(true);
		}
	}
	
	private void showStep18() {
		// 130 builds one hidden row and is the id that checkStep18 tests. The overlay opens for
		// 132 instead.
		if (Selection.isSelected(130)) {
			int[][] data = { 
					{-10,278,473,0,0,45}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		}
		if (Selection.isSelected(132)) {
			host.openOverlay(true);
		}
		int data[] = new int[] { 130 };
		int shapes[][] = new int[][] { { 420, 440 } };
		host.initHudLayer(shapes, data, "/other/tan");
	}
	
	private void showStep19() {
		// Both rows are hidden right after they are built. This map opens no overlay on back.
		if (Selection.isSelected(128)) {
			int[][] data = { 
					{103,369,460,5},
					{ -1, 254, 281,0,12,35}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
			host.npcLayer.setSpriteVisible(1, false);
		}
		int data[] = new int[] { 128 };
		int shapes[][] = new int[][] { { 314, 240 } };
		host.initHudLayer(shapes, data, "/other/tan");
	}
	
	private void showStep20() {
		// This step builds no NPCs and no HUD; with 106 selected it only opens the overlay.
		if (Selection.isSelected(106)) {
			host.openOverlay(true);
		}
	}
	
	private void showStep21() {
		// 108 builds one hidden row. 110 builds the same row visible plus a hidden 1004 row at
		// index 1, and it is the only id that opens the overlay.
		if (Selection.isSelected(108)) {
			int[][] data = { 
					{ -1, 284, 328 ,0,12,35}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		}else if (Selection.isSelected(110)) {
			int[][] data = { 
					{ -1, 284, 328 ,0,12,35},
					{1004,323,269,5}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(1, false);
		}
		if (Selection.isSelected(110)) {
			host.openOverlay(true);
		}
		int data[] = new int[] { 108 };
		int shapes[][] = new int[][] { { 418, 372 } };
		host.initHudLayer(shapes, data, "/other/tan");
	}
	
	private void showStep22() {
		// This map's 57 and 58 rows have eleven entries, unlike the rows elsewhere. Branch order
		// matters: the isSelected tests for 8, 118 and 120 run before the selectedId ranges, so a
		// range applies only when none of those three matched.
		if (Selection.isSelected(8)) {
			int[][] data = { 
					{ 58, 327, 131 ,0},
					{ 8, 327, 211, 4},
					{14, 327, 281, 5},
					{13, 327, 291, 5},
					{57, 560, 107 ,1,0,0,0,0,1,0,0},
					{57, 96, 107,3,0,0,0,0,1,0,0}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(3, false);
		}else if (Selection.isSelected(118)) {
			int[][] data = { 
					{ -11, 327, 232,0,-20,15},
					{ 58, 327, 151,1,0,0,0,0,1,0,0},
					{57, 560, 107,0,0,0,0,0,1,0,0},
					{57, 96, 107,2,0,0,0,0,1,0,0}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		}else if (Selection.isSelected(120)) {
			int[][] data = { 
					{102,327,202,4},
					{ 58, 327, 151,1,0,0,0,0,1,0,0},
					{57, 560, 107,0,0,0,0,0,1,0,0},
					{57, 96, 107,2,0,0,0,0,1,0,0}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		}else if (Selection.selectedId<8) {
			int[][] data = { 
					{58,327,151,0,0,0,0,0,1,0,0},
					{57, 560, 107,1,0,0,0,0,1,0,0},
					{57, 96, 107,3,0,0,0,0,1,0,0}
			};
			host.initNpcLayer(data);
		}else if (Selection.selectedId>=10&&Selection.selectedId<114) {
			int[][] data = { 
					{58,327,151,0,0,0,0,0,1,0,0},
					{57, 560, 107,1,0,0,0,0,1,0,0},
					{57, 96, 107,3,0,0,0,0,1,0,0}
			};
			host.initNpcLayer(data);
		}else if (Selection.selectedId>=114&&Selection.selectedId<116) {
			int[][] data = { 
					{58,327,151,0,0,0,0,0,1,0,0},
					{57, 560, 107,1,0,0,0,0,1,0,0},
					{57, 96, 107,3,0,0,0,0,1,0,0}
			};
			host.initNpcLayer(data);
		}else if (Selection.selectedId>=116&&Selection.selectedId<118) {
			int[][] data = { 
					{58,327,151,0,0,0,0,0,1,0,0},
					{57, 560, 107,1,0,0,0,0,1,0,0},
					{57, 96, 107,2,0,0,0,0,1,0,0}
			};
			host.initNpcLayer(data);
		}else {
			int[][] data = { 
					{58,327,151,2,0,0,0,0,1,0,0},
					{57, 560, 107,0,0,0,0,0,1,0,0},
					{57, 96, 107,2,0,0,0,0,1,0,0}
			};
			host.initNpcLayer(data);
		}
		if (Selection.isSelected(8)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(112)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(120)) {
			host.openOverlay(true);
		}
		// Three HUD ids, each with its own point. checkStep22 pairs tile results 1, 2 and 3 with
		// them in this order.
		int data[] = new int[] { 114,116,118 };
		int shapes[][] = new int[][] { {86,109},{547,110},{317,181} };
		host.initHudLayer(shapes, data, "/other/tan");
	}
	
	private void showStep23() {
		// 126, 138 and 140 build the same single row. The overlay opens for 96 and 138. 98, which
		// the HUD lists and checkStep23 accepts, builds nothing here.
		if (Selection.isSelected(126)) {
			int[][] data = { 
					{103,333,151,4,0,8}
			};
			host.initNpcLayer(data);
		}else if (Selection.isSelected(138)) {
			int[][] data = { 
					{103,333,151,4,0,8}
			};
			host.initNpcLayer(data);
		}else if (Selection.isSelected(140)) {
			int[][] data = { 
					{103,333,151,4,0,8}
			};
			host.initNpcLayer(data);
		}
		if (Selection.isSelected(96)) {
			host.openOverlay(true);
		} else if (Selection.isSelected(138)) {
			host.openOverlay(true);
		}
		// All four HUD ids share the point 294,160.
		int data[] = new int[] { 98,126,138,140 };
		int shapes[][] = new int[][] { {294,160},{294,160},{294,160},{294,160} };
		host.initHudLayer(shapes, data, "/other/tan");
	}
	
	private void showStep24() {
		// 24, 26 and 104 share the 53 and 60 rows but hide different rows. 24 hides rows 1 and 2,
		// 26 hides only its 1004 row, and 104 hides the 60 row. Any selectedId of 106 or more,
		// when none of those three matched, builds the two rows in swapped order, 60 first, and
		// hides neither. Only 26 opens the overlay.
		if (Selection.isSelected(24)) {
			int[][] data = { 
					{53,357,143,0},
					{60,249,172,0},
					{-1,245,218,0,12,35}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(1, false);
			host.npcLayer.setSpriteVisible(2, false);
		}else if (Selection.isSelected(26)) {
			int[][] data = { 
					{53,357,143,0},
					{60,249,172,0},
					{-1,245,218,0,12,35},
					{1004,369,218,0}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(3, false);
		}else if (Selection.isSelected(104)) {
			int[][] data = { 
					{53,357,143,0},
					{60,249,172,0}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(1, false);
		}else if (Selection.selectedId>=106) {
			int[][] data = { 
					{60,249,172,0},
					{53,357,143,0}
			};
			host.initNpcLayer(data);
		}		
		if (Selection.isSelected(26)) {
			host.openOverlay(true);
		}
		int data[] = new int[] { 24,104 };
		int shapes[][] = new int[][] { {342,131},{342,131} };
		host.initHudLayer(shapes, data, "/other/tan");
	}
	
	private void showStep25() {
		// 22 places the 4 row at 425,411, hidden. 100 and 102 place it at 275,217 after a -4 row.
		// 102 also inserts a 3 row at index 1, which moves the 4 row to index 2. So 100 hides
		// indices 0 and 1, while 102 hides 1 and 2 and leaves the -4 row visible.
		if (Selection.isSelected(22)) {
			int[][] data = { 
					{4,425,411,4,10,-24}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		}else if (Selection.isSelected(100)) {
			int[][] data = { 
					{-4,275,217,0},
					{4,275,217,4,10,-24}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
			host.npcLayer.setSpriteVisible(1, false);
		}else if (Selection.isSelected(102)) {
			int[][] data = { 
					{-4,275,217,0},
					{3,319,197,7},
					{4,275,217,4,10,-24}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(1, false);
			host.npcLayer.setSpriteVisible(2, false);
		}	
		if (Selection.isSelected(102)) {
			host.openOverlay(true);
		}
		// 22 sits at 471,512 and 100 at 286,151. checkStep25 tests 22 on tile results 2 and 3, and
		// 100 on result 4.
		int data[] = new int[] { 22,100 };
		int shapes[][] = new int[][] { {471,512},{286,151} };
		host.initHudLayer(shapes, data, "/other/tan");
	}
	
	private void showStep26() {
		// 18 places one hidden -4 row. 20 adds a 4 row and hides only that one, at index 1. 164
		// places one hidden 3 row. The overlay opens for 20, 124 and 164.
		if (Selection.isSelected(18)) {
			int[][] data = { 
					{-4,317,186,0,20,31 }
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		}else if (Selection.isSelected(20)) {
			int[][] data = { 
					{-4,317,186,0,20,31 },
					{4,368,186,4,10,-24}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(1, false);
		}else if (Selection.isSelected(164)) {
			int[][] data = { 
					{3,383,243,6}
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
		}		
		if (Selection.isSelected(20)) {
			host.openOverlay(true);
		}else if (Selection.isSelected(124)) {
			host.openOverlay(true);
		}else if (Selection.isSelected(164)) {
			host.openOverlay(true);
		}
		// Four HUD ids. 96 is listed with the point 20,150, but checkStep26 tests only 16, 18 and
		// 94.
		int data[] = new int[] { 16,18,94,96 };
		int shapes[][] = new int[][] { {360,210},{401,125},{370,206},{20,150} };
		host.initHudLayer(shapes, data, "/other/tan");
	}
	
	private void showStep27() {
		// A single else-if chain does both jobs here. 12 builds two hidden rows and opens nothing,
		// while 10, 14 and 92 only open the overlay.
		if (Selection.isSelected(12)) {
			int[][] data = { 
					{-3,241,302,0,4,28 },
					{-2,298,265,0,7,20 } 
			};
			host.initNpcLayer(data);
			host.npcLayer.setSpriteVisible(0, false);
			host.npcLayer.setSpriteVisible(1, false);
		}else if (Selection.isSelected(10)) {
			host.openOverlay(true);
		}else if (Selection.isSelected(14)) {
			host.openOverlay(true);
		}else if (Selection.isSelected(92)) {
			host.openOverlay(true);
		}		
		// HUD ids 11 and 12 share the point 313,176, and only 12 is tested by checkStep27.
		int data[] = new int[] { 11,12 };
		int shapes[][] = new int[][] { {313,176},{313,176} };
		host.initHudLayer(shapes, data, "/other/tan");
	}
	
	/**
	 * Runs the checkStepN for the current host.mapIndex. Maps 1, 4, 11, 12, 16 and 20 have no
	 * case, so ok there does nothing. The cases are not in numeric order, which does not change
	 * how the switch dispatches.
	 */
	@Override
	public void onOk() {
		switch (host.mapIndex) {
		case 2:
			checkStep2();
			break;
		case 3:
			checkStep3();
			break;
		case 5:
			checkStep5();
			break;
		case 6:
			checkStep6();
			break;
		case 7:
			checkStep7();
			break;
		case 8:
			checkStep8();
			break;
		case 9:
			checkStep9();
			break;
		case 10:
			checkStep10();
			break;
		case 27:
			checkStep27();
			break;
		case 24:
			checkStep24();
			break;
		case 25:
			checkStep25();
			break;
		case 23:
			checkStep23();
			break;
		case 22:
			checkStep22();
			break;
		case 26:
			checkStep26();
			break;
		case 13:
			checkStep13();
			break;
		case 14:
			checkStep14();
			break;
		case 18:
			checkStep18();
			break;
		case 17:
			checkStep17();
			break;
		case 19:
			checkStep19();
			break;
		case 21:
			checkStep21();
			break;
		case 15:
			checkStep15();
			break;
		}
	}

	/**
	 * Runs the showStepN for host.mapIndex. Every map from 1 to 27 has a case, and any other index
	 * does nothing.
	 */
	@Override
	public void onBack() {
		switch (host.mapIndex) {
		case 1:
			showStep1();
			break;
		case 2:
			showStep2();
			break;
		case 3:
			showStep3();
			break;
		case 4:
			showStep4();
			break;
		case 5:
			showStep5();
			break;
		case 6:
			showStep6();
			break;
		case 7:
			showStep7();
			break;
		case 8:
			showStep8();
			break;
		case 9:
			showStep9();
			break;
		case 10:
			showStep10();
			break;
		case 11:
			showStep11();
			break;
		case 12:
			showStep12();
			break;
		case 13:
			showStep13();
			break;
		case 14:
			showStep14();
			break;
		case 15:
			showStep15();
			break;
		case 16:
			showStep16();
			break;
		case 17:
			showStep17();
			break;
		case 18:
			showStep18();
			break;
		case 19:
			showStep19();
			break;
		case 20:
			showStep20();
			break;
		case 21:
			showStep21();
			break;
		case 22:
			showStep22();
			break;
		case 23:
			showStep23();
			break;
		case 24:
			showStep24();
			break;
		case 25:
			showStep25();
			break;
		case 26:
			showStep26();
			break;
		case 27:
			showStep27();
			break;
		}
	}
}
