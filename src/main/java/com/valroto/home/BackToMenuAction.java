/*
 * Dialog callback that switches the game screen given to it into state 3 when the dialog action
 * fires.
 */
package com.valroto.home;

import unnamed.DialogListener;

//BackToMenuAction类

final class BackToMenuAction implements DialogListener {

    private GameScreen screen;

    BackToMenuAction(GameScreen screen) {
        this.screen = screen;
    }
	
	public final void onAction()
	{
        screen.setState((byte) 3);
	}

}
