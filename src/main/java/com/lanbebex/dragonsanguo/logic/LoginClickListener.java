/*
 * On click, shows a waiting progress dialog on LoginActivity and then calls its static sendLogin
 * with that activity.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
	LoginClickListener(LoginActivity loginactivity) {
		loginActivity = loginactivity;
	}

	@Override
	public final void onClick(View view) {
		loginActivity.showProgress("等待", "连接网络，执行登录，请稍候...");

		LoginActivity.sendLogin(loginActivity);
	}

	private LoginActivity loginActivity;
}
