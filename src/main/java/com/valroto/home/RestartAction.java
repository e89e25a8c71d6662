/*
 * Dialog callback that puts the held game screen into state 13 when the dialog action fires.
 */
package com.valroto.home;

import unnamed.DialogListener;

//RestartAction类

final class RestartAction implements DialogListener {

    private GameScreen screen;

    RestartAction(GameScreen screen) {
        this.screen = screen;
    }

    public final void onAction() {
        screen.setState((byte)13);
    }
}
