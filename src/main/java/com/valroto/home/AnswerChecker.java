/*
 * Receives a result string as a Screen callback and compares it with the message code the game
 * screen holds for its currently selected level.
 */
package com.valroto.home;

import unnamed.Screen;

//AnswerChecker类，答案校验

final class AnswerChecker implements Screen {

	private GameScreen screen;

	AnswerChecker(GameScreen screen) {
		this.screen = screen;
	}
	public final void onMessage(String result) {
		// 将返回结果与当前所选关卡对应的值比较
		if(!result.equals(GameScreen.getMessageCodes(screen)[GameScreen.getSelectedLevel(screen)])) {
			if(result.equals("0")) {
			}else {
			}
		}else {
		}
	}
}
