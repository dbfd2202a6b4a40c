/*
 * Lets the player speed up a building job at one of three levels. The first confirmation sends a
 * comtype 1008 request for the bid and position. The reply refreshes the building list and opens a
 * ConfirmDialog, which reports back to onTableReady. Once markSent has been called, confirming
 * opens an item-use page instead of contacting the server.
 */
package com.lanbebex.dragonsanguo.city;

import android.util.Log;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.logic.CityMapView;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.reward.UseItemPage;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;

import java.util.Hashtable;

public final class AccelerateDialog extends AbstractPanel implements TableCallback {
    private String bid;
    /**
     * Is 0, 1 or 2, set by hit areas 1 to 3. It is sent as one higher, so tapping area 3 gives
     * "&accel=3", and it is passed unchanged to UseItemPage.
     */
    private int accelLevel = 0;
    /**
     * Set only through markSent and never cleared here; it chooses between the server request and
     * the item page.
     */
    private boolean sent = false;
    private int pos;

    /**
     * pos goes into the request unchanged; BuildingPanel passes 0, while BuildingUpgradePanel
     * passes the building's position.
     */
    public AccelerateDialog(Layer parent, String bid, int pos) {
        super(parent, (short) 44);
        this.subSprite = new FrameAnimator((short) 44, 1);
        this.loadHitAreas(this.mainSprite);
        this.bid = bid;
        Log.i("out", "bbid:" + bid);
        this.pos = pos;
    }

    /**
     * A tap on hit area 1, 2 or 3 picks the level and turns keyCode into 66, so touch and the
     * confirm key go through the same switch.
     */
    @Override
    public final void update(int keyCode, int touchX, int touchY) {
        super.update(keyCode, touchX, touchY);
        if (isInScreenRect(touchX, touchY, this.getHitArea(1))) {
            this.accelLevel = 0;
            keyCode = 66;
        } else if (isInScreenRect(touchX, touchY, this.getHitArea(2))) {
            this.accelLevel = 1;
            keyCode = 66;
        } else if (isInScreenRect(touchX, touchY, this.getHitArea(3))) {
            this.accelLevel = 2;
            keyCode = 66;
        } else if (isInScreenRect(touchX, touchY, this.getHitArea(4))) {
            // Closing leaves keyCode unchanged, so a confirm key arriving with this touch would
            // still reach case 66.
            this.closeCurrentPanel();
        }

        switch (keyCode) {
            case 66:
                // First use: the reply comes back to onServerResponse as request id 1, and the
                // waiting indicator stays shown until then.
                if (!this.sent) {
                    GameController.showWaiting();
                    StringBuffer query = new StringBuffer("&comtype=1008");
                    query.append("&bid=" + this.bid);
                    query.append("&accel=" + (this.accelLevel + 1));
                    query.append("&pos=" + this.pos);
                    HttpRequest request = new HttpRequest(1, query.toString(), GameController.serverUrl, this);
                    HttpWorker.dispatch(request);
                    return;
                }

                // already sent: accelerate by using an item instead
                GameView.push(new UseItemPage(this, 2, this.accelLevel, "{jobId=" + this.bid + "}", false));
            // After the item page is pushed, case 66 falls through to this empty default and
            // update ends.
            default:
        }
    }

    @Override
    public final void paint(Painter painter) {
        super.paint(painter);
    }

    /**
     * Called by the ConfirmDialog pushed in onServerResponse, which gets this dialog as its
     * listener; only "ok" closes anything.
     */
    @Override
    public final void onTableReady(Hashtable result) {
        if (((String) result.get("key")).equals("ok")) {
            this.closeCurrentPanel();
            this.closeCurrentPanel();
        }

    }

    /**
     * Both branches refresh the city's building list before showing the message. Request id 1
     * reads "TR.desc" and any other id reads "desc".
     */
    @Override
    public final void onServerResponse(int status, DataTable data, int requestId, String message) {
        super.onServerResponse(status, data, requestId, message);
        if (data != null && status == 1) {
            if (requestId == 1) {
                CityMapView.requestBuildingList();
                GameView.push(new ConfirmDialog(this, this, data.getString("TR.desc")));
            } else {
                CityMapView.requestBuildingList();
                GameView.push(new ConfirmDialog(this, this, data.getString("desc")));
            }
        }

    }

    /**
     * BuildingPanel calls this before pushing the dialog, so confirming goes straight to
     * UseItemPage.
     */
    public final void markSent() {
        this.sent = true;
    }
}
