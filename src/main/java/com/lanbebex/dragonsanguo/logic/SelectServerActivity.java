/*
 * Server selection screen that also checks the client version. checkVersion sends request id 2
 * with device and build details, and onResponse compares the returned version with the installed
 * one, signalling updateHandler or latestVersionHandler. requestServerList uses the static server
 * arrays when they are filled, otherwise fetches the list as request id 1. onResponse copies that
 * list into serverList and three parallel static arrays before signalling serverListHandler.
 * Failed replies go to networkErrorHandler, and both back and the alert's button push MainMenu and
 * cancel any pending request.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.lanbebex.dragonsanguo.R;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.MainActivity;
import com.lanbebex.dragonsanguo.data.TextEntry;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;
import com.lanbebex.dragonsanguo.building.MainMenu;

import java.util.Vector;

public class SelectServerActivity extends Activity implements ResponseListener {

	RadioButton carrierButton1;
	RadioButton carrierButton2;
	Spinner serverSpinner;
	Button okButton;
	Button cancelButton;

	/**
	 * Filled by checkVersion and sent with the version request.
	 */
	String deviceId;
	/**
	 * Installed version name, or empty when the package lookup fails; compared with the server's
	 * clientVer.
	 */
	String clientVersionName;

	ArrayAdapter serverAdapter;
	private ProgressDialog progressDialog;
	AlertDialog alertDialog = null;
	/**
	 * The outstanding request; back and the alert's button cancel it, and clearRequest sets it to
	 * null.
	 */
	HttpRequest request;

	public SelectServerActivity() {
		progressDialog = null;
	}

	/**
	 * Receives one TextEntry per server from each list reply; it is per instance, while the arrays
	 * copied from it are static.
	 */
	public Vector serverList = new Vector();
	/**
	 * Handlers are created on the constructing thread; onResponse only sends them messages.
	 */
	Handler serverListHandler = new ServerSelectHandler(this);

	private Handler networkErrorHandler = new ServerNetworkErrorHandler(this);
	private Handler latestVersionHandler = new ServerReloadHandler(this);
	private Handler updateHandler = new UpdateDialogHandler(this);

	final void showProgress(String title, String desc) {
		progressDialog = ProgressDialog.show(this, title, desc, true);
		progressDialog.setOnKeyListener(new ServerBackKeyListener(this));
	}

	// Shows the cached server list, or fetches it when nothing is cached yet.
	static void requestServerList(SelectServerActivity activity) {
		// Any open progress dialog, such as the version check's, is closed before choosing a path.
		activity.dismissProgress();
		// The static arrays outlive this activity, so a later visit skips the download and goes
		// straight to serverListHandler.
		if (serverIps != null && serverNames != null) {
			activity.serverListHandler.sendMessage(new Message());
		} else {
			activity.showProgress("等待", "正在请求服务列表...");
			// Request id 1 carries no query arguments.
			activity.request = new HttpRequest(1, null,
					"http://z.server.example:6999/server.txt", activity);
			HttpWorker.dispatch(activity.request);
		}
	}

	static void checkVersion(SelectServerActivity activity) {
		// Marks that a version check has started.
		versionChecking = true;
		activity.showProgress("等待", "正在验证游戏版本...");
		try {
			// Reads this app's own version name; on NameNotFoundException it becomes empty, so any
			// non-empty server version will differ and take the update path.
			activity.clientVersionName = MainActivity.instance.getPackageManager()
					.getPackageInfo("com.lanbebex.dragonsanguo", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			activity.clientVersionName = "";
		}
		activity.deviceId = ((TelephonyManager) MainActivity.instance
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Query fragment: comtype 2006, a fixed sc value, device id, version name, OS release,
		// screen size as width x height (for example 480x800) and device model.
		StringBuffer buffer = new StringBuffer("&comtype=2006&sc=").append("91")
				.append("&id=").append(activity.deviceId)
				.append("&ver=").append(activity.clientVersionName)
				.append("&rom=").append(Build.VERSION.RELEASE)
				.append("&wh=").append(GameView.getScreenWidth() + "x" + GameView.getScreenHeight())
				.append("&model=").append(Build.MODEL);
		activity.request = new HttpRequest(2, buffer.toString(),
				"http://z.server.example:7010/sangoadmin?", activity);
		HttpWorker.dispatch(activity.request);
	}

	static void clearRequest(SelectServerActivity activity) {
		activity.request = null;
	}

	/**
	 * Does nothing when no dialog is showing, and clearing the field makes a repeat call a no-op.
	 */
	public final void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}

	@Override
	public final void onResponse(int status, DataTable respData, int requestId,
			String desc) {
		// Any failed reply, whatever its id, goes to networkErrorHandler; the progress dialog is
		// not closed on this path.
		if ((status != 1) || (respData == null)) {
			networkErrorHandler.sendMessage(networkErrorHandler.obtainMessage());
		} else if(requestId==1){
			dismissProgress();
			// listSize gives the server count, and server i is read under keys such as 0.name,
			// 0.ip and 0.number for the first one.
			int num = respData.listSize();
			for (int i = 0; i < num; i++) {
				TextEntry serverEntry = new TextEntry();
				serverEntry.label = respData.getString(i + ".name");
				serverEntry.text = respData.getString(i + ".ip");
				serverEntry.amount = respData.getInt(i + ".number");
				serverList.addElement(serverEntry);
			}

			// The arrays are rebuilt from the first num elements of serverList; with num 0 they
			// are empty but not null, so requestServerList will not fetch again.
			serverNames = new String[num];
			serverIps = new String[num];
			serverNumbers = new int[num];

			for (int i = 0; i < num; i++) {
				serverNames[i] = ((TextEntry) serverList.elementAt(i)).label;
				serverIps[i] = ((TextEntry) serverList.elementAt(i)).text;
				serverNumbers[i] = ((TextEntry) serverList.elementAt(i)).amount;
			}
			Message msg = new Message();
			serverListHandler.sendMessage(msg);
		} else if(requestId==2) {
			dismissProgress();
			String localVersionName = respData.getString("clientVer");
			String updateUrl = respData.getString("clientURL");
			String updateDesc = respData.getString("verDesc");

			// Any difference between the two strings, in either direction, sends updateHandler a
			// message whose obj holds the update URL and description.
			if (!localVersionName.equals(clientVersionName)) {
				Message message = new Message();
				message.obj = new String[] { updateUrl, updateDesc };
				updateHandler.sendMessage(message);
			} else {
				latestVersionHandler.sendMessage(new Message());
			}
		}
	}
	

	public final void showAlert(String title, String message) {
		dismissProgress();
		// Only one alert is kept: an earlier alertDialog is dismissed before the new one replaces
		// it, so ServerCancelListener dismisses the newest.
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("确定", new ServerCancelListener(this));
		alertDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No request is made here; the version check and server list start from other calls.
		setContentView(R.layout.selectcm);

		carrierButton1 = (RadioButton) findViewById(R.id.RadioButton01);
		carrierButton2 = (RadioButton) findViewById(R.id.RadioButton02);
		carrierButton1
				.setOnCheckedChangeListener(new SecondServerCheckListener(this));
		carrierButton2
				.setOnCheckedChangeListener(new FirstServerCheckListener(this));

		okButton = (Button) findViewById(R.id.OK);
		okButton.setOnClickListener(new ServerConfirmClickListener(this));
		cancelButton = (Button) findViewById(R.id.Cancle);
		cancelButton.setOnClickListener(new ServerExitClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back pushes MainMenu, cancels and clears any pending request, finishes the screen and
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			GameView.push(new MainMenu());
			if (request != null) {
				request.cancel();
				request = null;
			}
			finish();
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}


	/**
	 * Shared across instances: parallel arrays indexed by server, filled together in onResponse
	 * and checked by requestServerList.
	 */
	static String serverNames[];
	static String serverIps[];
	static int serverNumbers[];
	static boolean versionChecking = false;

}
