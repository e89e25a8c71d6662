/*
 * Dialog callback that moves the held game screen into state 18 when its dialog action fires.
 */
package com.valroto.home;

import unnamed.DialogListener;

//ExitAction类

final class ExitAction implements DialogListener {

    private GameScreen screen;

    ExitAction(GameScreen screen) {
        this.screen = screen;
    }

    public final void onAction()
    {
    	screen.setState((byte)18);
    }
}
