/*
 * Draws one item icon: a backdrop image is centred at (x, y), then one row of a sprite sheet is
 * drawn over it.
 */
package com.valroto.home;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Gfx;

public final class ItemPainter
{
	/**
	 * 绘制出道具的内容
	 * 
	 * @param g
	 * @param items 道具在图片中的行号，-1时不绘制
	 * @param x
	 * @param y
	 */
	public static void drawItem(Graphics g, byte items, int x, int y)
	{
		Image back = Gfx.loadImage("/bu.png");
		int width = back.getWidth();
		// The sheet is split into ten equal rows; a 300-pixel-tall image gives 30-pixel rows, so
		// item 2 is cut from y = 60.
		int height = back.getHeight()/10;
		
		// An index of -1 means no item, and nothing is drawn.
		if(items == -1)
			return;
		
			//将道具画在背景上面
		Gfx.drawImage(g, Gfx.loadImage("/bt.png"), x, y, Graphics.VCENTER|Graphics.HCENTER);
		// The icon sits 5 pixels below the backdrop's centre.
		Gfx.drawRegion(g, Gfx.loadImage("/bu.png"), 0, height*items, width, height, Sprite.TRANS_NONE, x, y+5, Graphics.VCENTER|Graphics.HCENTER);
	}
}
