package com.valroto.home;

import unnamed.DialogListener;

//Command3类

final class Command3 implements DialogListener {

    private GameScreen screen;

    Command3(GameScreen screen) {
        this.screen = screen;
    }
	
	/**
	 * Dialog action that switches the screen to state 3.
	 */
	public final void onAction()
	{
        screen.setState((byte) 3);
	}

}
