/*
 * Input callback that copies entered text into the panel's oldPassword; null is ignored, so the
 * previous value stays.
 */
package com.lanbebex.dragonsanguo.building;

import com.lanbebex.dragonsanguo.logic.StringCallback;

final class OldPasswordListener implements StringCallback{

	private ChangePasswordPanel panel;
	
	OldPasswordListener(ChangePasswordPanel panel){
		this.panel = panel;
	}
	
	@Override
	public final void showText(String text) {
		if (text != null) {
			panel.oldPassword = text;
		}
	}

	

}
