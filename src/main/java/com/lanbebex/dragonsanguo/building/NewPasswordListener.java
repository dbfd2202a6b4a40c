/*
 * Input callback that copies entered text into the panel's newPassword; null is ignored, so the
 * previous value stays.
 */
package com.lanbebex.dragonsanguo.building;

import com.lanbebex.dragonsanguo.logic.StringCallback;

final class NewPasswordListener implements StringCallback{
	private ChangePasswordPanel panel;

	NewPasswordListener(ChangePasswordPanel panel){
		this.panel = panel;
	}
	
	@Override
	public final void showText(String text) {
		if (text != null) {
			panel.newPassword = text;
		}
	}

}
