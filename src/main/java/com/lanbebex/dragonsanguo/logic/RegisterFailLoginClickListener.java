/*
 * Click handler reached through RegisterFailHandler: it starts LoginActivity from that handler's
 * activity with an explicit intent, then finishes the activity to leave registration.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.Intent;
import android.view.View;

final class  RegisterFailLoginClickListener implements View.OnClickListener {
	private RegisterFailHandler owner;
	RegisterFailLoginClickListener(RegisterFailHandler handler) {
		this.owner = handler;
	}
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(owner.owner, LoginActivity.class);
		owner.owner.startActivity(intent);
		owner.owner.finish();
	}
}
