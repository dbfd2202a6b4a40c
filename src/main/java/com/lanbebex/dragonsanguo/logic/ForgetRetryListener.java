/*
 * On click, shows a waiting progress dialog on ForgetActivity and then sends the reset request
 * again through its static sendResetRequest.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;

final class ForgetRetryListener implements View.OnClickListener {
	ForgetRetryListener(ForgetActivity logonactivity) {
		forgetActivity = logonactivity;
	}

	@Override
	public final void onClick(View view) {
		forgetActivity.showProgress("等待", "连接网络，执行登录，请稍候...");
		ForgetActivity.sendResetRequest(forgetActivity);
	}

	private ForgetActivity forgetActivity;
}
