/*
 * Shows the building at one city position: its level, the countdown to its deadline, its sprites
 * and a tip text, with a button to speed it up. The constructor requests the whole building list
 * (comtype 1009, request id 2). The reply is scanned for the entry whose pos matches, and that
 * entry fills in all the display state and sets loaded. Until loaded is set, update and paint only
 * run the base panel's behaviour.
 */
package com.lanbebex.dragonsanguo.city;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building2.BuildTipScreen;
import com.lanbebex.dragonsanguo.data.BuildItem;
import com.lanbebex.dragonsanguo.data2.CountdownTimer;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;

public final class BuildingPanel extends AbstractPanel {
    private ScrollText info = null;
    private CountdownTimer timer;
    private FrameAnimator decoration;
    private FrameAnimator panel;
    private int pos;
    private int level;
    /**
     * Guards update and paint, which use panel, timer, info and the panel's hit areas, all of
     * which are built only when a matching entry arrives.
     */
    private boolean loaded;
    /**
     * Taken from the matching list entry and handed to AccelerateDialog.
     */
    private String bid;

    public BuildingPanel(Layer parent, int pos) {
        super(parent, (short) 47);
        this.pos = pos;
        this.loaded = false;
        this.setCloseOnExit();
        this.buffer = new StringBuffer("&comtype=1009");
        // Id 2 selects the list-parsing branch of onServerResponse.
        this.sendRequest(this, this.buffer.toString(), 2);
    }

    /**
     * Frees both sprites and nulls them, so a second exit skips the release.
     */
    @Override
    public final void exit() {
        super.exit();
        if (this.panel != null) {
            this.panel.release();
            this.panel = null;
        }

        if (this.decoration != null) {
            this.decoration.release();
            this.decoration = null;
        }

    }

    @Override
    public final void update(int keyCode, int touchX, int touchY) {
        super.update(keyCode, touchX, touchY);
        if (this.loaded) {
            // Hit area 3 becomes key 45 (accelerate); hit area 4 closes the panel and stops
            // processing the touch.
            if (isInScreenRect(touchX, touchY, this.getHitArea(3))) {
                keyCode = 45;
            } else if (isInScreenRect(touchX, touchY, this.getHitArea(4))) {
                this.closeCurrentPanel();
                return;
            }

            switch (keyCode) {
                // The dialog is already marked sent, so confirming in it opens the item page with
                // this bid and level 0. The case then falls through to the break.
                case 45:
                    AccelerateDialog dialog = new AccelerateDialog(this, this.bid, 0);
                    dialog.markSent();
                    GameView.push(dialog);
                default:
                    break;
                // The confirm key is passed to the base panel again as key 51.
                case 66:
                    super.update(51, touchX, touchY);
            }

        }
    }

    @Override
    public final void paint(Painter painter) {
        super.paint(painter);
        if (this.loaded) {
            this.panel.draw(painter);
            if (this.decoration != null) {
                this.decoration.draw(painter);
            }

            // Level goes in hit area 0, and the countdown's remaining seconds, formatted as a
            // time, go in hit area 1; these are read again on each paint.
            DrawUtil.drawNumberInRect(painter, 1, String.valueOf(this.level), this.getHitArea(0));
            DrawUtil.drawNumberInRect(painter, 1, TextUtils.formatTime(this.timer.getRemainingSeconds()), this.getHitArea(1));
            this.info.draw(painter);
        }
    }

    @Override
    public final void onServerResponse(int status, DataTable data, int requestId, String message) {
        super.onServerResponse(status, data, requestId, message);
        if (data != null && status == 1) {
            // Request id 1 pops the top layer and shows the reply's desc in a ConfirmDialog with
            // no listener.
            if (requestId == 1) {
                GameView.pop();
                message = data.getString("desc");
                GameView.push(new ConfirmDialog(this, null, message));
            } else if (requestId == 2) {
                int count = data.listSize();

                // Every entry is parsed, but only entries at this panel's pos are used. If several
                // match, the last one wins; if none matches, loaded stays false and nothing of
                // this panel's own is drawn.
                for (int i = 0; i < count; ++i) {
                    BuildItem item = new BuildItem();
                    item.type = data.getInt(i + ".type");
                    item.category = data.getInt(i + ".category");
                    item.currentLevel = data.getInt(i + ".currentLevel");
                    item.status = data.getInt(i + ".status");
                    item.deadLine = data.getInt(i + ".deadLine");
                    item.bid = data.getString(i + ".bid");
                    item.desc = data.getString(i + ".desc");
                    item.pos = data.getInt(i + ".pos");
                    if (item.pos == this.pos) {
                        // index of the building type within the player's own type range
                        int typeIndex = item.type - (GameView.getLogic().getOrder().getCid() * 100 + 1);
                        int currentLevel = item.currentLevel;
                        this.bid = item.bid;
                        this.panel = new FrameAnimator((short) 47, 1);
                        // A typeIndex of 98 means the type is cid*100+99. It gets no decoration
                        // sprite and uses the fixed tip below instead of BUILD_TIPS, and paint
                        // skips the null decoration. Example: cid 3 and type 305 give typeIndex 4,
                        // decoration frame 6 and BUILD_TIPS[4][0].
                        if (typeIndex != 98) {
                            this.decoration = new FrameAnimator((short) 47, typeIndex + 2);
                        }

                        this.timer = new CountdownTimer();
                        // The countdown starts from the entry's deadLine value, and paint reads
                        // its remaining seconds from this timer.
                        this.timer.start(item.deadLine);
                        this.level = currentLevel;
                        // Hit areas must come from the panel sprite before getHitArea(2) is used
                        // to place the tip text.
                        this.loadHitAreas(this.panel);
                        if (typeIndex != 98) {
                            this.info = new ScrollText(BuildTipScreen.BUILD_TIPS[typeIndex][0], this.getHitArea(2), 16777215, -1);
                        } else {
                            this.info = new ScrollText(
                                    "封禅台:达到100级以后可以举行登基大典，一统天下。"
                                    , this.getHitArea(2), 16777215, -1);
                        }

                        // Set last, after every field that paint and update read has been built.
                        this.loaded = true;
                    }
                }
            }

        }
    }
}
