/*
 * Abstract base for image sets that draw sub-images of stored sheets. Each set is tagged at
 * construction with one of the type codes below, which getType returns and subclasses cannot
 * change.
 */
package com.velroZa.lGame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MINIImages {
	/**
	 * 平铺类
	 */
	public static final byte TYPE_TILED = 0;
	
	/**
	 * 序列
	 */
	public static final byte TYPE_SEQUENCE = 1;
	/**
	 * Set only by the constructor.
	 */
	private byte type;
	
	public MINIImages(byte type){
		this.type = type;
	}
        /**
         * 释放
         */
        public abstract void release();
	/**
	 * 绘制平铺图片中的某个子图
	 */
	public abstract void drawFrame(Graphics g, int frame, int x, int y);
	/**
	 * 向平铺图对象中添加一张图片
	 */
	public abstract void addImage(Image img);
	/**
	 * @ img 图片对象
	 */
	public abstract void addImageWithCells(Image img, int cells[][]);
	/**
	 * 绘制平铺图对象中的某个帧
	 * @ imgNo 图像序号
	 * @ frame 图内帧号
	 */
	public abstract void drawTile(Graphics g, int imgNo, int frame, int x, int y);
        /**
         * 清空所有的图片素材
         */
	public abstract void clear();
        /**
         * 获取图片素材的总数量
         */
	public abstract int getCount();
        
	/**
	 * Height of one tile or frame; paired with getWidth.
	 */
	public abstract int getHeight();
	
	public abstract Image getImage(int idx);

	public final byte getType(){
		return type;
	}
        /**
         * 获取内部素材的尺寸
         */
	public abstract int getWidth();
        
	/**
	 * Index follows the same order in which images were added.
	 */
	public abstract void removeImage(int idx);
        
        /**
         * 获取第idx个素材区域中平铺图的宽度
         */
	public abstract int getTileWidth(int idx);
        
        /**
         * 获取第idx个素材区域中平铺图的高度
         */
	public abstract int getTileHeight(int idx);
}
