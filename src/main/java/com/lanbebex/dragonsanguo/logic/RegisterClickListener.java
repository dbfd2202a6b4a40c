/*
 * On click, opens ResgisterActivity from LoginActivity through an explicit Intent and finishes
 * LoginActivity; ResgisterActivity's back key reopens LoginActivity.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.Intent;
import android.view.View;

final class RegisterClickListener implements View.OnClickListener {
	RegisterClickListener(LoginActivity loginactivity) {
		loginActivity = loginactivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(loginActivity, ResgisterActivity.class);
		loginActivity.startActivity(intent);
		loginActivity.finish();

	}

	private LoginActivity loginActivity;
}
