/*
 * Click handler on the register screen that starts LoginActivity with an explicit intent, then
 * finishes the register activity so it leaves the back stack.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.Intent;
import android.view.View;

final class RegisterLoginButtonListener implements View.OnClickListener {
	private ResgisterActivity owner;
	RegisterLoginButtonListener(ResgisterActivity activity) {
		this.owner = activity;
	}
	
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(owner, LoginActivity.class);
		owner.startActivity(intent);
		owner.finish();
	}
}
