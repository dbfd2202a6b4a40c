/*
 * Yes/no prompt built from panel id 51 with an overlay sprite, which passes the choice to a
 * listener. A tap in the ok rectangle shows the parent again and gives the listener a table whose
 * "key" is "ok"; a tap in the cancel rectangle closes the panel. As a TableCallback itself, the
 * panel shows the parent again and pops the top layer.
 */
package com.lanbebex.dragonsanguo.building;

import android.util.Log;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;

import java.util.Hashtable;

public final class ConfirmPanel extends AbstractPanel implements TableCallback{
    private TableCallback listener;
    
    public ConfirmPanel(Layer parent,TableCallback callbackListener) {
        super(parent, (short) 51);
        overlaySprite = new FrameAnimator((short) 51, 1);
        listener = callbackListener;
    }

    @Override
    public final void update(int keyCode, int x, int y) {
        super.update(keyCode, x, y);

        Log.v("zmhs", "aaaaaaaaaaaaaaaa");
        
        // check if click ok
        if(isInScreenRect(x, y, new short[]{31, 192, 64, 23})){
            this.parent.setVisible(true);
            if(listener != null){
                Hashtable table = new Hashtable();
                table.put("key", "ok");
                listener.onTableReady(table);
            }
        }else
        // check if click cancel
        if(isInScreenRect(x, y, new short[]{147, 192, 63, 24})){
            closeCurrentPanel();
        }
    }
    
    @Override
    public final void onTableReady(Hashtable table) {
        this.parent.setVisible(true);
        GameView.pop();
    }
}
