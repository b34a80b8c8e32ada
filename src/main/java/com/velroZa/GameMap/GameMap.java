/*
 * Loads a tile map from a binary resource and draws it in layers around a caller-supplied
 * MapRender. readMap builds the tile images, the named layers in file order and one shared
 * collision grid, and optionally a MapBuffer that caches the tiled layers up to the base layer. x
 * and y are the map's pixel offset on screen, changed by scrollX, scrollY, setPosition and
 * focusLayer. paint draws the layers up to the base layer, then the renderer, then the remaining
 * layers; collision queries go to collLayer, so a map must be read before they are used.
 */
package com.velroZa.GameMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.devicecfg.DeviceConfig;
import com.velroZa.CommonDefine.MINIMap;
import com.velroZa.MINIIO.SInputStream;
import com.velroZa.lGame.lLayer;
import com.velroZa.lGame.lTiledImage;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

public class GameMap {

	private int columns;

	private int rows;

	private lTiledImage tileImage;

	public int tileWidth, tileHeight;

	public int width, height;

	/**
	 * Maps each layer name to its lLayer in file order; this order is also the drawing order in
	 * paint.
	 */
	private MINIMap layers = new MINIMap();

	public int x, y;

	private MapBuffer buffer;

	private boolean drawAllLayers = false;

	private MapRender mapRender = null;

	private boolean loaded = false;

	private boolean useBuffer;

	private String baseLayerName;

	public String name;

	public lCollLayer collLayer;

	/**
	 * Last scroll direction: 1 and 2 for positive and non-positive x steps, 3 and 4 for y steps;
	 * paint uses it to offset the upper layers.
	 */
	public byte moveDirection;

	public GameMap(boolean useBuffer, String baseLayerName) {
		this.useBuffer = useBuffer;
		this.baseLayerName = baseLayerName;
	}

	private String swapRForL(String spriteResFileFull) {
		StringBuffer buff = new StringBuffer();
		// Replaces the character five from the end only if it is 'R', so "treeR.png" becomes
		// "treeL.png"; every other character is copied unchanged.
		for (int i = 0; i < spriteResFileFull.length(); i++) {
			if (i == spriteResFileFull.length() - 5 && spriteResFileFull.charAt(i) == 'R')
				buff.append('L');
			else
				buff.append(spriteResFileFull.charAt(i));
		}
		return buff.toString();
	}

	private static String normalizeSeparators(String input) {
		char[] chars = input.toCharArray();
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\\')
				buff.append('/');
			else
				buff.append(chars[i]);
		}
		return buff.toString();
	}

	public int queryData(String name, int x, int y, int width, int height) {
		lDataLayer dataLayer = (lDataLayer) getLayer(name);
		return dataLayer.indexOfOverlap(x, y, width, height);
	}

	public void release() {
		if (collLayer != null) {
			collLayer.release();
			collLayer = null;
		}

		if (tileImage != null) {
			tileImage.release();
			tileImage = null;
		}

		if (mapRender != null) {
			mapRender = null;
		}

		if (buffer != null) {
			buffer.release();
			buffer = null;
		}
	}

	public void setRender(MapRender render) {
		mapRender = render;
	}

	public void focusLayer(lLayer layer, int targetX, int targetY) {
		// Centres the target on screen, then clamps so the map edges stay on screen; with a
		// 240-pixel screen and a 480-pixel map, targetX 400 gives -280, clamped to -240. For a map
		// narrower than the screen the right-edge clamp runs last and leaves x positive.
		this.x = -(targetX - DeviceConfig.layoutWidth / 2);
		this.y = -(targetY - DeviceConfig.layoutHeight / 2);
		layer.setPosition(targetX, targetY);

		if (x > 0)
			x = 0;
		if (y > 0)
			y = 0;
		if (x + width < DeviceConfig.layoutWidth)
			x = DeviceConfig.layoutWidth - width;
		if (y + height < DeviceConfig.layoutHeight)
			y = DeviceConfig.layoutHeight - height;

		if (useBuffer)
			buffer.reposition(x, y);
	}

	public void load(String resFolder, String mapFileName) throws Exception {

		InputStream iStream = MIDPHelper.d(mapFileName.getClass(), resFolder
				+ "/" + mapFileName);
		SInputStream sIs = new SInputStream(iStream);

		if (!readMap(resFolder, sIs)) {
			throw new Exception("map file (" + resFolder + "/" + mapFileName
					+ ") error!");
		}

		sIs.close();
		iStream.close();
	}

	public void setDrawAllLayers(boolean draw) {
		drawAllLayers = draw;
	}

	public boolean collides(int x, int y, int width, int height) {
		// When DeviceConfig.isEnabled is false, no rectangle is ever reported as colliding.
		return DeviceConfig.isEnabled ? collLayer.overlapsRect(x, y,
				width, height) : false;
	}

	public boolean collidesWith(lLayer layer) {
		return collLayer.overlapsLayer(layer);
	}

	public boolean readMap(String resFolder, SInputStream sIs)
			throws IOException {
		if (sIs.readInt() != 0x4567) { // Check Magic is 0x4567.
			return false;
		}

		// After the magic come the map name, tile width and height, then column and row counts;
		// pixel size is count times tile size, so 30 columns of 16 pixels give 480.
		int type;
		name = sIs.readUTF();
		tileWidth = sIs.readInt();
		tileHeight = sIs.readInt();
		columns = sIs.readInt();
		rows = sIs.readInt();
		width = columns * tileWidth;
		height = rows * tileHeight;

		tileImage = new lTiledImage(tileWidth, tileHeight);
		collLayer = new lCollLayer(columns, rows, tileWidth, tileHeight);
		if (useBuffer)
			buffer = new MapBuffer(tileWidth, tileHeight);

		// The tile image count and the layer count are single bytes read with read().
		int tileImageCount = sIs.read();
		for (int i = 0; i < tileImageCount; i++) {
			String spriteResFileFull = sIs.readUTF();
			Image tileImg;
			// a name ending in 'R' is loaded from its 'L' counterpart and mirrored
			if (normalizeSeparators(resFolder + spriteResFileFull).charAt(
					normalizeSeparators(resFolder + spriteResFileFull).length() - 5) == 'R') {
				Image image = Image
						.createImage(swapRForL(normalizeSeparators(resFolder
								+ spriteResFileFull)));
				// The transform value 2 is the MIDP mirror constant.
				tileImg = Image.createImage(image, 0, 0,
						image.getWidth(), image.getHeight(), 2);
			} else {
				tileImg = Image
						.createImage(normalizeSeparators(resFolder
								+ spriteResFileFull));
			}
			tileImage.addImage(tileImg);

		}

		int layerCount = sIs.read();
		// Tiled layers go into the buffer up to and including the one named baseLayerName; the
		// flag clears only after that layer has been pushed.
		boolean beBaseLayerPushed = true;

		for (int i = 0; i < layerCount; ++i) {

			type = sIs.readByte();

			switch (type) {
			case 0: {
				String name = sIs.readUTF();
				lTiledLayer tiledLayer = new lTiledLayer(columns, rows,
						tileImage);

				for (int row = 0; row < rows; row++) {
					for (int col = 0; col < columns; col++) {
						// Cells are stored row by row as shorts, rows times columns of them.
						tiledLayer.setCell(col, row, sIs.readShort());
					}
				}

				// put ignores a name already present, so a later layer with the same name is not
				// stored in layers.
				layers.put(name, tiledLayer);

				if (beBaseLayerPushed && useBuffer) {
					buffer.addLayer(tiledLayer);
				}

				if (name.equals(baseLayerName)) {
					beBaseLayerPushed = false;
				}
			}
				break;

			case 1:// no anim layer
				break;

			case 2: {
				String name = sIs.readUTF();
				int x, y, height;
				// The data layer's x, y and height are single bytes; an int rectangle count
				// follows, then four shorts for each rectangle.
				x = sIs.read();
				y = sIs.read();
				height = sIs.read();
				lDataLayer dataLayer = new lDataLayer(x, y, height,
						tileWidth, tileHeight);
				int rectCount = sIs.readInt();
				int rect_x, rect_y, rext_w, rect_h;
				for (int h = 0; h < rectCount; h++) {
					rect_x = sIs.readShort();
					rect_y = sIs.readShort();
					rext_w = sIs.readShort();
					rect_h = sIs.readShort();
					dataLayer.addRect(rect_x, rect_y, rext_w, rect_h);
				}
				layers.put(name, dataLayer);
			}
				break;

			case 3: {
				String name = sIs.readUTF();
				for (int row = 0; row < rows; row++) {
					for (int col = 0; col < columns; col++) {
						collLayer.setCell(col, row, sIs.readByte());
					}
				}
				// The shared collLayer is stored here, so the cells read in this case are the ones
				// collides and collidesWith test.
				layers.put(name, collLayer);
			}
				break;

			default:
				break;
			}
		}

		if (useBuffer)
			buffer.reposition(0, 0);

		x = y = 0;
		loaded = true;

		return true;
	}

	public int[][] getDataCells(String name) {
		lDataLayer dataLayer = (lDataLayer) getLayer(name);
		int[][] points;

		// Null only when no layer has this name; otherwise each row of the result holds one
		// rectangle's centre x and y.
		if (dataLayer == null) {
			return null;
		} else {
			points = new int[dataLayer.getSize()][2];

			for (int i = 0; i < dataLayer.getSize(); ++i) {
				points[i][0] = dataLayer.getCenterX(i);
				points[i][1] = dataLayer.getCenterY(i);
			}
		}

		return points;
	}

	public lLayer getLayer(String name) {
		return (lLayer) layers.get(name);
	}

	public int indexOfLayer(String name) {
		return layers.keys.indexOf(name);
	}

	public void scrollX(int offsetX) {
		x += offsetX;

		if (offsetX > 0) {
			moveDirection = 1;
		} else {
			moveDirection = 2;
		}
	}

	public void scrollY(int offsetY) {
		y += offsetY;

		if (offsetY > 0) {
			moveDirection = 3;
		} else {
			moveDirection = 4;
		}
	}

	public void paint(Graphics g) {

		if (!loaded) {
			return;
		}

		// indexOf gives -1 for a missing base layer, making this 0, so every layer is then drawn
		// before the renderer and none after it.
		int baseLayerIndex = indexOfLayer(baseLayerName) + 1;

		if (baseLayerIndex <= 0) {
			baseLayerIndex = layers.getCount();
		}

		int scroll_y = 0;
		int scroll_x = 0;

		// In buffered mode the cached image stands in for the lower layers, so non-tiled layers
		// below the base are not drawn.
		if (useBuffer) {
			buffer.move(x, y);
			buffer.paint(g);
		} else {
			for (int i = 0; i < baseLayerIndex; ++i) {

				lLayer l = (lLayer) layers.valueAt(i);
				// A layer is drawn only if its type is 0 or drawAllLayers is set; the collision
				// layer has type 3, so it shows only with drawAllLayers.
				if (l.getType() == 0 || drawAllLayers) {
					l.paint(g, x, y);
				}
			}
		}

		// setRender must have been called before a loaded map is painted.
		mapRender.render(g, x, y);

		// Upper layers are offset by DeviceConfig.defaultColor against the last scroll direction;
		// only one axis gets an offset because one direction is stored.
		if (moveDirection == 1) {
			scroll_x = -DeviceConfig.defaultColor;
		} else if (moveDirection == 2) {
			scroll_x = DeviceConfig.defaultColor;
		}

		if (moveDirection == 3) {
			scroll_y = -DeviceConfig.defaultColor;
		} else if (moveDirection == 4) {
			scroll_y = DeviceConfig.defaultColor;
		}

		for (int i = baseLayerIndex; i < layers.getCount(); ++i) {
			lLayer l = (lLayer) layers.valueAt(i);
			if (l.getType() == 0 || drawAllLayers)
				l.paint(g, x + scroll_x, y + scroll_y);
		}

	}

	public void setPosition(int offsetX, int offsetY) {
		// Resets the offset and applies both steps, so moveDirection ends as 3 or 4 from the y
		// step.
		x = y = 0;
		scrollX(offsetX);
		scrollY(offsetY);
		if (useBuffer)
			buffer.reposition(x, y);
	}

}
