/*
 * Draws a grid of tiles from a tile set, where each cell holds a short whose high byte picks a
 * sheet and whose low byte is the frame number plus one. The grid is indexed [column][row], and
 * its pixel size is the column and row counts times the tile set's tile size. paint draws only the
 * cells that fit the device layout area, starting at the layer position plus an offset. paintRow,
 * paintColumn and paintGrid draw a strip or the whole grid at positions the caller supplies.
 */
package com.velroZa.GameMap;

import com.a.a.devicecfg.DeviceConfig;
import javax.microedition.lcdui.Graphics;
import com.velroZa.lGame.lLayer;
import com.velroZa.lGame.lTiledImage;

public class lTiledLayer extends lLayer{
    private int cols;
    private int rows;
    private lTiledImage tileSet;
    
    /**
     * Indexed [col][row]; zero or negative values mark empty cells.
     */
    private short cells[][];
    
    public lTiledLayer(int cols, int rows, lTiledImage tileSet){
        super(TYPE_TILED);
        this.tileSet = null;
        
        if(tileSet == null){
            throw new NullPointerException();
        }
        
        this.tileSet = tileSet;
        this.cols = cols;
        this.rows = rows;
        this.width = tileSet.getWidth() * this.cols;
        this.height = tileSet.getHeight() * this.rows;
        this.cells = new short[cols][rows];
    }
    
    public lTiledLayer(int cols, int rows, short cells[][], lTiledImage tileSet){
        super(TYPE_TILED);
        this.tileSet = null;
        
        if((tileSet == null) || (cells == null)){
            throw new NullPointerException();
        }
        
        this.tileSet = tileSet;
        this.cols = cols;
        this.rows = rows;
        this.width = tileSet.getWidth() * this.cols;
        this.height = tileSet.getHeight() * this.rows;
        // The caller's array is kept as is, so later setCell calls write into it, and its size is
        // not checked against cols and rows.
        this.cells = cells;
    }
    
    @Override
    public void release(){
        // Drops only the cell grid; the tile set stays referenced.
        cells = null;
    }
    
    public void setCell(int col, int row, short tileNo) {
        cells[col][row] = tileNo;
    }
    
    /**
     * Draws grid row topRow for cellNum cells, starting at column leftCol, into screen row slot
     * rowIdx, with x measured from the first drawn column; cells outside the grid are skipped
     * rather than wrapped.
     */
    public void paintRow(Graphics g, int rowIdx, int cellNum, int leftCol, int topRow){
        for(int i = leftCol; i < leftCol + cellNum; i++){
            if((topRow < 0) ||
               (topRow >= rows) ||
               (i < 0) ||
               (i >= cols)){
                continue;
            }
            
            short tileNo = cells[i][topRow];
            
            // Values below 1 include every short with the top bit set, so a high byte of 128 or
            // more is never drawn.
            if(tileNo < 1){
                continue;
            }
            
            // For example, 0x0203 decodes to sheet 2, frame 2.
            int imgNo = (tileNo & 0xff00) >> 8;
            int frame = (tileNo & 0x00ff) - 1;
            
            tileSet.drawTile(g, imgNo, frame, (i - leftCol) * tileSet.getWidth(), rowIdx * tileSet.getHeight());
        }
    }
    
    public void paintGrid(Graphics g, int x, int y){
        int nextX, nextY;
        nextY = y;
        //绘制一个完整的格子背景
        for (int row = 0; row < rows; row++) {
            nextX = x;
            for (int col = 0; col < cols; col++) {

                short data = cells[col][row];

                if (data > 0) {
                    int index = (data & 0xff00) >> 8;
                    int frame = (data & 0x00ff) - 1;
                    tileSet.drawTile(g, index, frame, nextX, nextY);
                }
                nextX += tileSet.getWidth();
            }
            nextY += tileSet.getHeight();
        }
    }
    
    /**
     * Column counterpart of paintRow: reads column leftCol starting at row topRow and places the
     * tiles in screen column slot colIdx.
     */
    public void paintColumn(Graphics g, int colIdx, int cellNum, int leftCol, int topRow){
        for(int i = topRow; i < topRow + cellNum; i++){
            if((leftCol < 0) || 
               (leftCol >= cols) || 
               (i < 0) ||
               (i >= rows)){
                continue;
            }
            
            short tileNo = cells[leftCol][i];
            
            if(tileNo < 1){
                continue;
            }
            
            // The mask keeps the value non-negative, so this unsigned shift gives the same result
            // as the signed shifts in the other methods.
            int imgNo = (tileNo & 0xff00) >>> 8;
            int frame = (tileNo & 0x00ff) - 1;
            
            tileSet.drawTile(g, imgNo, frame, colIdx * tileSet.getWidth(), (i - topRow) * tileSet.getHeight());
        }
    }
    
    public short getCell(int col, int row){
        return cells[col][row];
    }
    
    @Override
    public void paint(Graphics g){
        paint(g, 0, 0);
    }
    
    @Override
    public void paint(Graphics g, int ox, int oy){
        int leftTile = 0;
        int topTile = 0;
        int rightTile;
        int bottomTile;
        
        int offsetX;
        int offsetY;
        
        offsetX = this.x + ox;
        offsetY = this.y + oy;
        
        // Skips whole columns hidden left of the screen: with 16-pixel tiles and offsetX -40,
        // leftTile becomes 2 and offsetX becomes -8, so drawing starts at column 2, partly off
        // screen.
        if (offsetX < 0) {
            leftTile += -offsetX / tileSet.getWidth();
            offsetX += (leftTile * tileSet.getWidth());
        }

        if (offsetY < 0) {
            topTile += -offsetY / tileSet.getHeight();
            offsetY += (topTile * tileSet.getHeight());
        }
        // One extra column covers the partial tile at the right edge: continuing the example with
        // a layout width of 240, rightTile is 1 + 2 + 248 / 16 = 18, then clamped to cols.
        rightTile = 1 + leftTile + (DeviceConfig.layoutWidth - offsetX) / tileSet.getWidth();
        bottomTile = 1 + topTile + (DeviceConfig.layoutHeight - offsetY) / tileSet.getHeight();

        if (rightTile > cols) {
            rightTile = cols;
        }

        if (bottomTile > rows) {
            bottomTile = rows;
        }
        int x, y;
        y = offsetY;
        //绘制一个完整的格子背景
        for (int row = topTile; row < bottomTile; row++) {
            x = offsetX;
            for (int col = leftTile; col < rightTile; col++) {

                short data = cells[col][row];

                if (data > 0) {
                    int index = (data & 0xff00) >> 8;
                    int frame = (data & 0x00ff) - 1;
                    tileSet.drawTile(g, index, frame, x, y);
                }
                x += tileSet.getWidth();
            }
            y += tileSet.getHeight();
        }
    }
}
