/*
 * Holds a set of map events, each a position and a type, and draws only those whose type matches
 * the globally selected id. load must run before paintEvents, since it loads the image and fills
 * both arrays. release drops every reference, after which paintEvents cannot be called.
 */
package com.game.dialog;

import com.galvilin.state.Selection;
import com.a.a.devicecfg.DeviceConfig;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.lang.reflect.Array;

public class EventLayer {
	public Image image;
	public int[][] eventPositions;
	public int[] eventTypes;
	int[] tmpX = new int[1], tmpY = new int[1];
	GameScene owner;

	public EventLayer(GameScene gs) {
		owner = gs;
	}

	/*************** 事件 *************************************************************************/
	/**
	 * 主要的工作是分配image,eventPositions,eventTypes的空间
	 */
	/* p,eventIds分别是事件的坐标和类型 */
	public void load(int[][] p, int[] eventIds, String eventPicPath) {
		image = Effects.loadImage(eventPicPath);

		int[] inTwoDimensions = new int[2];
		inTwoDimensions[0] = p.length;
		inTwoDimensions[1] = 2;
		// Builds an int[p.length][2] reflectively; values are copied in below, so later changes to
		// p do not reach this layer.
		eventPositions = (int[][]) Array.newInstance(int.class,
				inTwoDimensions);

		// 分配eventTypes的空间,注意用eventIds来为eventTypes分配空间
		eventTypes = new int[eventIds.length];

		// The loop runs over p but reads eventIds[i], and paintEvents runs over eventTypes, so
		// both inputs are expected to have the same length.
		for (int i = 0; i < p.length; i++) {
			eventPositions[i][0] = p[i][0];
			eventPositions[i][1] = p[i][1];

			eventTypes[i] = eventIds[i];
		}

	}

	public void release() {
		if (image != null) {
			image = null;
		}
		if (tmpX != null) {
			tmpX = null;
		}
		if (tmpY != null) {
			tmpY = null;
		}
		if (eventPositions != null) {
			for (int i = 0; i < eventPositions.length; i++) {
				eventPositions[i] = null;
			}
			eventPositions = null;
		}

		if (eventTypes != null) {
			eventTypes = null;
		}
		if (owner != null) {
			owner = null;
		}
	}

	public void paintEvents(Graphics g) {
		// 只画类型与当前选中id相同的事件
		for (int i = 0; i < eventTypes.length; i++) {
			if (Selection.selectedId == eventTypes[i]) {
				// Draws at the stored event position with keyMapJ entries as further arguments;
				// the same one-element tmpX and tmpY arrays are passed on every call instead of
				// new ones per frame.
				owner.paintAnimatedTile(image, 0, eventPositions[i][0],
						eventPositions[i][1], DeviceConfig.keyMapJ[0],
						DeviceConfig.keyMapJ[1], g, DeviceConfig.keyMapJ[2],
						tmpX, tmpY);
			}

		}
	}

}
