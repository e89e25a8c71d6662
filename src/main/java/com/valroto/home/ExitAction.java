package com.valroto.home;

import unnamed.DialogListener;

//Command18类

final class Command18 implements DialogListener {

    private GameScreen screen;

    Command18(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Dialog action that switches the screen to state 18.
     */
    public final void onAction()
    {
    	screen.setState((byte)18);
    }
}
