/*
 * Runs after a successful password change. It makes the panel's newPassword the login password,
 * saves preferences through the game logic, shows the panel's parent again and pops the top layer.
 * The table argument is not read.
 */
package com.lanbebex.dragonsanguo.building;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class PasswordChangeCallback implements TableCallback{
	private ChangePasswordPanel panel;
	
	PasswordChangeCallback(ChangePasswordPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onTableReady(Hashtable table) {
		GameController.loginPwd = panel.newPassword;
		GameView.getLogic().savePrefs();
		panel.parent.setVisible(true);
		GameView.pop();
	}
}
