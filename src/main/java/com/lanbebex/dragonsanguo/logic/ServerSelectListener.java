package com.lanbebex.dragonsanguo.logic;

import android.view.View;
import android.widget.AdapterView;

import com.lanbebex.dragonsanguo.data.TextEntry;
import com.lanbebex.dragonsanguo.data2.TextUtils;

final class ServerSelectListener implements
		AdapterView.OnItemSelectedListener {
	private ServerSelectHandler owner;
	ServerSelectListener(ServerSelectHandler owner) {
		this.owner = owner;
	}
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		GameController.serverUrl = "http://"
				+ SelectServerActivity.serverIps[position] + "/sango?";
		GameController.channelId = SelectServerActivity.serverNumbers[position];
		// World size is updated only when serverList has an entry at this position. Otherwise the
		// previous values stay.
		if (owner.owner.serverList != null
				&& position < owner.owner.serverList.size()) {
			TextEntry te = (TextEntry) owner.owner.serverList.elementAt(position);
			// the label holds "(worldHeight x worldWidth)"
			String ss = TextUtils.substringBetween(te.label, "(", ")");
			String[] sss = TextUtils.split(ss, "x");
			GameController.worldHeight = Integer.parseInt(sss[0]);
			GameController.worldWidth = Integer.parseInt(sss[1]);
		}
	}
	public void onNothingSelected(AdapterView parent) {
	}
};
