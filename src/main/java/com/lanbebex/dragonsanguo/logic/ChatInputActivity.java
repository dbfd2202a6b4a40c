/*
 * Shows a quick-chat dialog with two radio groups, one for a chat type and one for a chat filter,
 * and applies the filter choice through MainCityScreen when the user leaves with the back key. The
 * selection indexes are static, so they outlive each instance: onCreate restores the radio buttons
 * from them, and saveChatSettings writes setSelection back. inputActive is raised in onCreate and
 * cleared on the back key. chatTarget is a static slot filled through setChatTarget.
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
import com.lanbebex.dragonsanguo.building.MainCityScreen;

public class ChatInputActivity extends Activity {
	/**
	 * Public static flag, readable from outside the class; it is raised in onCreate and cleared
	 * only in the back-key path.
	 */
	public static boolean inputActive = false;
	
	static StatusCallback chatTarget;
	
	/**
	 * Chat type index, expected to be 0 to 2. In this file it is only read, by onCreate, and any
	 * other value checks the first type button.
	 */
	static int typeSelection = 0; 
	/**
	 * Filter index kept across instances: 0 for all, 1 for only, 2 for none. These are the same
	 * numbers passed to MainCityScreen.setChatFilter.
	 */
	private static int setSelection = 0; 
	
	EditText inputText;
	
	RadioGroup typeGroup;
	RadioButton typeRadio01;
	RadioButton typeRadio02;
	RadioButton typeRadio03;
	
	private RadioGroup setGroup;
	private RadioButton allRadio;
	private RadioButton onlyRadio;
	private RadioButton noneRadio;
	
	private Button okButton;
	private View.OnClickListener okListener = new ChatInputSendListener(this);
	
	private Button cancelButton;
	private View.OnClickListener cancelListener = new ChatInputOkListener(this);
	
	public static void setChatTarget(StatusCallback target) {
		chatTarget = target;
	}
	
	/**
	 * Maps the checked filter button to its index, stores the index and applies it. If no button
	 * in setGroup is checked, nothing changes.
	 */
	final void saveChatSettings() {
		if(setGroup.getCheckedRadioButtonId() == noneRadio.getId()) {
			setSelection = 2;
			MainCityScreen.setChatFilter(2);
			// Only the none choice also calls clearChatMessages.
			MainCityScreen.clearChatMessages();
		}
		else if(setGroup.getCheckedRadioButtonId() == allRadio.getId()) {
			setSelection = 0;
			MainCityScreen.setChatFilter(0);
		}
		else if(setGroup.getCheckedRadioButtonId() == onlyRadio.getId()) {
			setSelection = 1;
			MainCityScreen.setChatFilter(1);
		}
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		inputActive = true;
		super.onCreate(savedInstanceState);

        setContentView(R.layout.chatinput);

		setTitle("快速聊天");

		inputText = (EditText) findViewById(R.id.InputEditText01);
        
        typeGroup = (RadioGroup) findViewById(R.id.RadioGroupType);
        setGroup = (RadioGroup) findViewById(R.id.RadioGroupSet);
        
        okButton = (Button) findViewById(R.id.InputOK);
        okButton.setOnClickListener(okListener);
        
        cancelButton = (Button) findViewById(R.id.InputCancle);
        cancelButton.setOnClickListener(cancelListener);
        
        typeRadio01 = (RadioButton) findViewById(R.id.RadioButton01);
        typeRadio02 = (RadioButton) findViewById(R.id.RadioButton02);
        typeRadio03 = (RadioButton) findViewById(R.id.RadioButton03);

        allRadio = (RadioButton) findViewById(R.id.RadioButtonAll);
        onlyRadio = (RadioButton) findViewById(R.id.RadioButtonOnly);
        noneRadio = (RadioButton) findViewById(R.id.RadioButtonNone);

        // Restores the type button from the static index. For example, typeSelection 2 checks
        // typeRadio03, while 5 falls to the default and checks typeRadio01.
        switch (typeSelection) {
	        case 0:
	        	typeRadio01.setChecked(true);
	        	break;
	        case 1:
	        	typeRadio02.setChecked(true);
	        	break;
	        case 2:
	        	typeRadio03.setChecked(true);
	        	break;
	        default:
	        	typeRadio01.setChecked(true);
	        	break;
        }
        
        // Does the same restore for the filter group, so a filter chosen earlier, say none (2),
        // shows as checked the next time the dialog opens.
        switch (setSelection) {
        	case 0:
        		allRadio.setChecked(true);
        		break;
        	case 1:
        		onlyRadio.setChecked(true);
        		break;
        	case 2:
        		noneRadio.setChecked(true);
        		break;
        	default:
        		allRadio.setChecked(true);
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Settings are saved before finish, so the chosen filter is applied even though the
			// user leaves by the back key.
			saveChatSettings();
			
			GameView.resetInput();
			finish();
			inputActive = false;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
