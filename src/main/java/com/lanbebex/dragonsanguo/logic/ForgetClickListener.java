/*
 * On click, starts ForgetActivity from LoginActivity through an explicit Intent, then finishes
 * LoginActivity so it is not left on the back stack.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.Intent;
import android.view.View;

final class ForgetClickListener implements View.OnClickListener {
	ForgetClickListener(LoginActivity loginactivity) {
		loginActivity = loginactivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(loginActivity, ForgetActivity.class);
		loginActivity.startActivity(intent);
		loginActivity.finish();
	}

	private LoginActivity loginActivity;
}
