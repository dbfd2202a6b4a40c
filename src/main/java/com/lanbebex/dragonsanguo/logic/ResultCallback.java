/*
 * Callback contract through which a GeneralListing result is handed to its receiver.
 */
package com.lanbebex.dragonsanguo.logic;

import com.lanbebex.dragonsanguo.data.GeneralListing;

public interface ResultCallback {
	public void deliverResult(GeneralListing result);

}
