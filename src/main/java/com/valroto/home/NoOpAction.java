/*
 * Dialog callback that ignores the screen passed to it and does nothing when triggered.
 */
package com.valroto.home;

import unnamed.DialogListener;

//NoOpAction类

final class NoOpAction implements DialogListener {

    NoOpAction(GameScreen screen) {
    }

    public final void onAction() {
    }
}
