/*
 * Holds the game's story data as static fields and draws the tiled background. The intro
 * paragraphs are public. The dialogue tables for the intro, level clear, failure, next-level and
 * general prompts pair a speaker's image path with the line that speaker says. A table of ten
 * screen coordinates sits beside them. drawBackground, which SpeechBanner calls, repeats one image
 * down the screen.
 */
package com.valroto.home;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;
import unnamed.Gfx;

public final class StoryData {
	
	/**
	 * Three intro paragraphs that other classes can read directly.
	 */
	public static final String[] introTexts = new String[]{"咪咪是一只忠于职守的猫咪，从来不放过任何一只老鼠。",
		"近期主人家将会举行宴会，桌子上摆满了食物，主人下令让咪咪保护好桌上的食物，不让老鼠偷吃。。。",
		"聪明的老鼠们，当然不会错过这个大餐一顿的机会，他们想尽一切办法，躲避咪咪的追捕。。。"};
	
	/**
	 * In each row, index 0 is the speaker's image path and index 1 is the text the speaker says.
	 */
	private static String[][] introLines = {
		{"/boy.png", "哇，好大的雪，妈妈我出去和小朋友们玩了。"},
		{"/boy.png", "咦！怎么一个人都没有，都上哪去了。"},
		{"/boy.png", "呀，这儿怎么有这么多雪人。"},
		{"/laotou.png", "你好呀小朋友，咱们来做个游戏吧，砸雪人怎么样？"},
		{"/boy.png", "你好白胡子老爷爷，既然小朋友们都走了，那咱们一起砸雪人吧！"},
		{"/laotou.png", "不着急，我先给你讲讲游戏规则。"},
		{"/laotou.png", "你看每个雪人身上都插着一块牌子，上面都有一个不完整的英语单词。再看看你手里的雪球，上面是不是刻了一个字母？"},
		{"/laotou.png", "你先想想看，这个字母填到哪个单词的空缺处，能组成一个正确的单词？然后再砸举着那个单词的雪人。"},
		{"/boy.png", "有点意思，那我试试吧嘿嘿。"},
		{"/laotou.png", "如果砸对了，会有意想不到的惊喜喔！"}
	};
	
	private static String[][] clearLines = {
		{"/laotou.png", "辛苦你啦小朋友，你既帮助了小朋友满，又重新温习了一遍知识，感觉如何？"},
		{"/boy.png", "真有意思！看来学好英语确实有用！"},
		{"/laotou.png", "那就加油吧！希望以后你能成为一个全能的孩子！"}
	};
	
	private static String[][] failLines = {
		{"/laotou.png", "很可惜，看来你的知识掌握的不够牢固啊，再来一次吧！"},
		{"/boy.png", "嗯，看来我还得更加努力学习。"}
	};
	
	/**
	 * 下一关提示。
	 */
	private static String[][] gateLines = {
			{"/laotou.png", "不错不错，好好努力，下一次难度更高喔！"}
		};
	
	/**
	 * 全局提示
	 */
	private static String[][] globalLines = {
			{"/laotou.png", "不错不错，那么，让咱们继续吧，好好加油吧！"}
		};
	
	/**
	 * Ten x, y pairs in rows of three, two, three and two, with y growing down the screen.
	 */
	private static int[][] pos = {
			{51, 94}, {121, 94}, {192, 94}, 
			{85, 157}, {155, 157}, 
			{51, 220}, { 121, 220}, {192, 220}, 
			{85, 280}, {155, 280}};
	
	/**
	 * 纵向平铺绘制背景.
	 * @param g
	 */
	public static void drawBackground(Graphics g)
	{
		Image img = Gfx.loadImage("/tmbg.png");
		// Tiles start at y = 0 and step by the image height until the screen height is passed: a
		// 320-pixel screen and a 100-pixel image draw at 0, 100, 200 and 300. Every tile is drawn
		// at x = 0.
		for(int i = 0; i < Config.getInstance().getHeight(); i += img.getHeight())
		{
			Gfx.drawImage(g, img, 0, i, 0);
		}
	}
}
