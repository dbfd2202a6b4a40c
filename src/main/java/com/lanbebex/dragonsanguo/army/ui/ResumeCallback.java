/*
 * Callback that, once a table arrives, makes the owning EquipmentPanel's parent visible again and
 * then pops the top view off GameView's stack.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ResumeCallback implements TableCallback {
    private EquipmentPanel owner;

    ResumeCallback(EquipmentPanel equipmentPanel) {
        owner = equipmentPanel;
    }

    @Override
    public final void onTableReady(Hashtable hashtable) {
        owner.parent.setVisible(true);
        GameView.pop();
    }
}
