/*
 * Handler that switches the owner ResgisterActivity to the registerfail layout, shows the owner's
 * resultDesc and wires the new OK button to RegisterFailLoginClickListener.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.lanbebex.dragonsanguo.R;

final class RegisterFailHandler extends Handler {
	
	final ResgisterActivity owner;
	RegisterFailHandler(ResgisterActivity activity) {
		this.owner = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Views are looked up only after setContentView, because the previous layout's views are
		// replaced.
		owner.setContentView(R.layout.registerfail);
		TextView m = (TextView) owner.findViewById(R.id.content);
		m.setText(owner.resultDesc);
		Button b = (Button) owner.findViewById(R.id.OK);
		b.setOnClickListener(new RegisterFailLoginClickListener(this));
	}
}
