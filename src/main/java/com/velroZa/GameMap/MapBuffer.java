/*
 * Caches the tiled layers below the base layer in an off-screen image one screen plus two tiles
 * wide and high. reposition repaints the whole grid for a new offset; move keeps the image, copies
 * it by whole tiles with copyArea and repaints only the rows or columns that come into view. paint
 * draws the image at the sub-tile remainder, so a scroll that stays within a tile repaints
 * nothing.
 */
package com.velroZa.GameMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.devicecfg.DeviceConfig;
import com.velroZa.CommonDefine.MINIVector;

class MapBuffer {
	private MINIVector tiledLayers = new MINIVector();
	public int tileWidth, tileHeight, width, height;
	public int startCol, startRow, endCol, endRow;
	public Image bufferImage;
	public Graphics bufferGraphics;
	public int x, y;

	public void release() {
		bufferImage = null;
		tiledLayers.removeAllElements();
		tiledLayers = null;
	}

	public MapBuffer(int tileWidth, int tileHeight) {

		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		// The two extra tiles per axis cover partial tiles at both edges; a 240-pixel screen with
		// 16-pixel tiles gives 17 columns.
		this.width = DeviceConfig.layoutWidth / tileWidth + 2;
		this.height = DeviceConfig.layoutHeight / tileHeight + 2;

		bufferImage = Image.createImage(width * tileWidth, height * tileHeight);
		bufferGraphics = bufferImage.getGraphics();

		this.x = 0;
		this.y = 0;

		startCol = 0;
		startRow = 0;
		endCol = startCol + width;
		endRow = startRow + height;
	}

	public void addLayer(lTiledLayer layer) {
		tiledLayers.addElement(layer);
	}

	public void reposition(int x, int y) {
		// Integer division truncates toward zero, so x = -37 with 16-pixel tiles gives pos_x -32,
		// startCol 2 and a drawing offset of -5.
		int pos_x = (x / tileWidth) * tileWidth;
		int pos_y = (y / tileHeight) * tileHeight;

		startCol = -(pos_x / tileWidth);
		startRow = -(pos_y / tileHeight);
		endCol = startCol + width;
		endRow = startRow + height;

		for (int i = 0; i < tiledLayers.size(); ++i) {
			((lTiledLayer) tiledLayers.elementAt(i)).paintGrid(bufferGraphics, pos_x, pos_y);
		}
		this.x = x % tileWidth;
		this.y = y % tileHeight;
	}

	public void move(int x, int y) {
		int dx, dy, nCol, nRow;
		nCol = -(x / tileWidth);
		nRow = -(y / tileHeight);
		dx = nCol - startCol;
		dy = nRow - startRow;

		// Columns shift while startRow still holds the old row; shiftRows then copies those
		// columns and repaints the new rows across the full width using the updated startCol.
		this.x = x % tileWidth;
		this.y = y % tileHeight;

		startCol = -(x / tileWidth);
		endCol = startCol + width;
		shiftColumns(dx);

		startRow = -(y / tileHeight);
		endRow = startRow + height;
		shiftRows(dy);

	}

	private void shiftColumns(int n) {
		if (n > 0) {
			// Anchor 20 is TOP|LEFT. The image moves left by n tiles, and the last n buffer
			// columns are repainted from map column startCol + width - n onward.
			bufferGraphics.copyArea(n * tileWidth, 0, (width - n) * tileWidth, height * tileHeight, 0, 0, 20);

			int startCol = width - n;
			int rowCount = height;
			lTiledLayer layer;
			for (int i = 0; i < tiledLayers.size(); ++i) {
				layer = (lTiledLayer) tiledLayers.elementAt(i);
				for (int col = 0; col < n; ++col) {
					layer.paintColumn(bufferGraphics, startCol + col, rowCount, this.startCol + startCol + col, this.startRow);
				}
			}
		} else if (n < 0) {
			int startCol = 0;
			int rowCount = height;
			lTiledLayer layer;
			// For n < 0 the image moves right by -n tiles, and the first -n buffer columns are
			// repainted starting at map column startCol.
			bufferGraphics.copyArea(startCol, 0, (width + n) * tileWidth, height * tileHeight, -n * tileWidth, 0, 20);
			for (int i = 0; i < tiledLayers.size(); ++i) {
				layer = (lTiledLayer) tiledLayers.elementAt(i);
				for (int col = 0; col < Math.abs(n); ++col) {
					layer.paintColumn(bufferGraphics, startCol + col, rowCount, this.startCol + startCol + col, this.startRow);
				}
			}
		}
	}

	private void shiftRows(int n) {
		if (n > 0) {
			// Mirrors shiftColumns vertically: the content moves up and the bottom n rows are
			// repainted from the matching map rows.
			bufferGraphics.copyArea(0, n * tileHeight, width * tileWidth, (height - n) * tileHeight, 0, 0, 20);
			int startRow = height - n;
			int colCount = width;
			lTiledLayer layer;
			for (int i = 0; i < tiledLayers.size(); ++i) {
				layer = (lTiledLayer) tiledLayers.elementAt(i);
				for (int row = 0; row < n; ++row) {
					layer.paintRow(bufferGraphics, startRow + row, colCount, this.startCol, this.startRow + row + startRow);
				}
			}
		}
		if (n < 0) {
			int startRow = 0;
			int colCount = width;
			lTiledLayer layer;
			bufferGraphics.copyArea(0, startRow, width * tileWidth, (height + n) * tileHeight, 0, -n * tileHeight, 20);
			for (int i = 0; i < tiledLayers.size(); ++i) {
				layer = (lTiledLayer) tiledLayers.elementAt(i);
				for (int row = 0; row < Math.abs(n); ++row) {
					layer.paintRow(bufferGraphics, row, colCount, this.startCol, this.startRow + row);
				}
			}
		}
	}

	public void paint(Graphics g) {

		g.drawImage(bufferImage, x, y, 0);
	}
}
