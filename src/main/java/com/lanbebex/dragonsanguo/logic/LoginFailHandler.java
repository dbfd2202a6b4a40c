/*
 * Handler that, on any message, shows a LoginActivity alert whose text is the description of the
 * current order from GameView's logic object.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Handler;
import android.os.Message;

import com.lanbebex.dragonsanguo.base.GameView;

final class LoginFailHandler extends Handler {

	private LoginActivity loginActivity;

	LoginFailHandler(LoginActivity loginactivity) {
		loginActivity = loginactivity;
	}

	@Override
	public final void handleMessage(Message message) {

		loginActivity.showAlert(loginActivity, "登录失败", GameView.getLogic()
				.getOrder().getDesc());

	}
}
