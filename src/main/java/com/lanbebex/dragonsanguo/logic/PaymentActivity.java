/*
 * Takes a prepaid card number, card password and face value and submits them as a payment order. A
 * static table of ChannelInfo entries describes each card kind: a type id, a display name, two
 * numbers stored as cardIdLength and cardPwdLength, and the list of face values. onCreate picks an
 * entry using the typeIndex intent extra, fills the amount spinner from its face values, and wires
 * up the text watchers, the spinner and the button listeners. sendOrder sends comtype 2001 with
 * the chosen value and type id. onResponse stores the server text in desc and messages
 * PaymentResultHandler.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbebex.dragonsanguo.R;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;

import java.util.Vector;

/**
 * The activity for creating new payment order or continuing old ones.
 */
public class PaymentActivity extends Activity implements ResponseListener {
	EditText cardIdInput;
	EditText cardPwdInput;
	
	private Spinner amountSpinner;
	private TextView curGoldView;
	private TextView descView;
	TextView moneyDescView;
	
	private int currentGold;
	/**
	 * Starts as the desc intent extra and is replaced by the server text on a successful response.
	 */
	String desc;

	private int typeIndex;
	/**
	 * Face values of the chosen card kind, in spinner order, so spinner position i maps to
	 * denominations[i].
	 */
	int[] denominations;
	/**
	 * Must be a valid index into denominations when sendOrder runs; it is not assigned in this
	 * file.
	 */
	int selectedIndex;
	/**
	 * Type id of the chosen ChannelInfo, sent as the type parameter.
	 */
	int cardTypeId;
	
	private int cardIdLength;
	private int cardPwdLength;

    private Button okButton;
    private Button cancelButton;

    /** The loading dialog */
    private ProgressDialog progressDialog = null;
    
    /** Success handler */
    private Handler successHandler = new PaymentResultHandler(this);
    
    private ArrayAdapter amountAdapter;
    
    /**
     * Shared by all instances and filled once by the static block. The list order is what
     * typeIndex indexes.
     */
    private static Vector cardTypes = new Vector();
    
    static {
		// Each entry holds a type id, a name, the two numbers read back by getX and getY, and the
		// face values. For example, index 0 has id 28, the numbers 17 and 18, and six values from
		// 10 to 300.
		cardTypes.addElement(new ChannelInfo(28, "神州行充值卡(全国)",
						 17, 18,
						 new int[]{10, 20, 30, 50, 100, 300}));
				
		cardTypes.addElement(new ChannelInfo(29, "联通充值卡",
						 15, 19,
						 new int[]{20, 30, 50, 100, 300, 500}));
				
		cardTypes.addElement(new ChannelInfo(30, "电信充值卡",
						 19, 18,
						 new int[]{50, 100}));
				
		cardTypes.addElement(new ChannelInfo(31, "盛大一卡通(CS,S,CA开头)",
							15, 8,
						 new int[]{5, 10, 15, 25, 30, 35, 45, 50, 100, 300, 350, 1000}));
				
		cardTypes.addElement(new ChannelInfo(32, "骏网一卡通",
							 16, 16,
						 new int[]{5, 6, 10, 15, 30, 50, 100}));
				
		cardTypes.addElement(new ChannelInfo(33, "搜狐一卡通(不支持实体卡)",
							 20, 12,
						 new int[]{5, 10, 15, 30, 40, 100}));
				
		cardTypes.addElement(new ChannelInfo(34, "网易一卡通",
						 13, 9,
						 new int[]{5, 10, 15, 20, 30, 50}));
				
		cardTypes.addElement(new ChannelInfo(35, "征途游戏卡",
							 16, 8,
						 new int[]{10, 15, 20, 25, 30, 50, 60, 100, 300, 468}));
				
		cardTypes.addElement(new ChannelInfo(36, "金山一卡通",
						 13, 9,
						 new int[]{15, 30, 50, 100}));
				
		cardTypes.addElement(new ChannelInfo(37, "完美一卡通",
						 10, 15,
						 new int[]{15, 30, 50, 100}));
				
		cardTypes.addElement(new ChannelInfo(38, "久游一卡通(不支持矩阵卡)",
						 13, 10,
						 new int[]{5, 10, 15, 20, 25, 30, 50, 100}));
				
		cardTypes.addElement(new ChannelInfo(39, "腾讯Q币卡",
						 9, 12,
						 new int[]{5, 10, 15, 30, 60, 100, 200}));
    }

    /**
     * Sends the card number, password and selected amount to the server.
     */
    static void sendOrder(PaymentActivity activity) {
        // Card fields are sent untrimmed. For example, selectedIndex 2 on the first card kind
        // sends gold=30 and type=28, followed by a fixed ptype of 3.
        StringBuffer request = new StringBuffer("&comtype=2001")
                .append("&card=" + activity.cardIdInput.getText().toString())
                .append("&pass=" + activity.cardPwdInput.getText().toString())
                .append("&gold=" + activity.denominations[activity.selectedIndex])
                .append("&type=" + activity.cardTypeId).append("&ptype=3");
        // Uses request id 0; onResponse does not check the id.
        HttpWorker.dispatch(new HttpRequest(0, request.toString(), GameController.serverUrl, activity));
    }
	
	public final void dismissProgress() {
		if(this.progressDialog != null) {
			this.progressDialog.dismiss();
		}

		this.progressDialog = null;
	}

	@Override
	public final void onResponse(int status, DataTable res, int requestId, String errMsg) {
        // A failed or empty reply returns at once, leaving any progress dialog open and posting
        // nothing.
        if(res == null || status != 1) {
            return;
        }

        this.dismissProgress();

		{
            // desc is written before the message is posted, so PaymentResultHandler finds the
            // server text when it runs.
            this.desc = res.getString("desc");

            Message m = new Message();
            successHandler.sendMessage(m);
		}
	}

	public final void showProgress(String title, String msg) {
		progressDialog = ProgressDialog.show(PaymentActivity.this, title, msg, true);		
		progressDialog.setOnKeyListener(new PaymentKeyListener(this));
	}
    
    private TextWatcher cardIdWatcher = new PaymentFirstFieldWatcher(this);
    
    private TextWatcher cardPwdWatcher = new PaymentSecondFieldWatcher(this);
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.payment);
		
		Intent intent = getIntent();
		// The default of 0 selects the first card kind. An index outside 0 to 11 makes
		// cardTypes.get throw.
		typeIndex = intent.getIntExtra("typeIndex", 0);
		cardTypeId = ((ChannelInfo)cardTypes.get(typeIndex)).getId();
		// Defaults to 0 when the extra is missing.
		currentGold = intent.getIntExtra("curGold", 0);
		desc = intent.getStringExtra("desc");
		
		ChannelInfo info = (ChannelInfo)cardTypes.get(typeIndex);
		
		curGoldView = (TextView) findViewById(R.id.curGold);
        descView = (TextView) findViewById(R.id.desc);
        
        cardIdInput = (EditText) findViewById(R.id.cardId);
        cardPwdInput = (EditText) findViewById(R.id.cardPwd);
		
		amountSpinner = (Spinner) findViewById(R.id.paymentMoneyType);
		
		moneyDescView = (TextView) findViewById(R.id.moneyDesc);
		
		cardIdLength = info.getX();
		cardIdInput.addTextChangedListener(cardIdWatcher);
		
		cardPwdLength = info.getY();
		cardPwdInput.addTextChangedListener(cardPwdWatcher);
		
		// Concatenation turns the int into text, because setText(int) would treat the number as a
		// resource id.
		curGoldView.setText("" + currentGold);
		descView.setText(desc);

		denominations = info.getCells();
		String[] objects = new String[denominations.length];

		for(int i=0; i<denominations.length; i++) {
			// Each label is the face value followed by a fixed suffix, so 50 becomes a label
			// starting with 50.
			objects[i] = new StringBuilder().append(denominations[i]).append("元卡").toString();
		}
		
		amountAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, objects);
		amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		amountSpinner.setAdapter(amountAdapter);
		amountSpinner.setOnItemSelectedListener(new PaymentItemSelectedListener(this));

		okButton = (Button) findViewById(R.id.OK);
		okButton.setOnClickListener(new PaymentSendListener(this));
		
		cancelButton = (Button) findViewById(R.id.Cancle);
        cancelButton.setOnClickListener(new PaymentCloseListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return super.onKeyDown(keyCode, event);
	}
}
