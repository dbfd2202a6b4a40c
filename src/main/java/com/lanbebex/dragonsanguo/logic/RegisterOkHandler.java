/*
 * Handler run after a successful registration: switches ResgisterActivity to the registerok
 * layout, shows GameController's login id and password together with resultDesc, and wires OK to
 * RegisterOkLoginClickListener.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.lanbebex.dragonsanguo.R;

final class RegisterOkHandler extends Handler {

	final ResgisterActivity owner;

	RegisterOkHandler(ResgisterActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.setContentView(R.layout.registerok);
		TextView t = (TextView) owner.findViewById(R.id.zhanghao);
		TextView m = (TextView) owner.findViewById(R.id.mima);
		// GameController.loginId and loginPwd are set by onResponse before the message reaching
		// this handler is sent.
		t.setText(GameController.loginId + "  密码:"
				+ GameController.loginPwd);
		m.setText(owner.resultDesc);
		Button b = (Button) owner.findViewById(R.id.OK);
		b.setOnClickListener(new RegisterOkLoginClickListener(this));
	}
}
