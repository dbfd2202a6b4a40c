/*
 * Shows the buildings that are being built or upgraded, each with an image, a target level and a
 * countdown, and reloads the list when a countdown runs out. The constructor and each expired
 * timer send the same list request. onServerResponse parses the reply into BuildItem objects, and
 * refreshUi turns those into the images, timers and levels that paint draws. Paint, touch handling
 * and response parsing all synchronize on one lock array, so a reply never changes these fields in
 * the middle of a draw. When no item has a positive deadline, the page closes itself and shows a
 * notice instead.
 */
package com.lanbebex.dragonsanguo.building2;

import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.BuildItem;
import com.lanbebex.dragonsanguo.data2.CountdownTimer;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.logic.GameController;
import app.graphics.Painter;

import java.util.Vector;

public final class BuildingUpgradePage extends AbstractPanel {
    private Vector buildings;
    /**
     * Zero-length array used only as the monitor shared by paint, update and onServerResponse.
     */
    private byte[] lock;
    /**
     * Countdown for the category 1 item. paint sets it to null once it reaches zero, so the reload
     * is requested only once per countdown.
     */
    private CountdownTimer timerB;
    /**
     * Countdown for the category 2 item, handled the same way as timerB.
     */
    private CountdownTimer timerA;
    private FrameAnimator sealAltarImage;
    private FrameAnimator altarNextImage;
    private FrameAnimator altarBaseImage;
    private FrameAnimator gateImage;
    /**
     * Holds the first seven hit areas of the main sprite, copied in the constructor. Entry 6 is
     * the close area tested in update.
     */
    private short[][] slotIds;
    private int levelA;
    private int levelB;

    public BuildingUpgradePage(Layer layer) {
        super(layer, (short)46);
        this.buildings = null;
        this.slotIds = new short[7][4];
        this.lock = new byte[0];
        this.buildings = new Vector();
        loadHitAreas(this.mainSprite);
        // The waiting indicator is shown before the request is sent. The reply arrives later
        // through onServerResponse.
        GameController.showWaiting();
        this.buffer = new StringBuffer("&comtype=1009");
        HttpWorker.dispatch(new HttpRequest(46, this.buffer.toString(), GameController.serverUrl, this));
        // Reads hitAreas filled by loadHitAreas above, so it must stay after that call. It needs
        // at least seven areas to be present.
        for (int i = 0;i < this.slotIds.length; i++)
            this.slotIds[i] = ((short[])this.hitAreas.elementAt(i));
    }

    /**
     * For items with a positive deadline, sets the timer, level and image of that item's category;
     * a later item of the same category overwrites an earlier one. Items without a deadline set
     * the altar base and next images instead. The level shown is currentLevel + 1, the level being
     * built.
     */
    private void refreshUi() {
        for (int i = 0; i < this.buildings.size(); i++) {
            BuildItem item = (BuildItem)this.buildings.elementAt(i);
            if (item.deadLine > 0) {
                switch (item.category) {
                    case 1:
                        if (item.type % 100 != 99)
                            this.sealAltarImage = new FrameAnimator((short)46, item.type + 6 - (GameView.getLogic().getOrder().getCid() * 100 + 1));
                        this.timerB = new CountdownTimer();
                        this.timerB.start(item.deadLine);
                        this.levelB = (item.currentLevel + 1);
                        break;
                    case 2:
                        // Example: type 115 with cid 1 gives frame 115 + 2 - 15 - 101 = 1.
                        this.gateImage = new FrameAnimator((short)46, item.type + 2 - 15 - (GameView.getLogic().getOrder().getCid() * 100 + 1));
                        this.timerA = new CountdownTimer();
                        this.timerA.start(item.deadLine);
                        this.levelA = (item.currentLevel + 1);
                }

            }
            else {
                this.altarBaseImage = new FrameAnimator((short)46, 1);
                // Example: type 110 with cid 1 gives frame 110 + 21 - 101 = 30.
                this.altarNextImage = new FrameAnimator((short)46, item.type + 21 - (GameView.getLogic().getOrder().getCid() * 100 + 1));
            }
        }
    }

    @Override
    public final void exit()
    {
        // Each animator is released only if it exists, because refreshUi may never have created
        // some of them.
        super.exit();
        if (this.gateImage != null) {
            this.gateImage.release();
            this.gateImage = null;
        }
        if (this.sealAltarImage != null) {
            this.sealAltarImage.release();
            this.sealAltarImage = null;
        }
        if (this.altarNextImage != null) {
            this.altarNextImage.release();
            this.altarNextImage = null;
        }
        if (this.altarBaseImage != null) {
            this.altarBaseImage.release();
            this.altarBaseImage = null;
        }
    }

    @Override
    public final void update(int code, int x, int y) {
        // A tap on the close area closes the page without taking the lock. Other events with real
        // coordinates go to the base class, and key 66 also closes.
        if (isInScreenRect(x, y, this.slotIds[6]))
            closeCurrentPanel();
        else if ((x != -1) && (y != -1)) {
            synchronized (this.lock) {
                super.update(code, x, y);
                switch (code) {
                    case 66:
                        closeCurrentPanel();
                }

            }
        }
    }

    @Override
    public final void paint(Painter g) {
        synchronized (this.lock) {
            super.paint(g);
            if (this.gateImage != null) {
                this.gateImage.draw(g);

                // Level and countdown of the category 2 item go into hit areas 0 and 1. The
                // category 1 item uses areas 2 and 3 below.
                DrawUtil.drawNumberInRect(g, 1, "" + this.levelA, getHitArea(0));

                if (this.timerA != null) {
                    DrawUtil.drawNumberInRect(g, 1, TextUtils.formatTime(this.timerA.getRemainingSeconds()), getHitArea(1));

                    // countdown finished: reload the building list
                    if (this.timerA.getRemainingSeconds() == 0) {
                        GameController.showWaiting();
                        // Clearing the timer before the request goes out stops later frames, which
                        // would still read zero, from sending it again. The new reply starts a
                        // fresh timer.
                        this.timerA = null;
                        this.buffer = new StringBuffer("&comtype=1009");
                        HttpWorker.dispatch(new HttpRequest(46, this.buffer.toString(), GameController.serverUrl, this));
                    }
                }
            }
            if (this.sealAltarImage != null)
                this.sealAltarImage.draw(g);
            else {
                // With no category 1 image, a fixed text label is drawn at (40, 145) in its place.
                DrawUtil.drawText(g, "\u5c01\u7985\u53f0", 40, 145, 16772516, 0);
            }

            // Drawn even when no category 1 item exists, in which case it shows 0.
            DrawUtil.drawNumberInRect(g, 1, "" + this.levelB, getHitArea(2));

            if (this.timerB != null) {
                DrawUtil.drawNumberInRect(g, 1, TextUtils.formatTime(this.timerB.getRemainingSeconds()), getHitArea(3));

                // Same reload path as the category 2 countdown above.
                if (this.timerB.getRemainingSeconds() == 0) {
                    GameController.showWaiting();
                    this.timerB = null;
                    this.buffer = new StringBuffer("&comtype=1009");
                    HttpWorker.dispatch(new HttpRequest(46, this.buffer.toString(), GameController.serverUrl, this));
                }
            }
            if (this.altarNextImage != null) {
                this.altarNextImage.draw(g);
            }

            if (this.altarBaseImage != null)
                this.altarBaseImage.draw(g);
        }
    }

    @Override
    public final void onServerResponse(int status, DataTable data, int requestId, String desc) {
        // The base class handles the reply first. Only status 1 with data rebuilds the list.
        super.onServerResponse(status, data, requestId, desc);
        synchronized (this.lock) {
            if ((data != null) && (status == 1)) {
                // A fresh Vector replaces the old list. Images and timers set by earlier refreshUi
                // calls stay until they are overwritten.
                this.buildings = new Vector();
                int countNum = 0;
                // Each entry is read with keys of the form index.field, for example "0.type" or
                // "0.deadLine".
                for (int i = 0; i < data.listSize(); i++) {
                    BuildItem build = new BuildItem();
                    build.type = data.getInt(new StringBuilder(String.valueOf(i)).append(".type").toString());
                    build.category = data.getInt(new StringBuilder(String.valueOf(i)).append(".category").toString());
                    build.currentLevel = data.getInt(new StringBuilder(String.valueOf(i)).append(".currentLevel").toString());
                    build.status = data.getInt(new StringBuilder(String.valueOf(i)).append(".status").toString());
                    build.deadLine = data.getInt(new StringBuilder(String.valueOf(i)).append(".deadLine").toString());
                    if (build.deadLine > 0) {
                        countNum++;
                    }
                    build.bid = data.getString(new StringBuilder(String.valueOf(i)).append(".bid").toString());
                    build.desc = data.getString(new StringBuilder(String.valueOf(i)).append(".desc").toString());
                    build.pos = data.getInt(new StringBuilder(String.valueOf(i)).append(".pos").toString());
                    this.buildings.addElement(build);
                }
                // countNum is the number of entries with a positive deadline; zero means nothing
                // is being built.
                if (countNum != 0) {
                    refreshUi();
                } else {
                    // The page closes first, then a dialog with a fixed message is pushed.
                    closeCurrentPanel();
                    GameView.push(new ConfirmDialog(this, null, "\u6682\u65e0\u5efa\u7b51\u7269\u7b49\u5f85\u5347\u7ea7\u5efa\u9020\u3002"));
                }
            }
        }
    }
}
