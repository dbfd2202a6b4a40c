/*
 * Handler that reads the error text under the "msg" key of the message's data Bundle and shows it
 * in a LoginActivity alert.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class LoginErrorHandler extends Handler {
	private LoginActivity loginActivity;

	LoginErrorHandler(LoginActivity loginactivity) {
		loginActivity = loginactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		Bundle bundle = message.getData();
		// Bundle.getString gives null when the key is absent.
		String errorDesc = bundle.getString("msg");

		loginActivity.showAlert(loginActivity, "错误", errorDesc);
	}
}
