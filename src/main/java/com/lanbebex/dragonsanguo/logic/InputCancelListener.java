/*
 * Cancel button of InputActivity: closes it, resets GameView input, reports null text to the
 * shared static callback and clears the static inputActive flag.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;

import com.lanbebex.dragonsanguo.base.GameView;

final class InputCancelListener implements View.OnClickListener {
	InputCancelListener(InputActivity inputactivity) {
		inputActivity = inputactivity;
	}

	@Override
	public final void onClick(View view) {
		inputActivity.finish();
		GameView.resetInput();
		InputActivity.callback.showText(null);
		InputActivity.inputActive = false;
	}

	private InputActivity inputActivity;
}
