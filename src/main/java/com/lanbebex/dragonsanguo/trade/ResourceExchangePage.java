/*
 * Sets up a resource exchange: two tab strips choose the resource type to send and to receive, and
 * two number inputs take a time value and a count. The constructor and onTableReady both send the
 * 1080 query under request id 0, whose reply fills the three counters paint shows. A confirm sends
 * the 1078 query under request id 1, and the reply's desc text is shown in a ConfirmDialog. While
 * either number input is enabled, touches go only to it.
 */
package com.lanbebex.dragonsanguo.trade;

import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import app.graphics.Painter;

import java.util.Hashtable;

/**
 * Direct resource exchange page.
 */
public final class ResourceExchangePage extends AbstractPanel implements TableCallback {
    public ResourceExchangePage(Layer layer, short panelId) {
        super(layer, panelId);
        this.mainSprite.setSequence(0);
        this.subSprite = new FrameAnimator(panelId);
        this.overlaySprite = new FrameAnimator(panelId, 1);
        this.loadHitAreas(this.subSprite);
        // Each tab animator gets a frame range; its current frame later encodes the chosen option,
        // so these ranges fix the stype and etype values sent in update.
        this.modeTab = new FrameAnimator(panelId);
        this.modeTab.setStartFrame(10);
        this.modeTab.setMaxFrame(13);
        this.sendTypeTab = new FrameAnimator(panelId);
        this.sendTypeTab.setStartFrame(2);
        this.sendTypeTab.setMaxFrame(5);
        this.receiveTypeTab = new FrameAnimator(panelId);
        this.receiveTypeTab.setStartFrame(6);
        this.receiveTypeTab.setMaxFrame(9);
        this.timeLimit = new NumberInput(24, false, (byte) 0);
        this.countLimit = new NumberInput(999999999, false, (byte) 0);
        this.tipText = "等价交换资源，同种资源不能交换";
        this.textView = new ScrollText(this.tipText, 16777215, 0);
        this.buffer = new StringBuffer("&comtype=1080");
        this.sendRequest(this, this.buffer.toString(), 0);
    }

    @Override
    public final void exit() {
        super.exit();
        if (this.modeTab != null) {
            this.modeTab.release();
        }

        if (this.sendTypeTab != null) {
            this.sendTypeTab.release();
        }

        if (this.receiveTypeTab != null) {
            this.receiveTypeTab.release();
        }

    }

    @Override
    public final void update(int key, int x, int y) {
        // An enabled number input takes the touch and the base update and all hit tests are
        // skipped.
        if (this.timeLimit.isEnabled()) {
            this.timeLimit.handleTouch(x, y);
        } else if (this.countLimit.isEnabled()) {
            this.countLimit.handleTouch(x, y);
        } else {
            super.update(key, x, y);
            if (isInScreenRect(x, y, this.getHitArea(10))) {
                // 45 marks a confirm press, handled below
                key = 45;
            } else if (isInScreenRect(x, y, this.getHitArea(11))) {
                closeCurrentPanel();
            } else if (isInScreenRect(x, y, this.getHitArea(0))) {
                // modeTab shows frame 10 for the time input, 12 for the count input, 11 after a
                // send type and 13 after a receive type.
                this.timeLimit.setEnabled(true);
                this.modeTab.setFrame(10);
            } else if (isInScreenRect(x, y, this.getHitArea(1))) {
                this.countLimit.setEnabled(true);
                this.modeTab.setFrame(12);
            } else if (isInScreenRect(x, y, this.getHitArea(2))) {
                // Hit areas 2 to 5 select send frames 2 to 5, and hit areas 6 to 9 select receive
                // frames 6 to 9.
                this.sendTypeTab.setFrame(2);
                this.modeTab.setFrame(11);
            } else if (isInScreenRect(x, y, this.getHitArea(3))) {
                this.sendTypeTab.setFrame(3);
                this.modeTab.setFrame(11);
            } else if (isInScreenRect(x, y, this.getHitArea(4))) {
                this.sendTypeTab.setFrame(4);
                this.modeTab.setFrame(11);
            } else if (isInScreenRect(x, y, this.getHitArea(5))) {
                this.sendTypeTab.setFrame(5);
                this.modeTab.setFrame(11);
            } else if (isInScreenRect(x, y, this.getHitArea(6))) {
                this.receiveTypeTab.setFrame(6);
                this.modeTab.setFrame(13);
            } else if (isInScreenRect(x, y, this.getHitArea(7))) {
                this.receiveTypeTab.setFrame(7);
                this.modeTab.setFrame(13);
            } else if (isInScreenRect(x, y, this.getHitArea(8))) {
                this.receiveTypeTab.setFrame(8);
                this.modeTab.setFrame(13);
            } else if (isInScreenRect(x, y, this.getHitArea(9))) {
                this.receiveTypeTab.setFrame(9);
                this.modeTab.setFrame(13);
            }

            // Also fires when the caller passes key 45 directly. Send frames 2 to 5 give stype 1
            // to 4 and receive frames 6 to 9 give etype 1 to 4, e.g. frame 7 gives etype 2; scount
            // and ecount both come from the count input.
            if (key == 45) {
                this.buffer = new StringBuffer("&comtype=1078");
                this.buffer.append("&stype=" + (this.sendTypeTab.getFrame() - 1));
                this.buffer.append("&scount=" + this.countLimit.getValue());
                this.buffer.append("&etype=" + (this.receiveTypeTab.getFrame() - 5));
                this.buffer.append("&ecount=" + this.countLimit.getValue());
                this.buffer.append("&time=" + this.timeLimit.getValue());
                this.sendRequest(this, this.buffer.toString(), 1);
            }

        }
    }

    @Override
    public final void paint(Painter g) {
        super.paint(g);
        if (this.sendTypeTab != null) {
            this.sendTypeTab.draw(g);
        }

        if (this.receiveTypeTab != null) {
            this.receiveTypeTab.draw(g);
        }

        if (this.timeLimit != null) {
            this.timeLimit.draw(g, this.getHitArea(0));
        }

        if (this.countLimit != null) {
            this.countLimit.draw(g, this.getHitArea(1));
        }

        // The three counters stay 0 until the 1080 reply arrives.
        DrawUtil.drawNumberString(g, 8, "" + this.canUseSize, 108, 93, 33);
        DrawUtil.drawNumberString(g, 8, "" + this.traderSize, 189, 93, 33);
        DrawUtil.drawNumberString(g, 8, "" + this.canUseLoadSum, 155, 112, 33);
        this.textView.drawInBounds(g, new short[]{27, 235, 190, 15});
    }

    @Override
    public final void onTableReady(Hashtable table) {
        // Resends the 1080 query so the counters refresh.
        this.buffer = new StringBuffer("&comtype=1080");
        this.sendRequest(this, this.buffer.toString(), 0);
    }

    @Override
    public final void onServerResponse(int status, DataTable data, int requestId, String message) {
        super.onServerResponse(status, data, requestId, message);
        // Request id 0 is the counter query and 1 the exchange submission, matching the ids passed
        // to sendRequest.
        if (requestId == 0) {
            this.traderSize = data.getInt("traderSize");
            this.canUseSize = data.getInt("canUseSize");
            this.canUseLoadSum = data.getInt("canUseLoadSum");
        } else if (requestId == 1) {
            String desc = data.getString("desc");
            ConfirmDialog dialog = new ConfirmDialog(this, this, desc);
            GameView.push(dialog);
        }

    }

    private FrameAnimator modeTab;
    private FrameAnimator sendTypeTab;
    private FrameAnimator receiveTypeTab;
    private NumberInput timeLimit;
    private NumberInput countLimit;
    /**
     * traderSize, canUseSize and canUseLoadSum come straight from the 1080 reply.
     */
    private int traderSize;
    private int canUseSize;
    private int canUseLoadSum;
}
