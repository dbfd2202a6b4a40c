/*
 * Lets the player choose a quantity of one item and buy it with gold. While the number input is
 * active it takes every touch; otherwise touches go to the page's buttons. The buy button or key
 * 45 sends the purchase with the chosen count, and the reply text is shown in a confirm dialog.
 * When that dialog calls back through onTableReady, the page closes and asks the item list to
 * reload.
 */
package com.lanbebex.dragonsanguo.reward;

import java.util.Hashtable;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import app.graphics.Painter;

public final class ExchangePage extends AbstractPanel
        implements TableCallback {
    private NumberInput counter;
    private FrameAnimator countImage;
    /**
     * Last value read from counter. It stays 0 until the player edits the count, so a purchase
     * sent before then carries count 0.
     */
    private int countValue;
    private int price;
    private int gold;
    private int cellId;
    private int propId;

    public ExchangePage(Layer layer, int cid, int gold, int price, int pid) {
        super(layer, (short)105);
        this.gold = gold;
        // Kept zero-based; the request adds one, so section 3 is sent as cid=4.
        this.cellId = cid;
        this.propId = pid;
        this.price = price;
        this.overlaySprite = new FrameAnimator((short)105, 1);
        // The item image frame is the section index plus two, so section 0 uses frame 2.
        this.countImage = new FrameAnimator((short)105, cid + 2);
        loadHitAreas(this.overlaySprite);
        this.counter = new NumberInput(9999, true, (byte) 0);
    }

    @Override
    public final void exit() {
        this.countImage.release();
        this.countImage = null;
    }

    @Override
    public final void update(int key, int x, int y) {
        // While the input is enabled it takes every touch, and the count is copied back after each
        // one.
        if (this.counter.isEnabled())
        {
            this.counter.handleTouch(x, y);
            this.countValue = this.counter.getValue();
        } else {
            // Tapping the count area enables input for the touches that follow.
            if (isInScreenRect(x, y, getHitArea(1))) {
                this.counter.setEnabled(true);
            }
            super.update(key, x, y);
            // Hit area 4 buys and area 5 closes. When neither is hit, keys decide: 45 buys and 66
            // enables the input.
            if (isInScreenRect(x, y, getHitArea(4))) {
                StringBuffer buffer = new StringBuffer("&comtype=1086").
                        append("&cid=" + (this.cellId + 1)).
                        append("&pid=" + this.propId).
                        append("&count=" + this.countValue);
                // Request id 1; the reply comes back through onServerResponse.
                HttpWorker.dispatch(new HttpRequest(1, buffer.toString(), GameController.serverUrl, this));
                GameController.showWaiting();
            } else if (isInScreenRect(x, y, getHitArea(5))) {
                closeCurrentPanel();
            } else {
                switch (key)
                {
                    case 45:
                        StringBuffer buffer = new StringBuffer("&comtype=1086").
                                append("&cid=" + (this.cellId + 1)).
                                append("&pid=" + this.propId).
                                append("&count=" + this.countValue);
                        HttpWorker.dispatch(new HttpRequest(1, buffer.toString(), GameController.serverUrl, this));
                        GameController.showWaiting();
                        break;
                    case 66:
                        this.counter.setEnabled(true);
                }

            }

        }
    }

    @Override
    public final void paint(Painter g)
    {
        super.paint(g);
        this.overlaySprite.draw(g);
        this.counter.draw(g, getHitArea(1));
        this.countImage.draw(g);

        // Area 0 shows how many the gold buys; a price of zero here throws a division error when
        // the page is drawn.
        DrawUtil.drawNumberInRect(g, 5, "" + this.gold / this.price, getHitArea(0));

        // The cost shown is the price times the chosen count; for 50 and 3 it shows 150.
        DrawUtil.drawNumberInRect(g, 8, "" + this.price * this.countValue, getHitArea(2));

        DrawUtil.drawNumberInRect(g, 5, "" + this.gold, getHitArea(3));
    }

    @Override
    public final void onTableReady(Hashtable obj) {
        closeCurrentPanel();
        TroopListPage.refreshUi();
    }

    @Override
    public final void onServerResponse(int status, DataTable data, int requestId, String desc) {
        super.onServerResponse(status, data, requestId, desc);
        if ((data != null) &&
                (status == 1)) {
            String content = data.getString("desc");
            // This page is both the dialog's parent and its callback, which is how onTableReady
            // gets called.
            GameView.push(new ConfirmDialog(this, this, content));
        }
    }
}
