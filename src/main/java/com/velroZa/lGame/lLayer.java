/*
 * Base for drawable layers: holds a position, a size, a type code and visibility flags, and
 * provides a shared rectangle-intersection test for hit checks between layers and boxes.
 * Subclasses override paint, and they may override getLeft, getTop, getSpanWidth and getSpanHeight
 * to change the box the overlap methods test. The default paint draws a red outline of the layer's
 * bounds.
 */
package com.velroZa.lGame;

import javax.microedition.lcdui.Graphics;

public class lLayer {
	public static final int TYPE_TILED = 0;
	public static final int TYPE_IMAGE = 1;
        
        public static final int TYPE_DATA = 2;
        
	public static final int TYPE_GROUP = 3;
	public static final int TYPE_SPRITE = 4;
	public static final int TYPE_TEXT = 5;
	public static final int TYPE_SHAPE = 6;
	public static final int TYPE_CUSTOM = 7;
	public int y;
	public int x;
	public int width;
	public int height;
	public boolean visible;
	public boolean locked;
	public int type;
        
	public lLayer(int type){
		this.visible = true;
		this.locked = false;
		this.type = type;
	}
	/**
	 * Both boxes' right and bottom edges are exclusive, so boxes that only touch do not count as
	 * intersecting, in either order.
	 */
	public static boolean intersects(int srcx, int srcy, int srcw, int srch, int desx, int desy, int desw, int desh){
		// For example, a box at x 0 with width 10 and a box at x 10 do not intersect, because 10 <
		// 0 + 10 fails.
		return (desy + desh > srcy) && (desy < srcy + srch)
				&& (desx + desw > srcx) && (desx < srcx + srcw);
	}
        
        public void release(){
            
        }
        /**
         * Tests this layer's span box against the given box in the same coordinate space.
         */
        public boolean overlapsRect(int x, int y, int width, int height){
            return intersects(getLeft(), getTop(), getSpanWidth(), getSpanHeight(), x, y, width, height);
        }
        
        public boolean overlapsLayer(lLayer layer){
            return intersects(getLeft(), getTop(), getSpanWidth(), getSpanHeight(), 
                            layer.getLeft(), layer.getTop(), layer.getSpanWidth(), layer.getSpanHeight());
        }
        
	public int getLeft(){
		return x;
	}
	
	public int getTop(){
		return y;
	}
        
	public int getSpanWidth(){
            return width;
        }
        
	public int getSpanHeight(){
            return height;
        }
	
	/**
	 * Empty per-frame hook for subclasses.
	 */
	public void tick(){}

	public int getHeight(){
		return height;
	}

	public int getType(){
		return type;
	}
	
	public int getWidth(){
		return width;
	}
		
	public int getX(){
		return x;
	}
	
	public int getY(){
		return y;
	}
        
        /**
         * Adds to the position, unlike setPosition, which replaces it.
         */
        public void move(int x, int y){
            this.x += x;
            this.y += y;
        }
	
	public void paint(Graphics g){
            // Passes no extra offset; paint(g, ox, oy) already adds the layer's own position.
            paint(g, 0, 0);
        }
        
        public void paint(Graphics g, int ox, int oy){
            g.setColor(0xff0000);
            g.drawRect(x + ox,  y + oy, width, height);
        }
	
	public void setPosition(int x, int y){
            this.x = x;
            this.y = y;
        }
	
	public void setVisible(boolean visible){
            this.visible = visible;
        }

}
