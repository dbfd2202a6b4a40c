/*
 * Opens a generic single-line text prompt configured through static fields. startInput must be
 * called first: it stores the callback, title, initial text and width, and onCreate reads them
 * when the activity is built. The OK and cancel buttons get listeners that hold this activity. The
 * back key closes the prompt and hands null to the callback.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.lanbebex.dragonsanguo.R;
import com.lanbebex.dragonsanguo.base.GameView;

public class InputActivity extends Activity {
	public static boolean inputActive = false;
	/**
	 * Set to 0 by startInput; it is not read in this file.
	 */
	private static int inputMode;
	static StringCallback callback;
	private static String inputTitle;
	private static String initialText;
	/**
	 * Width passed to EditText.setEms, measured in ems.
	 */
	private static int maxEms;
	
	public static void startInput(StringCallback callback, String title,
			String initialText, int maxEms) {
		InputActivity.inputMode = 0;
		InputActivity.callback = callback;
		InputActivity.inputTitle = title;
		InputActivity.initialText = initialText;
		InputActivity.maxEms = maxEms;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		inputActive = true;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.input);

		setTitle(inputTitle);

		EditText inputText = (EditText) findViewById(R.id.InputEditText01);
		inputText.setEms(maxEms);
		inputText.setText(initialText);

		Button button = (Button) findViewById(R.id.InputOK);
		button.setOnClickListener(new InputOkListener(this, inputText));

		button = (Button) findViewById(R.id.InputCancle);
		button.setOnClickListener(new InputCancelListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			
			GameView.resetInput();
			// The callback receives null when the prompt is left by the back key. This is also the
			// only place in this file that clears inputActive.
			callback.showText(null);
			inputActive = false;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
