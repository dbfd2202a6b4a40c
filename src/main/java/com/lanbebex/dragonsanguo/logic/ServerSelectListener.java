package com.lanbebex.dragonsanguo.logic;

import android.view.View;
import android.widget.AdapterView;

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
		// serverNames holds the list also when it came from the cache, serverList only when fetched;
		// the label holds "(worldHeight x worldWidth)"
		String ss = TextUtils.substringBetween(SelectServerActivity.serverNames[position], "(", ")");
		String[] sss = TextUtils.split(ss, "x");
		GameController.worldHeight = Integer.parseInt(sss[0]);
		GameController.worldWidth = Integer.parseInt(sss[1]);
	}
	public void onNothingSelected(AdapterView parent) {
	}
};
