/*
 * On click, opens LoginActivity from ForgetActivity through an explicit Intent and finishes
 * ForgetActivity, so back does not return to it.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.Intent;
import android.view.View;

final class ForgetLoginClickListener implements View.OnClickListener {
	ForgetLoginClickListener(ForgetActivity forgetactivity) {
		forgetActivity = forgetactivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(forgetActivity, LoginActivity.class);
		forgetActivity.startActivity(intent);
		forgetActivity.finish();
	}

	private ForgetActivity forgetActivity;
}
