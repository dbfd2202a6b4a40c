/*
 * Click handler that passes its activity to the static ResgisterActivity.submitRegister on every
 * click.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;

final class RegisterRefreshClickListener implements View.OnClickListener {
	private ResgisterActivity owner;
	RegisterRefreshClickListener(ResgisterActivity activity) {
		this.owner = activity;
	}

	public final void onClick(View v) {
		ResgisterActivity.submitRegister(owner);
	}
}
