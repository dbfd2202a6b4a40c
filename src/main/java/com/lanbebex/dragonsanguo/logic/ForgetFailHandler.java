/*
 * Handler that, on any message, switches the forget activity to the failure layout, shows that
 * activity's resultDesc in the content text and hooks the OK button to a listener that holds this
 * handler.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.lanbebex.dragonsanguo.R;

final class ForgetFailHandler extends Handler {
	final ForgetActivity forgetActivity;

	ForgetFailHandler(ForgetActivity forgetactivity) {
		forgetActivity = forgetactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		forgetActivity.setContentView(R.layout.registerfail);
		TextView txt;
		txt = (TextView) forgetActivity.findViewById(R.id.content);
		txt.setText(forgetActivity.resultDesc);
		Button okButton = (Button) forgetActivity.findViewById(R.id.OK);
		okButton.setOnClickListener(new ForgetFailLoginClickListener(this));
	}
}
