/*
 * Click handler that leaves server selection by pushing a new MainMenu onto GameView and then
 * finishing the activity, without the request cancelling the back-key listener does.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.MainMenu;

final class ServerExitClickListener implements View.OnClickListener {

	private SelectServerActivity owner;
	ServerExitClickListener(SelectServerActivity activity) {
		this.owner = activity;
	}
	
	public final void onClick(View v) {
		GameView.push(new MainMenu());
		owner.finish();
	}
}
