/*
 * Click handler that leaves the activity held by ForgetOkHandler: it starts LoginActivity with an
 * explicit intent, then finishes that activity so it leaves the back stack.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.Intent;
import android.view.View;

final class LoginNavigationListener implements View.OnClickListener {

	private ForgetOkHandler owner;
	LoginNavigationListener(ForgetOkHandler owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(owner.forgetActivity, LoginActivity.class);
		owner.forgetActivity.startActivity(intent);
		owner.forgetActivity.finish();
	}


}
