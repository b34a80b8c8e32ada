/*
 * Holds a per-tile collision grid, indexed cells[col][row], for pixel-space overlap tests and
 * debug drawing. overlapsRect and overlapsLayer turn a pixel rectangle into an inclusive tile
 * range, clamp it to the grid and return true at the first cell equal to 1. paint fills every
 * non-zero visible cell in black.
 */
package com.velroZa.GameMap;

import javax.microedition.lcdui.Graphics;
import com.a.a.devicecfg.DeviceConfig;
import com.velroZa.lGame.lLayer;

public class lCollLayer extends lLayer {
	private byte[][] cells;
	public int tileWidth;
	public int tileHeight;

	public lCollLayer(int cols, int rows, int tileWidth, int tileHeight) {
		super(3);

		this.width = cols;
		this.height = rows;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		cells = new byte[this.width][this.height];
	}

	@Override
	public boolean overlapsRect(int x, int y, int w, int h) {
		boolean overlap = false;
		int startCol = x / tileWidth;
		int startRow = y / tileHeight;
		// End tiles come from x + w, so a range ending exactly on a tile edge includes the next
		// tile; x 10 and w 22 with 16-pixel tiles span columns 0 to 2. Truncating division maps x
		// from -15 to -1 to column 0.
		int endCol = (x + w) / tileWidth;
		int endRow = (y + h) / tileHeight;
		if (startCol < 0) {
			startCol = 0;
		}
		if (startRow < 0) {
			startRow = 0;
		}
		if (endCol >= width) {
			endCol = width - 1;
		}
		if (endRow >= height) {
			endRow = height - 1;
		}

		for (; startRow <= endRow; startRow++) {
			for (int col = startCol; col <= endCol; col++) {
				if (getCell(col, startRow) == 1) {
					return true;
				}
			}
		}

		return overlap;
	}

	@Override
	public boolean overlapsLayer(lLayer layer) {
		boolean overlap = false;

		int startCol = layer.getLeft() / tileWidth;
		int startRow = layer.getTop() / tileHeight;
		int endCol = (layer.getLeft() + layer.getSpanWidth()) / tileWidth;
		int endRow = (layer.getTop() + layer.getSpanHeight()) / tileHeight;
		if (startCol < 0) {
			startCol = 0;
		}
		if (startRow < 0) {
			startRow = 0;
		}
		if (endCol >= width) {
			endCol = width - 1;
		}
		if (endRow >= height) {
			endRow = height - 1;
		}

		for (; startRow <= endRow; startRow++) {
			for (int col = startCol; col <= endCol; ++col) {
				if (getCell(col, startRow) == 1) {
					return true;
				}
			}
		}

		return overlap;
	}

	public void fillCells(int col, int row, int numCols, int numRows) {
		// Pixel arguments become tiles by truncating division, so numCols 40 with 16-pixel tiles
		// marks two columns.
		int destCol = col / tileWidth;
		int destRow = row / tileHeight;
		int destNumCols = numCols / tileWidth;
		int destNumRows = numRows / tileHeight;

		for (int tx = destCol; tx < destCol + destNumCols; tx++) {
			for (int ty = destRow; ty < destRow + destNumRows; ty++) {

				cells[tx][ty] = 1;
			}
		}
	}

	public int getCell(int col, int row) {
		// Cells outside the grid read as 0, so they never count as colliding.
		if (col < 0 || col >= cells.length || row < 0
				|| row >= cells[0].length) {
			return 0;
		} else {
			return cells[col][row];
		}

	}

	@Override
	public void paint(Graphics g) {
		paint(g, 0, 0);
	}

	@Override
	public void paint(Graphics g, int offsetX, int offsetY) {

		int px = offsetX + x;
		int py = y + offsetY;
		int sCol = 0, sRow = 0, eCol, eRow;

		// Skips whole tiles left of the screen: px -37 with 16-pixel tiles gives sCol 2 and px -5.
		if (px < 0) {
			sCol -= px / tileWidth;
			px += sCol * tileWidth;
		}
		if (py < 0) {
			sRow -= py / tileHeight;
			py += sRow * tileHeight;
		}

		// One extra tile covers a partial tile at the far edge, then the end is clamped to the
		// grid.
		eCol = sCol + (DeviceConfig.layoutWidth - px) / tileWidth + 1;
		eRow = sRow + (DeviceConfig.layoutHeight - py) / tileHeight + 1;

		if (eCol > width) {
			eCol = width;
		}

		if (eRow > height) {
			eRow = height;
		}

		g.setColor(0x0);

		int ty, tx = px;

		for (; sRow < eRow; ++sRow) {
			// tx keeps the row's starting screen x, and ty steps across the columns as an x
			// position.
			ty = tx;
			for (int col = sCol; col < eCol; ++col) {

				if (cells[col][sRow] > 0) {
					g.fillRect(ty, py, tileWidth, tileHeight);
				}
				ty += tileWidth;
			}
			py += tileHeight;
		}
	}

	public void setCell(int col, int row, int value) {
		// Writes outside the grid are dropped without error.
		if (col < 0 || col >= cells.length || row < 0
				|| row >= cells[0].length) {
			// out of range: ignored
		} else {
			cells[col][row] = (byte) value;
		}
	}
}
