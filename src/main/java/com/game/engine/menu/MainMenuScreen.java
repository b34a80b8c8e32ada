/*
 * Configures the main menu by filling the GameScreen base with text arrays, item type codes,
 * colours and offsets, choosing between two item lists by DeviceConfig.fontName. init passes
 * everything through configureLayout, setTexts and setLogoOffsets, and initMenu installs a
 * TipLoadingScreen as the game layer. drawOverlay paints two cut-outs of the shared press image,
 * and the remaining page, pointer and key hooks are left empty.
 */
package com.game.engine.menu;

import javax.microedition.lcdui.Graphics;
import com.a.a.devicecfg.DeviceConfig;
import com.app.core.screen.GameScreen;
import com.game.core.loading.TipLoadingScreen;

import zenmeRix.main.GameMidlet;

public class MainMenuScreen extends GameScreen {

	public MainMenuScreen(GameMidlet gameMidlet, boolean flag) {
		super(gameMidlet, flag);
	}

	@Override
	public void drawExtraPage(Graphics g) {
	}

	@Override
	public void drawMenuOverlay(Graphics g) {
	}

	@Override
	public void drawSpecialView(Graphics g) {
	}

	@Override
	public void drawOverlay(Graphics g) {
		// Each clip exposes one region of pressImage. With the image at (22,134), the 138x138
		// window at (30,192) shows the image area from (8,58) to (146,196); the second window
		// shows the area starting at (167,83). Resetting the clip afterwards keeps later drawing
		// unclipped.
		g.setClip(30, 192, 138, 138);
		g.drawImage(DeviceConfig.pressImage, 22, 134, 20);
		g.setClip(512, 231, 98, 99);
		g.drawImage(DeviceConfig.pressImage, 345, 148, 20);
		g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
	}

	@Override
	public void drawInfo(Graphics g) {
	}

	@Override
	public void drawHelpScreen(Graphics g) {
	}

	@Override
	public void onExtraPointer(int i, int j) {
	}

	@Override
	public void onInfoPointer(int i, int j) {
	}

	@Override
	public void onHelpPointer(int i, int j) {
	}

	@Override
	public void onExtraKey(int i) {
	}

	@Override
	public void onInfoKey(int i) {
	}

	@Override
	public void onHelpKey(int i) {
	}

	@Override
	public void init() {
		hideBar = true;
		String musicPrompt[];
		String exitPrompt[];
		String menuItems[];
		int itemOffsets[];
		int itemColors[];
		String moreGamesUrl;
		// CMCC builds add a "more games" entry that opens the operator's portal
		if (DeviceConfig.fontName.equals("CMCC")) {
			menuItems = new String[] {
					"\u65B0\u6E38\u620F", "\u8BFB\u53D6\u8FDB\u5EA6", "\u66F4\u591A\u6E38\u620F", "\u6E38\u620F\u5E2E\u52A9", "\u6E38\u620F\u8BBE\u7F6E", "\u6E38\u620F\u5173\u4E8E",
					"\u9000\u51FA\u6E38\u620F"
			};
			// The type codes run parallel to menuItems, one per entry. This branch inserts code 8
			// at index 2 for its extra entry, so both arrays have seven elements and the later
			// codes shift by one position.
			setItemTypes(new int[] {
					0, 1, 8, 2, 3, 4, 5
			});
			musicPrompt = new String[] {
					"\u662F\u5426\u5F00\u542F\u6E38\u620F\u97F3\u4E50\uFF1F", "\u662F", "\u5426"
			};
			exitPrompt = new String[] {
					"\u60A8\u786E\u8BA4\u9000\u51FA\u6E38\u620F\u5417\uFF1F", "\u786E\u8BA4", "\u8FD4\u56DE"
			};
			itemColors = new int[] {
					0xFF9100, 0
			};
			itemOffsets = new int[] {
					50, 50
			};
			moreGamesUrl = "http://g.10086.cn/e/action/middle";
		} else {
			menuItems = new String[] {
					"\u65B0\u6E38\u620F", "\u8BFB\u53D6\u8FDB\u5EA6", "\u6E38\u620F\u5E2E\u52A9", "\u6E38\u620F\u8BBE\u7F6E", "\u6E38\u620F\u5173\u4E8E", "\u9000\u51FA\u6E38\u620F"
			};
			setItemTypes(new int[] {
					0, 1, 2, 3, 4, 5
			});
			musicPrompt = new String[] {
					"\u662F\u5426\u5F00\u542F\u6E38\u620F\u97F3\u4E50\uFF1F", "\u662F", "\u5426"
			};
			exitPrompt = new String[] {
					"\u60A8\u786E\u8BA4\u9000\u51FA\u6E38\u620F\u5417\uFF1F", "\u786E\u8BA4", "\u8FD4\u56DE"
			};
			itemColors = new int[] {
					0xFF9100, 0
			};
			itemOffsets = new int[] {
					50, 50
			};
			moreGamesUrl = null;
		}
		// Both branches share the prompts, colours and offsets; only the item list, the type codes
		// and the URL, which is null in the other branch, differ by the time they reach
		// configureLayout.
		configureLayout(0, itemOffsets, itemColors, menuItems, 327, 0, 0xFFFFFF, 0x000000, moreGamesUrl, musicPrompt, exitPrompt);
		setTexts(new String[] {
				"\u97F3\u4E50", "<\u6309\u65B9\u5411\u952E\u8C03\u8282>", "\u8BE6\u7EC6"
		}, new String[] {
				"<\u63D0\u793A>", "\u5DF2\u6709\u5B58\u6863\u5C06\u88AB\u8986\u76D6", "\u662F\u5426\u786E\u8BA4?"
		});
		setLogoOffsets(new int[][] {
				{
						0, 0
				}, {
						0, 0
				}
		});
	}

	@Override
	public void releaseLevel() {
	}

	@Override
	public void initMenu() {
		gameLayer = new TipLoadingScreen();
	}
}
