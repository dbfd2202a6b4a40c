/*
 * Message handler that shows the activity's captchaBitmap in checkImage, whatever message arrives.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Handler;
import android.os.Message;

final class RegisterImageHandler extends Handler {
	private ResgisterActivity owner;
	RegisterImageHandler(ResgisterActivity activity) {
		this.owner = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// A null bitmap leaves the current image as it is; invalidate asks for a redraw after the
		// swap.
		if (owner.captchaBitmap != null) {
			owner.checkImage.setImageBitmap(owner.captchaBitmap);
			owner.checkImage.invalidate();
		}
	}
}
