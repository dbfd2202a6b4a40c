/*
 * Shows a union's group attack status and its forces, and offers the group attack actions. The
 * constructor sends task 1 with comtype 1302, and its reply fills unionInfo, forceList and the two
 * scroll labels. Until then, paint draws only the empty labels. Taps open a confirm dialog wired
 * to OkCallback, a march list over forceList, or a legion list reporting to GroupCallback, or they
 * send task 3. Replies for tasks 2 and 3 show their desc in a dialog.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.army.ui.LegionListPage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.GeneralInfo;
import com.lanbebex.dragonsanguo.data.TitledAmount;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Vector;

public final class UnionDetailScreen extends AbstractPanel implements ResponseListener {
    private ScrollText statusLabel;
    private ScrollText descLabel;
    private TitledAmount unionInfo;
    private Vector forceList;
    /**
     * Kept so exit can cancel the task 1 request.
     */
    private HttpRequest fetchRequest;
    private int[][] positions = new int[6][6];
    /**
     * Callback handed to the confirm dialog that marker 4 opens.
     */
    private TableCallback confirmCallback = new OkCallback(this);

    public UnionDetailScreen(Layer layer) {
        super(layer, (short)131);
        this.overlaySprite = new FrameAnimator((short)131, 1);
        this.loadHitAreas(this.overlaySprite);
        this.statusLabel = new ScrollText("", this.getHitArea(0), 16777088, -1, 0);
        this.descLabel = new ScrollText("", this.getHitArea(1), 16777088, -1, 0);
        this.unionInfo = null;
        this.forceList = new Vector();
        StringBuffer key = new StringBuffer("&comtype=1302");
        this.fetchRequest = new HttpRequest(1, key.toString(), GameController.serverUrl, this);
        HttpWorker.dispatch(this.fetchRequest);
        GameController.showWaiting();
    }

    @Override
    public final void exit() {
        // The task 1 fetch is cancelled before super.exit, and forceList is dropped afterwards.
        if(this.fetchRequest != null) {
            this.fetchRequest.cancel();
        }

        super.exit();
        this.forceList = null;
    }

    @Override
    public final void update(int pressedButton, int x, int y) {
        super.update(pressedButton, x, y);
        // Buttons are checked in the order of markers 4, 6, 7, 5 and 8, and the first match wins.
        if(x != -1) {
            if(this.isInScreenRect(x, y, this.overlaySprite.getMarker(4))) {
                GameView.push(new ConfirmDialog(this, this.confirmCallback, "确定扣除联盟内虎符发动集结进攻吗？", ConfirmDialog.CONFIRM));
            } else if(this.isInScreenRect(x, y, this.overlaySprite.getMarker(6))) {
                GameView.push(new MarchListPanel(this, 0, 0, 0, this.forceList));
            } else if(this.isInScreenRect(x, y, this.overlaySprite.getMarker(7))) {
                GroupCallback groupCallback = new GroupCallback(this);
                GameView.push(new LegionListPage(groupCallback, this, (byte)0));
            } else if(this.isInScreenRect(x, y, this.overlaySprite.getMarker(5))) {
                // Marker 5 sends task 3, whose reply's desc is shown in a dialog.
                StringBuffer key = new StringBuffer("&comtype=1305&type=0");
                HttpWorker.dispatch(new HttpRequest(3, key.toString(), GameController.serverUrl, this));
                GameController.showWaiting();
            } else if(this.isInScreenRect(x, y, this.overlaySprite.getMarker(8))) {
                this.closeCurrentPanel();
            }

        }
    }

    @Override
    public final void paint(Painter g) {
        super.paint(g);
        this.statusLabel.drawCenteredInBounds(g, this.getHitArea(0));
        this.descLabel.drawCenteredInBounds(g, this.getHitArea(1));
        // unionInfo stays null until the task 1 reply, so the name and attack fields stay blank
        // before it. An empty name shows the placeholder 暂无.
        if(this.unionInfo != null) {
            if(this.unionInfo.label.equals("")) {
                DrawUtil.drawTextInRect(g, "暂无", this.getHitArea(2), 16777088, 17);
            } else {
                DrawUtil.drawTextInRect(g, "" + this.unionInfo.label, this.getHitArea(2), 16777088, 17);
            }

            DrawUtil.drawTextInRect(g, "" + this.unionInfo.quantity, this.getHitArea(3), 16777088, 17);
        }
    }

    @Override
    public final void onServerResponse(int status, DataTable table, int requestId, String error) {
        super.onServerResponse(status, table, requestId, error);
        // Replies are handled whenever a table is present, whatever the status.
        if(table != null) {
            String tip;
            if(requestId == 1) {
                this.unionInfo = new TitledAmount();
                this.unionInfo.label = table.getString("unionName");
                this.unionInfo.quantity = table.getInt("attack");
                this.unionInfo.text = table.getString("Desc");
                // Each force i is read from the keys forces.i.*: countryName into image, deadLine
                // into count, playName into description, squid into name, x into level and y into
                // cost. Entries are appended, so a repeated reply adds them again.
                int size = table.sizeOf("forces");

                for(int i = 0; i < size; ++i) {
                    GeneralInfo entry = new GeneralInfo();
                    entry.image = table.getString("forces." + i + ".countryName");
                    entry.count = table.getInt("forces." + i + ".deadLine");
                    entry.description = table.getString("forces." + i + ".playName");
                    entry.name = table.getString("forces." + i + ".squid");
                    entry.level = table.getInt("forces." + i + ".x");
                    entry.cost = table.getInt("forces." + i + ".y");
                    this.forceList.addElement(entry);
                }

                this.unionInfo.amount = table.getInt("limit");
                tip = "";
                // limit 0 to 3 picks one of four status phrases; for example, 1 gives 进攻途中. Any
                // other value leaves the status text empty after its prefix.
                if(this.unionInfo.amount == 0) {
                    tip = "可集结";
                } else if(this.unionInfo.amount == 1) {
                    tip = "进攻途中";
                } else if(this.unionInfo.amount == 2) {
                    tip = "上次集团进攻完成";
                } else if(this.unionInfo.amount == 3) {
                    tip = "上次集团己经解散";
                }

                this.statusLabel.setText("当前状态：" + tip);
                this.descLabel.setText("说明：" + this.unionInfo.text);
            } else {
                if(requestId == 2) {
                    table.getInt("result");
                    tip = table.getString("desc");
                    GameView.push(new ConfirmDialog(this, null, tip));
                } else if(requestId == 3) {
                    table.getInt("result");
                    tip = table.getString("desc");
                    GameView.push(new ConfirmDialog(this, null, tip));
                }
            }
        }
    }
}
