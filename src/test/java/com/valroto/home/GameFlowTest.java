package com.valroto.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Config;
import unnamed.Emulator;
import unnamed.Navigator;

public class GameFlowTest {

	private static GameScreen game;

	@BeforeClass
	public static void boot() {
		Emulator.start();
		game = (GameScreen) Navigator.getScreen();
	}

	private static byte state() {
		return ((Byte) Emulator.get(game, "state")).byteValue();
	}

	@Test
	public void firstLaunchAsksSoundThenIntroThenMenu() {
		assertEquals(7, state());
		Emulator.press(Emulator.SOFT_LEFT);
		assertEquals(38, state());
		assertTrue(Config.getInstance().hasSoundSetting());
		for (int i = 0; i < 3; i++)
			Emulator.press(Emulator.SOFT_LEFT);
		assertEquals(3, state());
	}
}
