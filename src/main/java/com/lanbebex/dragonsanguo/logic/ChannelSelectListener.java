package com.lanbebex.dragonsanguo.logic;

import android.view.View;
import android.widget.AdapterView;

final class ChannelSelectListener implements AdapterView.OnItemSelectedListener {

	private CarrierHandler owner;
	ChannelSelectListener(CarrierHandler carrierHandler) {
		this.owner = carrierHandler;
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		owner.activity.channelIndex = position;
		owner.activity.channelDesc
				.setText(owner.activity.channelConfig.getValue(String.valueOf(owner.activity.channelIndex)
						+ ".chDesc"));
	}

	 public void onNothingSelected(AdapterView parent) {
	
	 }

}
