/*
 * Shows what upgrading a building costs, and lets the player upgrade it or open the speed-up
 * dialog. The constructor works out the shown level and the level cap from its arguments, then
 * asks for the cost of the next level by type id (comtype 1039, request id 2). That reply fills
 * stats for paint. The upgrade button sends comtype 1008 with accel=0 as request id 1; its reply
 * refreshes the building list and opens a confirmation that calls back onTableReady. The speed-up
 * button opens an AccelerateDialog for the same bid and pos. Both buttons show a max-level message
 * instead when the position's cap is reached.
 */
package com.lanbebex.dragonsanguo.city;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.data.Resources;
import com.lanbebex.dragonsanguo.data2.CountdownTimer;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.logic.CityMapView;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;

import java.util.Hashtable;

public final class BuildingUpgradePanel extends AbstractPanel implements ResponseListener, TableCallback {
    private static boolean sharedLoaded = false;
    private static CountdownTimer sharedTimer = null;
    private Resources stats;
    private int level;
    /**
     * Added to cid*100+1 to form the type id; 98 means no overlay sprite is created.
     */
    private int tier = 0;
    /**
     * Is one more than level, clipped to the cap for the position; paint shows it next to level.
     */
    private int maxLevel;
    private int pos = 0;
    private String bid = "";
    /**
     * Holds 1008 in every case here, so the upgrade request shares the comtype of
     * AccelerateDialog's request.
     */
    private int comType = 1008;

    public BuildingUpgradePanel(Layer parent, int tier, int level, int pos, String bid) {
        super(parent, (short) 43);
        this.subSprite = new FrameAnimator((short) 43, 20);
        this.tier = tier;
        // For any other tier, the overlay shows frame tier+1.
        if (this.tier != 98) {
            this.overlaySprite = new FrameAnimator((short) 43, 1);
            this.overlaySprite.setFrame(this.tier + 1);
        }

        this.setCloseOnExit();
        this.loadHitAreas(this.mainSprite);
        // The shown level is two below the argument and the cap starts one below it. Example: an
        // argument of 7 gives level 5 and maxLevel 6; at position 10, an argument of 18 gives
        // maxLevel 17, clipped to 15 below.
        this.level = level - 2;
        this.pos = pos;
        this.bid = bid;
        this.maxLevel = this.level;
        ++this.maxLevel;
        // level caps: position 10 up to 15, position 41 up to 100, others up to 20
        if (pos == 10) {
            if (this.maxLevel > 15) {
                this.maxLevel = 15;
            }
        } else if (pos == 41) {
            if (this.maxLevel > 100) {
                this.maxLevel = 100;
            }
        } else if (this.maxLevel > 20) {
            this.maxLevel = 20;
        }

        String query = "&comtype=1039";
        // Type id example: cid 2 and tier 3 give tid=204.
        query = query + ("&tid=" + (GameView.getLogic().getOrder().getCid() * 100 + 1 + this.tier));
        // Asks for level argument-1, which equals maxLevel before clipping.
        query = query + ("&lv=" + (level - 1));
        this.sendRequest(this, query, 2);
    }

    @Override
    public final void update(int keyCode, int touchX, int touchY) {
        super.update(keyCode, touchX, touchY);
        if (isInScreenRect(touchX, touchY, this.getHitArea(8))) {
            // && binds tighter than ||, so there are three alternatives. At position 41 with level
            // 50, the first fails (50 is not below 20), the second fails and the third passes. At
            // position 10 with level 15, all three fail and the max-level message is shown.
            if (this.level < 20 && this.pos != 10 || this.pos == 10 && this.level < 15 || this.pos == 41 && this.level < 100) {
                GameController.showWaiting();
                StringBuffer query = new StringBuffer("&comtype=" + this.comType);
                query.append("&bid=" + this.bid);
                query.append("&accel=0");
                query.append("&pos=" + this.pos);
                // Id 1 makes onServerResponse refresh the building list and open the confirmation.
                HttpRequest request = new HttpRequest(1, query.toString(), GameController.serverUrl, this);
                HttpWorker.dispatch(request);
                return;
            } else {
                GameView.push(new ConfirmDialog(this, null, "您所建造的建筑物已升至满级。"));
                return;
            }
        } else if (isInScreenRect(touchX, touchY, this.getHitArea(9))) {
            // Uses the same cap test as the upgrade button.
            if (this.level < 20 && this.pos != 10 || this.pos == 10 && this.level < 15 || this.pos == 41 && this.level < 100) {
                GameView.push(new AccelerateDialog(this, this.bid, this.pos));
                return;
            } else {
                GameView.push(new ConfirmDialog(this, null, "您所建造的建筑物已升至满级。"));
            }
        }

    }

    @Override
    public final void paint(Painter painter) {
        super.paint(painter);
        DrawUtil.drawNumberInRect(painter, 1, String.valueOf(this.level), this.getHitArea(0));
        DrawUtil.drawNumberInRect(painter, 1, String.valueOf(this.maxLevel), this.getHitArea(1));
        // Costs appear only after the request-2 reply; until then only level and maxLevel are
        // drawn. Stone goes in hit area 5 and iron in hit area 4.
        if (this.stats != null) {
            DrawUtil.drawNumberInRect(painter, 1, String.valueOf(this.stats.getFood()), this.getHitArea(2));
            DrawUtil.drawNumberInRect(painter, 1, String.valueOf(this.stats.getWood()), this.getHitArea(3));
            DrawUtil.drawNumberInRect(painter, 1, String.valueOf(this.stats.getStone()), this.getHitArea(5));
            DrawUtil.drawNumberInRect(painter, 1, String.valueOf(this.stats.getIron()), this.getHitArea(4));
            DrawUtil.drawNumberInRect(painter, 1, TextUtils.formatTime(this.stats.getTime()), this.getHitArea(6));
            DrawUtil.drawNumberInRect(painter, 1, String.valueOf(this.stats.getPeople()), this.getHitArea(7));
        }

    }

    /**
     * Called by the ConfirmDialog opened after the upgrade reply; "ok" closes this panel.
     */
    @Override
    public final void onTableReady(Hashtable result) {
        if (((String) result.get("key")).equals("ok")) {
            this.closeCurrentPanel();
        }

    }

    @Override
    public final void onServerResponse(int status, DataTable data, int requestId, String message) {
        super.onServerResponse(status, data, requestId, message);
        if (data != null && status == 1) {
            // Passes this panel as the dialog's listener, so confirming reaches onTableReady.
            if (requestId == 1) {
                CityMapView.requestBuildingList();
                GameView.push(new ConfirmDialog(this, this, data.getString("TR.desc")));
            } else if (requestId == 2) {
                this.stats = new Resources();
                this.stats.setFood(data.getInt("food"));
                this.stats.setWood(data.getInt("wood"));
                this.stats.setStone(data.getInt("stone"));
                this.stats.setIron(data.getInt("iron"));
                this.stats.setGold(data.getInt("gold"));
                this.stats.setPeople(data.getInt("people"));
                this.stats.setTime(data.getInt("time"));
            }
        }

    }
}
