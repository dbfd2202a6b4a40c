/*
 * Dismisses a RecruitQueuePage once its "no recruitment queue" dialog is acknowledged: it shows
 * the page's parent again and pops the top view, ignoring the table.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class EmptyQueueListener implements TableCallback {
	private RecruitQueuePage owner;

	EmptyQueueListener(RecruitQueuePage owner) {
		this.owner = owner;
	}

	@Override
	public final void onTableReady(Hashtable table) {
		owner.parent.setVisible(true);
		GameView.pop();
	}

}
