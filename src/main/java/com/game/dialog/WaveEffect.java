/*
 * Draws an animated tile wave: setup loads one image, copies a list of (x, y) points and creates
 * zeroed index and value slots for each point. paint hands every point and those arrays to the
 * scene's paintAnimatedTile on each frame. reset releases all references, including the scene.
 */
package com.game.dialog;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.effects.Effects;
import java.lang.reflect.Array;

public class WaveEffect {
    GameScene game;
    private Image image;
    private int[] indexes;
    private int[] values;
    private int[][] coords;
    private int originX;
    private int originY;
    private int layer;

    public WaveEffect(GameScene s){
        this.game = s;
    }

    /**
     * Only the first two numbers of each source row are copied, so each row needs at least two.
     * The row count fixes the length of every per-point array.
     */
    public void setup(int[][] coords,String path,int originX,int originY,int layer){
        image = Effects.loadImage(path);
        indexes = new int[coords.length];
        values = new int[coords.length];
        int[] desc={coords.length,2};
        this.coords = (int[][])Array.newInstance(int.class,desc);
        for(int i=0;i<coords.length;i++){
            this.coords[i][0] = coords[i][0];
            this.coords[i][1] = coords[i][1];
        }
        this.originX =originX;
        this.originY = originY;
        this.layer = layer;
    }

    /**
     * The scene reference is cleared too, and setup never sets it again.
     */
    public void reset(){
        if(image!=null){
            image=null;
        }
        if(indexes!=null){
            indexes = null;
        }
        if(values!=null){
            values = null;
        }
        if(coords!=null){
            for(int i=0;i<coords.length;i++)
                coords[i] = null;
            coords = null;
        }
        if(game!=null){
            game=null;
        }
    }

    /**
     * Valid only after setup. The same indexes and values arrays are passed on every call, with
     * slot i belonging to point i.
     */
    public void paint(Graphics g){
        for(int i=0;i<indexes.length;i++)
            game.paintAnimatedTile(image, i, coords[i][0], coords[i][1],  originX,  originY, g, layer, values, indexes);
    }
}
