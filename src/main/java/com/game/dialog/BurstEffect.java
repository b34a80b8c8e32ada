/*
 * Draws an animated tile burst: setup loads one image and copies a list of (x, y) points. It also
 * creates a zeroed index slot and value slot for each point. paint then passes each point, with
 * those shared arrays, to the scene's paintAnimatedTile once per frame. reset drops every
 * reference, the scene included.
 */
package com.game.dialog;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.effects.Effects;
import java.lang.reflect.Array;

public class BurstEffect {
    GameScene game;
    Image image;
    private int[] indexes;
    private int[] values;
    private int[][] coords;
    private int originX;
    private int originY;
    private int layer;

    public BurstEffect(GameScene s){
        this.game = s;
    }

    /**
     * Each source row must hold at least two numbers, and only the first two are copied into a
     * fresh n×2 array. The number of rows sets how many tiles paint draws.
     */
    public void setup(int[][] coords,String path,int originX,int originY,int layer){
        image = Effects.loadImage(path);
        indexes = new int[coords.length];
        values = new int[coords.length];
        int[] desc = {coords.length,2};
        this.coords = (int[][])Array.newInstance(int.class,desc);
        for(int i =0;i<coords.length;i++){
            this.coords[i][0] = coords[i][0];
            this.coords[i][1] = coords[i][1];
        }
        this.originX = originX;
        this.originY = originY;
        this.layer = layer;
    }

    /**
     * Nulls the scene reference as well as the arrays, and setup does not restore it.
     */
    public void reset(){
        if(image!=null)
            image = null;
        if(indexes!=null)
            indexes = null;
        if(values!=null)
            values = null;
        if(coords!=null){
            for(int i=0;i<coords.length;i++)
                coords[i] = null;
            coords = null;
        }
        if(game!=null)
            game = null;
    }

    /**
     * Needs setup to have run first. Point i uses slot i of indexes and values, so the arrays are
     * as long as coords.
     */
    public void paint(Graphics graphics){
        for(int i =0;i<indexes.length;i++){
            game.paintAnimatedTile(image, i, coords[i][0], coords[i][1],  originX,  originY, graphics, layer, values, indexes);
        }
    }
}
