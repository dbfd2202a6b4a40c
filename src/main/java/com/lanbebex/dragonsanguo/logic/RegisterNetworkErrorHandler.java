/*
 * Message handler that, for any message, shows the register activity's network error alert asking
 * the user to check the phone's network settings.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Handler;
import android.os.Message;

final class RegisterNetworkErrorHandler extends Handler {
	private ResgisterActivity owner;
	RegisterNetworkErrorHandler(ResgisterActivity activity) {
		this.owner = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		owner.showAlert(owner, "网络错误", "请检查手机网络设置是否正确。");
	}
}
