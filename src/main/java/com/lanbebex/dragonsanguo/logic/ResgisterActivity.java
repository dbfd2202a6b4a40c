/*
 * Registration screen with two server requests sharing one listener. onCreate fetches a captcha as
 * request id 1, and submitRegister validates the phone and captcha fields and sends the
 * registration as request id 0. Both replies arrive in onResponse, which stores results in fields
 * and then sends a Message to one of four Handlers. A successful registration saves the returned
 * user id and password into GameController and preferences. A single progressDialog field is shown
 * before each request and dismissed on every reply.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanbebex.dragonsanguo.R;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.net.Base64;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;
import com.lanbebex.dragonsanguo.data2.TextUtils;

public class ResgisterActivity extends Activity implements ResponseListener {

	private Button okButton;
	private Button cancelButton;
	ImageView checkImage;
	EditText emailEdit;
	EditText codeEdit;
	String resultDesc;
	HttpRequest registerRequest;

	/**
	 * Captcha token from the id 1 reply; submitRegister sends it back as the code parameter.
	 */
	String captchaCode;
	/**
	 * Decoded captcha image, set before captchaHandler is signalled.
	 */
	Bitmap captchaBitmap;

	private ProgressDialog progressDialog = null;

	/**
	 * Handlers are built in field initializers, so they bind to the thread that constructs the
	 * activity; onResponse only sends them messages, and the shown ones change the layout.
	 */
	private Handler successHandler = new RegisterOkHandler(this);
	private Handler failHandler = new RegisterFailHandler(this);
	private Handler networkErrorHandler = new RegisterNetworkErrorHandler(this);
	private Handler captchaHandler = new RegisterImageHandler(this);


	/**
	 * Stores the new dialog in progressDialog, the one dismissProgress closes; the back key on it
	 * goes to RegisterBackKeyListener.
	 */
	final void showProgress(String title, String desc) {
		progressDialog = ProgressDialog.show(this, title, desc, true);
		progressDialog.setOnKeyListener(new RegisterBackKeyListener(this));
	}

	// Checks the optional phone number and the captcha, then sends the registration request.
	static void submitRegister(ResgisterActivity activity) {
		String mail = activity.emailEdit.getText().toString().trim();
		String code = activity.codeEdit.getText().toString().trim();
		// The phone field may be left empty; otherwise it must be exactly 11 characters and pass
		// TextUtils.isNumeric, so 12 digits, or 11 characters with a letter, gets the format toast
		// and nothing is sent.
		if (mail != null && !"".equals(mail)
				&& (mail.length() != 11 || !TextUtils.isNumeric(mail))) {
			Toast.makeText(activity, "请输入正确格式的手机号码!", Toast.LENGTH_SHORT)
					.show();
		} else if (code != null && !"".equals(code)) {
			activity.showProgress("等待", "正在注册......");
			// Query fragment: comtype 2001, the server's captcha token as code, the typed answer
			// as in, the phone (possibly empty) as mail, and a fixed sc value.
			StringBuffer buffer = new StringBuffer("&comtype=2001&code=")
					.append(activity.captchaCode).append("&in=").append(code)
					.append("&mail=").append(mail == null ? "" : mail)
					.append("&sc=").append("91");
			// Request id 0 is what routes the reply to the registration branch in onResponse.
			activity.registerRequest = new HttpRequest(0, buffer.toString(),
					"http://z.server.example:7010/sangoadmin?", activity);
			HttpWorker.dispatch(activity.registerRequest);
		} else {
			Toast.makeText(activity, "验证码不能为空!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does nothing when no dialog is showing, and clearing the field makes a repeat call a no-op.
	 */
	public final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}


	/**
	 * Closes any progress dialog first, then shows a one-button alert whose button goes to
	 * RegisterExitDialogListener with this alert.
	 */
	public final void showAlert(Context context, String title, String message) {
		dismissProgress();
		AlertDialog dlog = new AlertDialog.Builder(context).create();
		dlog.setTitle(title);
		dlog.setMessage(message);
		dlog.setButton("确定", new RegisterExitDialogListener(this, dlog));

		dlog.show();
	}

	@Override
	public final void onResponse(int status, DataTable respData, int requestId,
			String desc) {

		// Progress is closed for every reply, failed or not.
		dismissProgress();
		// A status other than 1, or a missing table, counts as a network error whichever request
		// it answers.
		if ((status != 1) || (respData == null)) {
			Message msg = networkErrorHandler.obtainMessage();
			networkErrorHandler.sendMessage(msg);
		} else {
			if (requestId == 0) {
				// TR.result 0 means success and 1 failure; any other value sends no message, so
				// the screen stays unchanged.
				int rs = respData.getInt("TR.result");
				if (rs == 0) {
					String userId = respData.getString("userId");
					resultDesc = respData.getString("TR.desc");
					String password = respData.getString("pwd");
					// Credentials go into GameController's static fields and are saved by
					// savePrefs before the success layout reads them.
					GameController.loginId = userId;
					GameController.loginPwd = password; 
					GameView.getLogic().savePrefs();

					Message msg = new Message();
					successHandler.sendMessage(msg);
				}
				if (rs == 1) {
					resultDesc = respData.getString("TR.desc");
					Message msg = new Message();
					failHandler.sendMessage(msg);
				}

			} else
			if (requestId == 1) {
				// The captcha token has to be kept here because submitRegister sends it back.
				captchaCode = respData.getString("code");
				String imgSerial = respData.getString("img");
				try {
					// The image arrives as Base64 text and is decoded to bytes, then to a Bitmap;
					// if decoding throws, captchaHandler is not signalled.
					byte[] b = Base64.decode(imgSerial);
					captchaBitmap = BitmapFactory.decodeByteArray(b, 0,
							b.length);
					Message msg = new Message();
					captchaHandler.sendMessage(msg);
				} catch (Exception e) {
					e.toString();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// requestWindowFeature has to come before setContentView and setFeatureInt after it for
		// the custom title layout to take effect.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.register);
		this.getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		emailEdit = (EditText) findViewById(R.id.Email);
		codeEdit = (EditText) findViewById(R.id.Code);

		okButton = (Button) findViewById(R.id.OK);
		cancelButton = (Button) findViewById(R.id.Cancle);

		checkImage = (ImageView) findViewById(R.id.checkimage);

		okButton.setOnClickListener(new RegisterRefreshClickListener(this));
		cancelButton.setOnClickListener(new RegisterLoginButtonListener(this));

		String url = "http://z.server.example:7010/sangoadmin?";
		String arg1 = "&comtype=2000";
		// The captcha is requested as soon as the screen opens, behind a progress dialog, with
		// request id 1.
		showProgress("等待", "正在发送请求......");
		captchaRequest = new HttpRequest(1, arg1, url, this);
		HttpWorker.dispatch(captchaRequest);
	}

	/**
	 * Holds the captcha request started in onCreate.
	 */
	private HttpRequest captchaRequest;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens LoginActivity and finishes this screen, then still passes the key on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent();
			intent.setClass(ResgisterActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();

			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
