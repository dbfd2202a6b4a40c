/*
 * Status callback that passes non-empty text and its request id to MainCityScreen.sendChatMessage
 * for the stored screen; null or empty text is dropped.
 */
package com.lanbebex.dragonsanguo.building;

import com.lanbebex.dragonsanguo.logic.StatusCallback;

final class TextInputListener implements StatusCallback{
	private MainCityScreen panel;

	TextInputListener(MainCityScreen panel){
		this.panel = panel;
	}

	@Override
	public final void onStatus(int requestId, String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		MainCityScreen.sendChatMessage(panel,requestId, text);
	}

}
