/*
 * Click listener that closes the activity held by the given PaymentResultHandler whenever the view
 * is tapped.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	BackClickListener(PaymentResultHandler handler) {
		this.holder = handler;
	}

	@Override
	public final void onClick(View view) {
		holder.activity.finish();
	}

	private PaymentResultHandler holder;
}
