/*
 * Chat input screen with a text field and a two-option type RadioGroup whose first option is
 * checked at creation. The static chatOpen flag is set in onCreate and cleared when back is
 * pressed. A static StatusCallback can be set through setChatCallback and read from within the
 * package. The OK and cancel listeners are built with this activity and attached to the buttons in
 * onCreate.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanbebex.dragonsanguo.R;
import com.lanbebex.dragonsanguo.base.GameView;

public class RomChatInputActivity extends Activity {

	public static boolean chatOpen = false;
	static StatusCallback chatCallback;

	public static void setChatCallback(StatusCallback cb) {
		chatCallback = cb;
	}

	private Button okButton;
	private Button cancelButton;
	EditText inputEdit;
	RadioGroup typeGroup;
	RadioButton typeButton1;
	RadioButton typeButton2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		chatOpen = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.romchatinput);
		setTitle("聊天发言");
		
		inputEdit = (EditText) findViewById(R.id.InputEditText01);
		typeGroup = (RadioGroup) findViewById(R.id.RadioGroupType);
		okButton = (Button) findViewById(R.id.InputOK);
		okButton.setOnClickListener(okClickListener);
		cancelButton = (Button) findViewById(R.id.InputCancle);
		cancelButton.setOnClickListener(cancelClickListener);

		typeButton1 = (RadioButton) findViewById(R.id.RadioButton01);
		typeButton2 = (RadioButton) findViewById(R.id.RadioButton02);

		// Checking the first option means a type is already selected before the user touches the
		// group.
		typeButton1.setChecked(true);
	}

	/**
	 * These are field initializers, so both listeners exist before onCreate attaches them to the
	 * buttons.
	 */
	private View.OnClickListener okClickListener = new RomChatOkListener(this);
	private View.OnClickListener cancelClickListener = new RomChatCancelListener(
			this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back resets GameView input, closes the screen and clears chatOpen, then returns false;
		// any other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameView.resetInput();
			finish();
			chatOpen = false;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
}
