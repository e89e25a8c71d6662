package com.valroto.home;

import unnamed.DialogListener;

//Command13类

final class Command13 implements DialogListener {

    private GameScreen screen;

    Command13(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Dialog action that switches the screen to state 13.
     */
    public final void onAction() {
        screen.setState((byte)13);
    }
}
