/*
 * Records the chosen spinner position on the activity reached through CarrierHandler and shows
 * that entry's description from the activity's response.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;
import android.widget.AdapterView;

final class ChannelSelectListener implements AdapterView.OnItemSelectedListener {

	private CarrierHandler owner;
	ChannelSelectListener(CarrierHandler carrierHandler) {
		this.owner = carrierHandler;
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		owner.activity.selectedIndex = position;
		// The lookup key is the position followed by ".chDesc", so position 2 reads the value
		// under "2.chDesc".
		owner.activity.descView
				.setText(owner.activity.response.getString(String.valueOf(owner.activity.selectedIndex)
						+ ".chDesc"));
	}

	 public void onNothingSelected(AdapterView parent) {
	
	 }

}
