/*
 * Holds a list of sprite sheets cut into tiles of one fixed size and draws single tiles from them.
 * drawTile addresses a tile by sheet index and a frame within that sheet. drawFrame takes one
 * running frame number counted across all sheets in the order they were added. Only whole tiles
 * count, so a strip narrower than a tile at a sheet's right or bottom edge is never drawn.
 */
package com.velroZa.lGame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.velroZa.CommonDefine.MINIVector;

public class lTiledImage extends MINIImages{
    private MINIVector images;
    private int tileWidth;
    private int tileHeight;
    
    public lTiledImage(int tileWidth, int tileHeight){
        super(MINIImages.TYPE_TILED);
        images = new MINIVector();
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }
    
    /**
     * Counts the whole tiles in sheet idx: a 70x40 sheet with 16x16 tiles holds 4 * 2 = 8.
     */
    private int countTiles(int idx){
        int count;
        
        Image img = (Image)images.elementAt(idx);
        int colNum = img.getWidth() / tileWidth;
        int rowNum = img.getHeight() / tileHeight;
        
        count = colNum * rowNum;
        return count;
    }

    @Override
    public void release(){
        images.removeAllElements();
    }
	
    @Override
    public void drawFrame(Graphics g, int frame, int x, int y) {
        int tileCount = 0;
        int imgIdx = -1;
        Image img;
        int idx;

        int ttlTileCount = 0;

        // Walks the sheets, adding up their tile counts until the running total passes frame, and
        // leaves tileCount as the frame's index within that sheet. With sheets of 8 and 12 tiles,
        // frame 10 lands in sheet 1 at local tile 2. A frame at or beyond the total draws nothing.
        for (int i = 0; i < images.size(); i++) {
            idx = i;
            tileCount = countTiles(idx);
            if(ttlTileCount + tileCount > frame){
                imgIdx = i;
                tileCount = frame - ttlTileCount;
                break;
            }
            ttlTileCount += tileCount;
        }

        if (imgIdx != -1) {
            img = (Image) images.elementAt(imgIdx);

            // Locates the tile by column/row indexing over the whole tiles of the sheet.
            g.drawRegion(img, 
                tileWidth * (tileCount % (img.getWidth() / tileWidth)),
                tileHeight * (tileCount / (img.getWidth() / tileWidth)),
                tileWidth,
                tileHeight,
                0,
                x,
                y, 0);
        }
    }
	
    @Override
    public void addImage(Image img) {
        images.addElement(img);
    }
    
    @Override
    public void addImageWithCells(Image img, int[][] cells) {
        
    }

    @Override
    public void drawTile(Graphics g, int imgNo, int frame, int x, int y) {
        Image img = (Image)images.elementAt(imgNo);
        // Maps the local frame to a pixel offset in row-major order: with 4 columns, frame 6 is
        // column 2, row 1, which is 32, 16 for 16x16 tiles.
        int colNum = img.getWidth() / tileWidth;
        
        int tileX = frame % colNum * tileWidth;
        int tileY = frame / colNum * tileHeight;
        
        g.drawRegion(img, tileX, tileY, tileWidth, tileHeight, 0, x, y, 0);
    }
    
    @Override
    public void clear() {
        images.removeAllElements();
    }
    
    @Override
    public int getCount() {
        return images.size();
    }
    
    @Override
    public int getHeight() {
        return tileHeight;
    }
        
    @Override
    public Image getImage(int idx) {
        return (Image) images.elementAt(idx);
    }
    
    @Override
    public int getWidth() {
        return tileWidth;
    }
    
    @Override
    public void removeImage(int idx) {
        images.removeElementAt(idx);
    }

    /**
     * Every sheet shares one tile size, so idx is not used.
     */
    @Override
    public int getTileWidth(int idx) {
        return tileWidth;
    }

    @Override
    public int getTileHeight(int idx) {
        return tileHeight;
    }
}
