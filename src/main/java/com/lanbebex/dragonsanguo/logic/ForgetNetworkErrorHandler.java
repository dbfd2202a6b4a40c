/*
 * Handler that, on any message, closes the ForgetActivity progress dialog and shows a new alert
 * with a fixed title, message and one button wired to ForgetDialogOkListener.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class ForgetNetworkErrorHandler extends Handler {

	private ForgetActivity forgetActivity;

	ForgetNetworkErrorHandler(ForgetActivity loginactivity) {
		forgetActivity = loginactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		// Progress is closed first so the waiting dialog does not stay above the alert.
		forgetActivity.dismissProgress();
		AlertDialog alertDialog = (new AlertDialog.Builder(forgetActivity))
				.create();
		alertDialog.setTitle("网络错误");
		alertDialog.setMessage("请检查手机网络设置是否正确。");
		alertDialog
				.setButton("确定", new ForgetDialogOkListener(
						forgetActivity, alertDialog));
		alertDialog.show();
	}
}
