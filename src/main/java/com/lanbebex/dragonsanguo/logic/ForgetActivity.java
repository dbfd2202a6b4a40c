/*
 * Lets a user ask the server for a password reset by phone number. sendResetRequest builds a
 * comtype 2005 query with request id 0 and dispatches it through HttpWorker, with this activity as
 * listener. onResponse first hides any progress dialog, then routes the outcome to one of three
 * Handlers: success, rejection or network error. The back key returns to LoginActivity.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.lanbebex.dragonsanguo.R;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;

public class ForgetActivity extends Activity implements ResponseListener {
	/**
	 * The last dispatched reset request; it is replaced on each send.
	 */
	HttpRequest httpRequest; 
	/**
	 * Server text from the latest response. It is set before either result handler is messaged.
	 */
	String resultDesc;
	
	EditText phoneInput;
	
    private Button okButton;
    private Button cancelButton;

    /** The loading dialog */
    private ProgressDialog progressDialog = null;
    
    /** Success handler */
    private Handler successHandler = new ForgetOkHandler(this);

    /** Success but rejected by server processor */
    private Handler rejectHandler = new ForgetFailHandler(this);

    /** Network error handler */
    private Handler networkErrorHandler = new ForgetNetworkErrorHandler(this);
    
    /**
     * Sends the entered phone number to the server.
     */
    static void sendResetRequest(ForgetActivity activity) {
    	// Surrounding spaces are trimmed, but an empty field is still sent as an empty mobile
    	// value.
    	String phone = activity.phoneInput.getText().toString().trim();
    	StringBuffer request = new StringBuffer("&comtype=2005&mobile=" + phone);
    	// Request id 0 is the only id onResponse acts on.
    	activity.httpRequest = new HttpRequest(0, request.toString(), "http://server.example:7010/sangoadmin?",
    			activity);
    	HttpWorker.dispatch(activity.httpRequest);
    }
    
    /**
     * When user hits the back button, returns to the login screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent intent = new Intent();

        	// Starts LoginActivity explicitly and finishes, then still passes the key on to
        	// super.onKeyDown.
        	intent.setClass(ForgetActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
    
	public final void dismissProgress() {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}

		// Cleared even when no dialog was showing, so a second call does nothing.
		progressDialog = null;
	}

	@Override
	public final void onResponse(int status, DataTable response, int requestId, String errMsg) {
		// The dialog is dismissed first, for every status and request id, before the result is
		// examined.
		dismissProgress();
		
        if(status == 1 && response != null) {
            // Server has sent response.
    		if(requestId == 0) {
    			// A result of 0 goes to successHandler and 1 goes to rejectHandler. Any other
    			// value, or a request id other than 0, posts nothing.
    			int returnType = response.getInt("result");
    	    	resultDesc = response.getString("desc");

    	        if(returnType == 0) {	// success
    	        	successHandler.sendMessage(successHandler.obtainMessage());
    	        }

    	        else if(returnType == 1) {	// rejected with a text description
    	            rejectHandler.sendMessage(rejectHandler.obtainMessage());
    	        }
    			
    		}
        } else {
            // Send error message and display the error to user.
        	networkErrorHandler.sendMessage(networkErrorHandler.obtainMessage());
        }

	}

	public final void showProgress(String title, String msg) {
		progressDialog = ProgressDialog.show(ForgetActivity.this, title, msg, true);
		progressDialog.setOnKeyListener(new ForgetKeyListener(this));
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget);

        phoneInput = (EditText) findViewById(R.id.PhoneNum);

        okButton = (Button) findViewById(R.id.OK);
        cancelButton = (Button) findViewById(R.id.Cancle);

        okButton.setOnClickListener(new ForgetRetryListener(this));
        cancelButton.setOnClickListener(new ForgetLoginClickListener(this));

    }
}
