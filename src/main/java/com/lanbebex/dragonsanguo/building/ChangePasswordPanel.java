/*
 * Screen for changing the account password. Tapping each of the three fields opens
 * GameController.showInput with a listener that writes the entered text into oldPassword,
 * newPassword or confirmPassword, and paint draws each value inside its field's hit area. The
 * submit tap rejects empty fields and mismatched new entries, and otherwise dispatches the request
 * with id 1. The reply passes through AbstractPanel.onResponse to onServerResponse, which shows
 * the server's message.
 */
package com.lanbebex.dragonsanguo.building;

import app.graphics.Painter;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;

public final class ChangePasswordPanel extends AbstractPanel {
	/**
	 * Package-private so the three input listeners can write them.
	 */
	String confirmPassword;
	String oldPassword;
	String newPassword;
	/**
	 * Kept so exit can cancel a request that is still running when the panel closes.
	 */
	private HttpRequest request;

	public ChangePasswordPanel(Layer parent) {
		super(parent, (short) 112);
		this.oldPassword = "";
		this.newPassword = "";
		this.confirmPassword = "";
		this.mainSprite.setFrame(0);
		this.subSprite = new FrameAnimator(panelId);
		this.subSprite.setFrame(1);
		// Hit areas come from subSprite's markers: indexes 0 to 2 are the three fields, 3 is
		// submit and 4 is return.
		this.loadHitAreas(this.subSprite);
	}

	@Override
	public final void exit() {
		super.exit();
		if (request != null) {
			request.cancel();
		}
	}

	@Override
	public final void update(int keyCode, int x, int y) {
		super.update(keyCode, x, y);
		// A coordinate of -1 carries no tap position, so the hit tests are skipped.
		if (x == -1 || y == -1) {
			return;
		}
		if (isInScreenRect(x, y, getHitArea(4))) { // return button
			AbstractPanel.closeCurrentPanel();
		} else if (isInScreenRect(x, y, getHitArea(0))) { // old password button
			GameController.showInput(new OldPasswordListener(this), "请输入旧密码");
		} else if (isInScreenRect(x, y, getHitArea(1))) { // new password button
			GameController.showInput(new NewPasswordListener(this), "请输入新密码");
		} else {
			// Unlike the first three branches, the confirm and submit checks are separate ifs, so
			// a point inside both areas runs both.
			if (isInScreenRect(x, y, getHitArea(2))) {// confirm password button
				GameController.showInput(new ConfirmPasswordListener(this), "请确认修改的密码");
			}
			if (isInScreenRect(x, y, getHitArea(3))) { // change password button
				// Empty fields are checked before the match, so an all-empty form gets the first
				// message.
				if (newPassword.equals("") || oldPassword.equals("") || confirmPassword.equals("")) {
					GameView.push(new ConfirmDialog(this, null, "请核实您所输入的密码是否正确。"));
				} else if (!newPassword.equals(confirmPassword)) {
					GameView.push(new ConfirmDialog(this, null, "请确认您所输入的新密码相同。"));
				} else {
					// The request is dispatched directly instead of through sendRequest, so the
					// panel stays visible while waiting.
					GameController.showWaiting();
					StringBuffer request = new StringBuffer("&comtype=1118");
					request.append("&uid=" + GameController.loginId);
					request.append("&oldpass=" + oldPassword);
					request.append("&pass=" + newPassword);
					this.request = new HttpRequest(1, request.toString(), GameController.serverUrl, this);
					HttpWorker.dispatch(this.request);
				}
			}
		}
	}

	@Override
	public final void paint(Painter g) {
		super.paint(g);
		DrawUtil.drawTextCentered(g, oldPassword, getHitArea(0), 16777088);
		DrawUtil.drawTextCentered(g, newPassword, getHitArea(1), 16777088);
		DrawUtil.drawTextCentered(g, confirmPassword, getHitArea(2), 16777088);
	}

        /**
         * Only replies to request id 1 are handled. A result of 0 attaches PasswordChangeCallback,
         * which stores the new password. Any other result shows desc with no callback.
         */
        @Override
        public final void onServerResponse(int status, DataTable response, int requestId, String message) {
		super.onServerResponse(status, response, requestId, message);
		if (response == null || requestId != 1) {
			return;
		}

		int changeResult = response.getInt("result");
		String desc = response.getString("desc");
		PasswordChangeCallback changePasswordCallBack = null;

		if(changeResult == 0){
			changePasswordCallBack = new PasswordChangeCallback(this);
		}

		GameView.push(new ConfirmDialog(this, changePasswordCallBack, desc));
	}
}
