/*
 * Handler that, on any message, switches the forget activity to the success layout, fills its two
 * text fields with the login id and password held in GameController, and hooks OK to a
 * LoginNavigationListener that holds this handler.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.lanbebex.dragonsanguo.R;

final class ForgetOkHandler extends Handler {
	final ForgetActivity forgetActivity;

	ForgetOkHandler(ForgetActivity forgetactivity) {
		forgetActivity = forgetactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		forgetActivity.setContentView(R.layout.registerok);
		TextView txt1 = (TextView) forgetActivity.findViewById(R.id.zhanghao);
		TextView txt2 = (TextView) forgetActivity.findViewById(R.id.mima);
		txt1.setText(GameController.loginId);
		txt2.setText(GameController.loginPwd);
		Button okButton = (Button) forgetActivity.findViewById(R.id.OK);
		okButton.setOnClickListener(new LoginNavigationListener(this));
	}
}
