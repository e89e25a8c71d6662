/*
 * Draws the speech box used as the dialog host: a tiled background, a banner image centred on the
 * screen, paged text inside it, and item icons along its bottom edge. showSpeech must be called
 * before paint, because it sets the mode and lays the text out in the pager. paint works out every
 * position again from the banner image's size on each call.
 */
package com.valroto.home;

import javax.microedition.lcdui.Graphics;

import unnamed.Config;
import unnamed.Gfx;
import unnamed.TextPager;

public final class SpeechBanner
{
	private int mode = 0;
	
	private TextPager textBox = new TextPager();
   
   	/**
   	 * 绘制说话框
   	 * @param g
   	 */
   	public final void paint(Graphics g)
   	{
   		StoryData.drawBackground(g);
   		// This centres the banner vertically: with a centre Y of 160 and a 120-pixel banner, its
   		// top is at 100.
   		int posY = Config.getInstance().getCenterY()- Gfx.loadImage("/banner.png").getHeight()/2;
   		Gfx.drawImage(g, Gfx.loadImage("/banner.png"), Config.getInstance().getCenterX(), posY,Graphics.TOP|Graphics.HCENTER);
   		textBox.setColor(0x00);
   		// The text starts 10 pixels from the left and 40 below the banner's top; with the
   		// width-minus-20 layout in showSpeech, this leaves a 10-pixel margin on each side.
   		textBox.setPosition(10, posY+40);
   		textBox.paint(g);
   		// Mode 1 draws item 0 in the centre, mode 0 draws item 0 and item 1 each 30 pixels in from
   		// a side, and any other mode draws no icons.
   		if(mode == 1)
   		{
   			ItemPainter.drawItem(g, (byte)0, Config.getInstance().getCenterX(), posY+Gfx.loadImage("/banner.png").getHeight()-17);
   		}
   		else if(mode == 0)
   		{
   			ItemPainter.drawItem(g, (byte)0, 30, posY+Gfx.loadImage("/banner.png").getHeight()-17);
   			ItemPainter.drawItem(g, (byte)1, Config.getInstance().getWidth()-30, posY+Gfx.loadImage("/banner.png").getHeight()-17);
   		}
   	}
   	
   	/**
   	 * 设置显示的说话内容
   	 * @param mode
   	 * @param newsText
   	 */
   	public final void showSpeech(byte mode, String newsText)
   	{
   		this.mode = mode;
   		
	  	// The text area is the screen width minus 20 pixels wide and the banner height minus 30
	  	// pixels tall.
	  	textBox.layout(newsText, Config.getInstance().getFont(), 0, 0, Config.getInstance().getWidth()-20, Gfx.loadImage("/banner.png").getHeight()-30, 0);
	  	textBox.setAlignment(2);
   		textBox.setColor(0x0);
   	}
}
