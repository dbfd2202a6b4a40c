/*
 * Callback holding a MainMenu that exits the app through AppExit.quit when the table's "key" entry
 * is "ok"; any other value does nothing.
 */
package com.lanbebex.dragonsanguo.building;

import com.lanbebex.dragonsanguo.base.AppExit;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ConfirmResultListener implements TableCallback{
	
	private MainMenu panel;

	ConfirmResultListener(MainMenu panel){
		this.panel = panel;
	}

	@Override
	public final void onTableReady(Hashtable table){
		// if the user confirms, quit the game
		if (((String) table.get("key")).equals("ok")){
			AppExit.quit();
		}
	}

}
