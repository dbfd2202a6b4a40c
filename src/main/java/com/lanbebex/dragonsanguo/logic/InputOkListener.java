/*
 * OK button of InputActivity: closes the activity, resets GameView input, passes the EditText's
 * current text to the shared static callback and clears the static inputActive flag.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;
import android.widget.EditText;

import com.lanbebex.dragonsanguo.base.GameView;

final class InputOkListener implements View.OnClickListener {
	InputOkListener(InputActivity inputactivity, final EditText t) {
		inputActivity = inputactivity;
		inputText = t;
	}

	@Override
	public final void onClick(View view) {
		inputActivity.finish();
		GameView.resetInput();
		InputActivity.callback.showText(inputText.getText().toString());
		InputActivity.inputActive = false;
	}

	private InputActivity inputActivity;
	private final EditText inputText;
}
