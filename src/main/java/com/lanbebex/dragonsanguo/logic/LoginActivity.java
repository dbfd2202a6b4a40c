/*
 * Collects an account and password, sends a login request and enters the game when the server
 * accepts it. sendLogin copies the trimmed fields into GameController statics and dispatches
 * request id 1. onResponse loads a GuildInfo from the reply and hands it to the game logic. It
 * then either posts to loginFailHandler, or saves preferences, sets the account name and starts
 * the game. Network failures go to errorHandler with a message in a Bundle. The stored login
 * fields refill the inputs the next time onCreate runs.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.lanbebex.dragonsanguo.R;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.data.GuildInfo;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;
import com.lanbebex.dragonsanguo.building.MainMenu;

/**
 * Login activity.
 */
public class LoginActivity extends Activity implements ResponseListener {
    /** The loading dialog. */
	private ProgressDialog progressDialog = null;

    /** Handler of error. */
    private Handler errorHandler = new LoginErrorHandler(this);

    /**
     * Messaged when the server answers but GuildInfo reports result 1.
     */
    private Handler loginFailHandler = new LoginFailHandler(this);

	EditText accountInput;
	EditText passwordInput;

    /**
     * Stores the entered account and password and sends the login request.
     */
    static void sendLogin(LoginActivity activity) {
        // Stored in GameController before sending, so onCreate can prefill these values later even
        // if the login fails.
        GameController.loginId = activity.accountInput.getText().toString().trim();
        GameController.loginPwd = activity.passwordInput.getText().toString().trim();
        StringBuffer request = new StringBuffer("&comtype=1001").append("&uid=").append(GameController.loginId)
                .append("&pass=").append(GameController.loginPwd);
        // Request id 1 matches the only id onResponse handles; the listener is this activity.
        HttpWorker.dispatch(new HttpRequest(1, request.toString(), GameController.serverUrl, activity));
    }

    public final void dismissProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        
        progressDialog = null;
    }

    /**
     * Callback for the login request.
     */
	@Override
	public final void onResponse(int status, DataTable response, int requestId,
            String errMsg) {
		if(status == 1 && response != null) {
            // Server has sent response.

            if(requestId == 1) {
                // setOrder receives the data before the result is checked, so it also sees failed
                // logins.
                GuildInfo data = GuildInfo.load(response);
                
                GameView.getLogic().setOrder(data);

                if(data.getResult() == 1){
                	loginFailHandler.sendMessage(loginFailHandler.obtainMessage());
                }
                else{
                    // On success, preferences are saved, the account name is taken from getCName,
                    // the progress dialog is closed and the game is entered, all before this
                    // activity finishes.
                    GameView.getLogic().savePrefs();
                    GameView.getLogic().setAccount(new String(data.getCName()));

                    dismissProgress();
                    GameView.getLogic().enterGame();
                    
                    finish();
                }
            }
		} else {
            // Send error message and display the error to user.
            Message msg = new Message();

            Bundle b = new Bundle();
            // The handler reads the text under the key msg. A null errMsg is replaced by a fixed
            // network error text.
            b.putString("msg", errMsg == null ? "网络错误，请检查手机网络设置是否正确。" : errMsg);
            msg.setData(b);
            
            errorHandler.sendMessage(msg);
		}
	}

    /**
     * Shows a dialog with info and title. And in this method, the progress dialog is canceled.
     */
    public final void showAlert(Context context, String title, String info) {
        // The progress dialog is closed first, so only the alert remains on screen.
        dismissProgress();

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(info);
        alertDialog.setButton("确定", new LoginExitDialogListener(this, alertDialog));
        alertDialog.show();
    }

    public final void showProgress(String title, String msg) {
        progressDialog = ProgressDialog.show(LoginActivity.this, title, msg, true);
        progressDialog.setOnKeyListener(new LoginKeyListener(this));
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		
		accountInput = (EditText) findViewById(R.id.EditText01);
		// Prefilled from the values the last sendLogin stored.
		accountInput.setText(GameController.loginId);
		
		passwordInput = (EditText) findViewById(R.id.EditText02);
		passwordInput.setText(GameController.loginPwd);
		
		Button button1 = (Button) findViewById(R.id.Button01);
		button1.setOnClickListener(new LoginClickListener(this));

		Button button2 = (Button) findViewById(R.id.Button02);
		button2.setOnClickListener(new RegisterClickListener(this));
		
		Button button3 = (Button) findViewById(R.id.Button03);
		button3.setOnClickListener(new ForgetClickListener(this));
	}
	
	/**
     * When user hits the back button, returns to the main menu and leaves this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns true so the back key is consumed after MainMenu is pushed and the activity
            // finishes.
            GameView.push(new MainMenu());
            finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
