/*
 * Message handler that builds the server selection screen on any message: it sets the layout,
 * wires the OK and Cancel buttons, fills the spinner from SelectServerActivity.serverNames, and
 * installs ServerSelectListener. Views and adapter are stored in the activity's fields.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lanbebex.dragonsanguo.R;

final class ServerSelectHandler extends Handler {

	/**
	 * Package-visible so the listeners built here, such as ExitButtonListener, reach the activity
	 * through this handler.
	 */
	final SelectServerActivity owner;

	ServerSelectHandler(SelectServerActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Must come first, because the findViewById calls below search the layout set here.
		owner.setContentView(R.layout.selectserver);
		owner.serverSpinner = (Spinner) owner
				.findViewById(R.id.sp);
		owner.okButton = (Button) owner.findViewById(R.id.OK);
		owner.okButton.setOnClickListener(new ExitButtonListener(
				this));
		owner.cancelButton = (Button) owner
				.findViewById(R.id.Cancle);
		owner.cancelButton.setOnClickListener(new ChatCancelListener(
				this));
		// Spinner positions equal indexes into the static serverNames array, which
		// ServerSelectListener also uses to index the matching serverIps and serverNumbers arrays.
		owner.serverAdapter = new ArrayAdapter(
				owner, android.R.layout.simple_spinner_item,
				SelectServerActivity.serverNames);

		owner.serverAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		owner.serverSpinner.setAdapter(owner.serverAdapter);

		owner.serverSpinner
				.setOnItemSelectedListener(new ServerSelectListener(this));
	}
}
