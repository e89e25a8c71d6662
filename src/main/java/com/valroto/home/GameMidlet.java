/*
 * Serves as the MIDlet entry point: the constructor fills the shared Config singleton with screen
 * size, timing, sound, help and about texts and the record store name, and installs a SpeechBanner
 * as the dialog host. startApp builds the Navigator canvas once, gives it a GameScreen, runs it on
 * its own thread and makes it current. pauseApp pauses that canvas. The static instance and canvas
 * fields let other code reach the MIDlet and the canvas, so quit only works after the constructor
 * has run.
 */
package com.valroto.home;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;
import unnamed.Dialog;
import unnamed.Gfx;
import unnamed.Navigator;

public class GameMidlet extends MIDlet {

	private static Navigator gameCanvas = null;
	
	private Config config = null;
	private static GameMidlet instance = null;
	
	public GameMidlet()
	{
		instance = this;
		config = Config.getInstance();
		config.setScreenWidth(240);
		config.setScreenHeight(320);
		config.setFullScreen(false);
		config.setShowFps(false);
		config.setFrameDelay(100);
		config.setSoundEnabled(false);
		config.setKeyDelay(200);
		config.setHelpText("游戏规则：\n" +
				"游戏中老鼠要避开猫咪和其他的危险，成功吃完桌上的所有食物，游戏胜利！。\n" +
				"游戏操作：\n" +
				" 2键或向上键：上\n" +
				" 8键或向下键：下\n" +
				" 6键或向右键：右\n" +
				" 4键或向左键：左\n" +
				" 5键/中键：选择\n" +
				" 左软键：菜单\n" +
				" 右软键：返回\n"+
				"本游戏具有互动功能，使用互动功能将会产生流量，流量资费按中国移动流量资费标准收取");
		config.setAboutText("游戏名称：猫鼠大战-奶酪之争\n" +
				"发行商：示例游戏工作室\n" +
				"客服电话：010-55501234\n" +
				"客服邮箱：support@publisher.example");
		// ScoreStore opens its record store under this name and rejects names shorter than two
		// characters.
		config.setStoreName("zaxmaocishssss");
		config.setMode(0);
		config.setGfx(Gfx.DEFAULT);
		Config.getSound().setVolume(50);
		Dialog.setHost(new SpeechBanner());
	}
	protected void pauseApp() {
		if(gameCanvas!=null)
			gameCanvas.setPaused(true);
	}

	public void startApp() {
		// startApp runs again when the app resumes after a pause, so this check stops a second
		// canvas and thread being made; later calls only show the existing canvas again.
		if(gameCanvas == null)
		{
			gameCanvas = new Navigator(this);
			Navigator.setScreen(new GameScreen());
			(new Thread(gameCanvas)).start();
		}		               
		try
		{
			Display.getDisplay(this).setCurrent(gameCanvas);
		}catch(Exception e)
		{
			System.out.println("Exception "+e);
		}
	}
	
	public static void quit()
	{
		instance.destroyApp(true);
		// notifyDestroyed tells the platform the MIDlet has ended.
		instance.notifyDestroyed();
	}

	public void destroyApp(boolean unconditional) {}
	public static Navigator getGameCanvas() {
		return gameCanvas;
	}

	public static GameMidlet getInstance() {
		return instance;
	}
	
	
}
