/*
 * Lets the user pick a payment method from a spinner and asks the server for the current gold
 * balance. onCreate builds the spinner items with a fixed SMS entry first and the card names after
 * it, and wires the spinner and both buttons to listeners that hold this activity. requestGold
 * sends comtype 1114. On success, onResponse stores sangoGold and desc and then messages
 * PaymentDetailHandler; on failure it messages PaymentNetworkErrorHandler. showProgress and
 * showAlert manage the dialogs around that exchange.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbebex.dragonsanguo.R;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;

/**
 * The activity for payment.
 */
public class PaymentTypeActivity extends Activity implements ResponseListener {
	/**
	 * The same twelve names, in the same order, as the cardTypes entries in PaymentActivity, so
	 * name i matches card kind i.
	 */
	private static String[] paymentTypeNames = new String[]{
		"神州行充值卡(全国)",
		"联通充值卡",
		"电信充值卡",
		"盛大一卡通(CS,S,CA开头)",
		"骏网一卡通",
		"搜狐一卡通(不支持实体卡)",
		"网易一卡通",
		"征途游戏卡",
		"金山一卡通",
		"完美一卡通",
		"久游一卡通(不支持矩阵卡)",
		"腾讯Q币卡",
	};
	
	private Spinner typeSpinner;
	
	private ArrayAdapter typeAdapter;
	
	TextView typeDescView;
	
    private Button okButton;
    private Button cancelButton;

    /** The loading dialog */
    private ProgressDialog progressDialog = null;

    // parameters from response

	int balance;
	int selectedType;
    /**
     * Gold amount from the latest successful reply.
     */
    int sangoGold;
	/**
	 * Server text from the latest successful reply, stored together with sangoGold before the
	 * handler is messaged.
	 */
	String desc;
    
    /** Success handler */
    private Handler successHandler = new PaymentDetailHandler(this);

    /**
     * Messaged on any failed or empty reply.
     */
    Handler timeoutHandler =new PaymentNetworkErrorHandler(this);

    /** Handler that opens the SMS payment */
    Handler paymentHandler = new PaymentSuccessHandler(this);

    /** String items used in spinner */
    String[] typeItems;

    /**
     * Requests the current gold amount from the server.
     */
    static void requestGold(PaymentTypeActivity activity) {
        // Uses request id 0. onResponse treats every successful reply the same way, whatever its
        // id.
        HttpWorker.dispatch(new HttpRequest(0, "&comtype=1114&type=3", GameController.serverUrl, activity));
    }
    
    /**
     * Dismiss progress dialog.
     */
	public final void dismissProgress() {
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        
        this.progressDialog = null;
	}

	@Override
	public final void onResponse(int status, DataTable response, int requestId, String errMsg) {
        // Within this method, the progress dialog is closed only on the success path.
        if(status == 1 && response != null) {
            // Server has sent response.
            dismissProgress();

        	sangoGold = response.getInt("sangoGold");
        	desc = response.getString("desc");
        	
            Message m = new Message();
            successHandler.sendMessage(m);
        } else {
    		timeoutHandler.sendMessage(timeoutHandler.obtainMessage());
        }
	}

    /**
     * Show a alert dialog which contains info and have a title.
     * At this time, the progress dialog will be canceled.
     */
    public final void showAlert(Context context, String title, String info) {
        // The progress dialog is closed first, so only the alert remains on screen.
        dismissProgress();

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(info);
        alertDialog.setButton("确定", new PaymentDialogOkListener(this, alertDialog));
        alertDialog.show();
    }

    /**
     * Show the progress dialog during the whole communication process.
     */
	public final void showProgress(String title, String msg) {
		progressDialog = ProgressDialog.show(PaymentTypeActivity.this, title, msg, true);
		progressDialog.setOnKeyListener(new PaymentBackKeyListener(this));
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.paymenttype);
		
		typeSpinner = (Spinner) findViewById(R.id.paymenttypelist);
		
		okButton = (Button) findViewById(R.id.OK);
        cancelButton = (Button) findViewById(R.id.Cancle);
		
		typeDescView = (TextView) findViewById(R.id.paymenttypeStr);
		// One slot longer than paymentTypeNames, because position 0 holds the SMS entry.
		typeItems = new String[paymentTypeNames.length + 1];
		
		typeItems[0] = "短信快捷支付";
		
		// Fill the spinner list with multiple strings
		for(int i=0; i<paymentTypeNames.length; i++) {
			// The names are shifted by one: spinner position p above 0 shows paymentTypeNames[p -
			// 1], which matches card kind p - 1 in PaymentActivity. For example, position 1 shows
			// the first card name.
			typeItems[i + 1] = paymentTypeNames[i];
		}
		
		// First, construct a adapter
		typeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, typeItems);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		typeSpinner.setAdapter(typeAdapter);
		
		typeSpinner.setOnItemSelectedListener(new PaymentSpinnerListener(this));
		
        okButton.setOnClickListener(new PaymentSubmitListener(this));
        cancelButton.setOnClickListener(new PaymentCancelListener(this));
	}
	
}
