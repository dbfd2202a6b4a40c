/*
 * Holds one FrameAnimator that callers set up with sequence, frame and offsets before each draw;
 * clearSlots releases it when the owner exits.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.building.UiResourceTable;

public final class SlotGroup implements UiResourceTable {
	private FrameAnimator slots = new FrameAnimator((short) 42);

	public final FrameAnimator getSlots() {
		return this.slots;
	}

	public final void clearSlots() {
		this.slots.release();
	}
}
