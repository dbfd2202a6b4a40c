/*
 * On click, pushes a new MainMenu onto GameView and then finishes the owner activity held by the
 * given ServerSelectHandler.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.MainMenu;

final class ChatCancelListener implements View.OnClickListener {
	ChatCancelListener(ServerSelectHandler serverSelectHandler) {
		this.holder = serverSelectHandler;
	}

	@Override
	public final void onClick(View view) {
		GameView.push(new MainMenu());
		holder.owner.finish();
	}

	private ServerSelectHandler holder;
}
