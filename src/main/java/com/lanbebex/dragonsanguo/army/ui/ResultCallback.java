package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ResultCallback implements TableCallback {
	private ArmyMarchScreen owner;

	ResultCallback(ArmyMarchScreen screen) {
		this.owner = screen;
	}

	@Override
	public final void onTableReady(Hashtable result) {
		// Only an "ok" key counts; types 7 to 10 send the attack type, and all others send the
		// accelerated march.
		if (result != null && result.get("key").equals("ok")) {
			if (this.owner.type != 9 && this.owner.type != 10
					&& this.owner.type != 7 && this.owner.type != 8) {
				this.owner.sendMarch(true);
			} else {
				this.owner.sendAttackType();
			}
		}
	}
}
