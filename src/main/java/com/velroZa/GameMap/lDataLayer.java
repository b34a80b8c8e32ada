/*
 * Keeps a list of pixel rectangles built from cell coordinates and draws each one as a solid box
 * labeled with its list index. The two hit-test methods return the index of the first rectangle
 * that overlaps a layer or a box. Rectangles are stored relative to the layer: paint adds the
 * layer's x and y and the caller's offset, but the hit tests compare the stored coordinates as
 * they are.
 */
package com.velroZa.GameMap;

import javax.microedition.lcdui.Graphics;
import com.velroZa.CommonDefine.MINIVector;
import com.velroZa.lGame.lLayer;

public class lDataLayer extends lLayer {
    private MINIVector rects;
    private int color;
    private int cellHeight;
    private int cellWidth;
    
    public lDataLayer(int red, int green, int blue, int cellWidth, int cellHeight){
        super(TYPE_DATA);
        rects = new MINIVector();
        // Packs the channels as 0xRRGGBB, so red 255, green 128, blue 0 gives 0xFF8000; the
        // channels are not masked, so a value above 255 spills into the next channel.
        color = red << 16;
        color |= green << 8;
        color |= blue;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }
    
    /**
     * Returns the index of the first stored rectangle that the given layer's span box overlaps, or
     * -1 when none does or the list is empty.
     */
    public int findOverlap(lLayer layer){
        for(int i = 0; i < rects.size(); i++){
            Rectangle rect = (Rectangle)rects.elementAt(i);
            if(layer.overlapsRect(rect.x, rect.y, rect.width, rect.height)){
                return i;
            }
        }
        
        return -1;
    }
    
    /**
     * Converts cell units to pixels: with cellWidth 16, col 2 and colNum 3, the rectangle starts
     * at x 32 and is 48 wide.
     */
    public void addRect(int col, int row, int colNum, int rowNum){
        rects.addElement(new Rectangle(cellWidth * col, 
                                       cellHeight * row, 
                                       cellWidth * colNum, 
                                       cellHeight * rowNum));
    }
    
    /**
     * Same scan as findOverlap but against an explicit box; boxes whose edges only touch do not
     * count.
     */
    public int indexOfOverlap(int x, int y, int w, int h) {
        for (int i = 0; i < rects.size(); i++) {
            Rectangle rect = (Rectangle) rects.elementAt(i);
            if (lLayer.intersects(x, y, w, h, rect.x, rect.y, rect.width, rect.height)) {
                return i;
            }
        }
        return -1;
    }
    
    public int getSize(){
        return rects.size();
    }
    
    public Rectangle getRect(int idx){
        return (Rectangle)rects.elementAt(idx);
    }
    
    public int getCenterX(int i){
        Rectangle rect = (Rectangle)rects.elementAt(i);
        if(rect == null){
            return 0;
        }
        else{
            return rect.x + rect.width / 2;
        }
    }
    
    public int getCenterY(int i){
        Rectangle rect = (Rectangle)rects.elementAt(i);
        if(rect == null){
            return 0;
        }
        else{
            return rect.y + rect.height / 2;
        }
    }
    
    @Override
    public void paint(Graphics g){
        this.paint(g, 0, 0);
    }
    
    @Override
    public void paint(Graphics g, int ox, int oy){
        g.setColor(color);
        Rectangle rect;
        for(int i = 0; i < rects.size(); i++){
            rect = (Rectangle)rects.elementAt(i);
            g.setColor(color);
            g.fillRect(rect.x + ox + x,
                            rect.y + oy + y, 
                            rect.width, 
                            rect.height);
            
            
            
            // The label uses the inverted color so it stays readable on the fill, for example
            // 0xFF8000 becomes 0x007FFF.
            g.setColor(color ^ 0xFFFFFF);
            g.drawString("(" + i + ")",  
                         rect.x + ox + x,
                         rect.y + oy + y, 
                         0);
        }
    }
}
