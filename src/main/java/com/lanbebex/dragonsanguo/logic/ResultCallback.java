package com.lanbebex.dragonsanguo.logic;

import com.lanbebex.dragonsanguo.data.CityListing;

public interface ResultCallback {
	public void deliverResult(CityListing result);

}
