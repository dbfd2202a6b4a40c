/*
 * Fetches carrier payment options from the server as soon as the activity opens, and hands the
 * reply to CarrierHandler. onCreate shows a progress dialog, then sends a comtype 2007 request
 * carrying a fixed sc value, the device id, the app version name and the login id. onResponse
 * keeps the returned DataTable in the response field for the handler and closes the dialog.
 * Failures go to MMSPayNetworkErrorHandler. showAlert closes the progress dialog before showing a
 * one-button alert.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbebex.dragonsanguo.R;
import com.lanbebex.dragonsanguo.base.MainActivity;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;

/**
 * The activity for mmspay.
 */
public class MMSPayActivity extends Activity implements ResponseListener {	
	Spinner paymentSpinner;
	
	ArrayAdapter spinnerAdapter;
	TextView descView;
	
    private Button okButton;
    private Button cancelButton;

    /**
     * Index of the chosen spinner entry; it is not written in this file.
     */
    int selectedIndex;

    /** The loading dialog */
    private ProgressDialog progressDialog = null;

    /** Response table received when create order */
    DataTable response;
    
    /** Network error handler */
    private Handler networkErrorHandler = new MMSPayNetworkErrorHandler(this);

    /** Handler for a received response */
    private Handler responseHandler = new CarrierHandler(this);
    
    /**
     * Dismiss progress dialog.
     */
	final void dismissProgress() {
		// The field is cleared even when no dialog exists, so a later call does nothing.
		if(progressDialog != null)
			progressDialog.dismiss();

		progressDialog = null;
	}

    /**
     * Shows a dialog with info and title after canceling the progress dialog.
     */
	static void showAlert(MMSPayActivity activity, Context context, String title, String info) {
		activity.dismissProgress();

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(info);
		// The button listener gets both the activity and the alert it belongs to.
		alertDialog.setButton("确定", new DialogDismissListener(activity, alertDialog));
		alertDialog.show();
	}
    
	@Override
	public final void onResponse(int status, DataTable res, int requestId, String errMsg) {
        if(status == 1 && res != null) {
            // Server has sent response.
    		if(requestId == 0) {
    	    	// Stored before the message is posted, so the field is already set when
    	    	// CarrierHandler runs.
    	    	response = res;

                Message m = new Message();
                responseHandler.sendMessage(m);

                // The dialog is closed after the message is posted. A reply with another request
                // id leaves the dialog open.
                dismissProgress();
    		}
        } else {
    		// Covers both a status other than 1 and a null table.
    		networkErrorHandler.sendMessage(networkErrorHandler.obtainMessage());
        }
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.mmspay);
		
		paymentSpinner = (Spinner) findViewById(R.id.paymenttypelist);
		
        okButton = (Button) findViewById(R.id.OK);
        cancelButton = (Button) findViewById(R.id.Cancle);

        descView = (TextView) findViewById(R.id.textView1);

        cancelButton.setOnClickListener(new MMSPayCloseListener(this));
		okButton.setOnClickListener(new SmsSendListener(this));

		// The dialog opens before the request is built, so the wait covers the whole round trip.
		// BackKeyListener receives its key presses.
		progressDialog = ProgressDialog.show(MMSPayActivity.this, "等待", "正在请求数据...", true);
		progressDialog.setOnKeyListener(new BackKeyListener(this));
		
		// Get product code, etc, then start request.
		String sc = "91";

		// Stays empty when the package lookup fails, and is then sent as an empty ver value.
		String version = "";
		try {
			PackageInfo info = MainActivity.instance.getPackageManager().getPackageInfo("com.lanbebex.dragonsanguo", 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		TelephonyManager tm = (TelephonyManager) MainActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
		// The TelephonyManager comes from MainActivity.instance, so that instance must already
		// exist when this runs.
		String id = tm.getDeviceId();
		
		// Build request string.
    	StringBuffer request = new StringBuffer();
        request.append("&comtype=").append("2007")
               .append("&sc=").append(sc)
               .append("&id=").append(id)
               .append("&ver=").append(version)
               .append("&uid=").append(GameController.loginId);
		
		// Request id 0 is the id onResponse checks.
		HttpWorker.dispatch(new HttpRequest(0, request.toString(), 
				"http://server.example:7010/sangoadmin?", this));
	}
	
}
