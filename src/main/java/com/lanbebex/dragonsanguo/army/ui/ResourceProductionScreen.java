/*
 * Shows the cost and time of producing units at a station and sends the production order. The
 * constructor takes per-unit costs and a people limit from the game logic's Resources, creates a
 * stepper capped at that limit and asks for resource stock as request 4. That reply lowers the
 * stepper's cap to what the scarcest resource can pay for. Buttons set a mode and call refreshUi,
 * which either updates count or sends the order as request 0, or as request 1 when accelerated.
 * Each order reply is shown in a dialog whose callback is this panel, and onTableReady then closes
 * the panel.
 */
package com.lanbebex.dragonsanguo.army.ui;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.data.Resources;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

public final class ResourceProductionScreen extends AbstractPanel implements TableCallback {

    /**
     * Holds only the stock request; the order requests dispatched in refreshUi are not kept here.
     */
    private HttpRequest request;

    /**
     * Supplies the per-unit costs, the per-unit time and the people limit used by paint and by the
     * stepper cap.
     */
    private Resources buildingInfo;

    private NumberInput stepper;

    /**
     * Amount sent with the order; paint caps it at the people limit when showing costs and time.
     */
    private int count;
    private int[] stockLevels = new int[4]; // 库存能支撑多少个 木石铁粮 分别对应索引0123

    private int stationId;
    private String title;
    private ScrollText icon;

    /**
     * Set by the button just pressed and read once by refreshUi.
     */
    private int mode;

    private int currentCount;

    public ResourceProductionScreen(int id, int count, String title,
            Layer parent) {
        super(parent, (short) 67);

        this.stationId = id;
        this.count = count;
        this.title = title;

        loadHitAreas(mainSprite);

        // Scrolling description for the station id, placed in hit area 9.
        icon = new ScrollText(GameData.getSoldierDescription(id),
                getHitArea(9), 0xd2c2b2, 0, 0);

        buildingInfo = GameView.getLogic().getResources();

        // The stepper starts capped at the people limit, and the stock reply may lower that cap.
        stepper = new NumberInput(buildingInfo.getPeople(), true);

        GameController.showWaiting();
        request = new HttpRequest(4,
                "&comtype=1020", GameController.serverUrl, this);
        HttpWorker.dispatch(request);
    }

    // 0 同步数量 1 取最大数量 2 生产 3 加速生产
    private void refreshUi() {
        switch (mode) {
            case 0:
                count = stepper.getValue();
                break;
            case 1:
                stepper.setValue(stepper.getMaxValue());
                count = stepper.getValue();
                break;
            // Both orders send comtype 1005 with soid, count and accel. The normal order is
            // request 0 with accel=0, the accelerated one is request 1 with accel=1, and neither
            // is stored in request.
            case 2: {
                GameController.showWaiting();

                StringBuffer buff = new StringBuffer(
                                                        "&comtype=1005")
                        .append("&soid=" + stationId)
                        .append("&count=" + count).append("&accel=0");

                HttpWorker.dispatch(new HttpRequest(
                        0, buff.toString(),
                        GameController.serverUrl, this));
                break;
            }
            case 3: {
                GameController.showWaiting();

                StringBuffer buff = new StringBuffer(
                                                        "&comtype=1005")
                        .append("&soid=" + stationId)
                        .append("&count=" + count).append("&accel=1");

                HttpWorker.dispatch(new HttpRequest(
                        1, buff.toString(),
                        GameController.serverUrl, this));
                break;
            }
        }
    }

    // 返回库存能支持的造兵最大数目
    private int minStockLevel() {
        // The smallest slot wins, so {12, MAX_VALUE, 5, 30} gives 5. A slot set to MAX_VALUE for a
        // zero cost never limits, but a resource type missing from the stock reply leaves its slot
        // at 0 and so gives 0.
        int result = stockLevels[0];
        for (int i = 0; i < stockLevels.length; i++) {
            if (stockLevels[i] < result) {
                result = stockLevels[i];
            }
        }
        return result;
    }

    @Override
    public final void exit() {
        super.exit();

        stepper = null;
    }

    @Override
    public final void update(int key, int x, int y) {
        // While the stepper is being edited it takes every touch and count follows its value;
        // super.update and the buttons are skipped until editing ends.
        if (stepper.isEnabled()) {
            stepper.handleTouch(x, y);

            count = stepper.getValue();
        } else {
            super.update(key, x, y);

            // Area 7 starts editing, 10 orders normally, 11 orders with acceleration and 12 fills
            // in the maximum.
            if (isInScreenRect(x, y, getHitArea(7))) {
                stepper.setEnabled(true);
            } else if (isInScreenRect(x, y,
                    getHitArea(10))) {
                mode = 2;
                refreshUi();
            } else if (isInScreenRect(x, y,
                    getHitArea(11))) {
                mode = 3;
                refreshUi();
            } else if (isInScreenRect(x, y,
                    getHitArea(12))) {
                mode = 1;
                refreshUi();
            }

        }
    }

    @Override
    public final void paint(Painter graphics) {
        super.paint(graphics);

        // If Resources is null, nothing beyond the base panel is drawn.
        if (buildingInfo != null) {
            DrawUtil.drawTextInRect(graphics, title,
                    getHitArea(0), 0xffcc00, 0);

            DrawUtil.drawNumberInRect(
                    graphics,
                    3,
                    new StringBuilder().append(currentCount)
                            .append("/").append(buildingInfo.getPeople())
                            .toString(), getHitArea(1));

            DrawUtil.drawNumberInRect(graphics, 0, TextUtils
                    .formatTime(buildingInfo.getTime()), getHitArea(2));

            // The count used is capped at the people limit, so a limit of 50, count 80 and a food
            // cost of 3 show 150. The total time further down uses the same capped count but has
            // no one-unit fallback, so count 0 shows zero time.
            DrawUtil.drawNumberInRect(
                    graphics,
                    2,
                    // 如果已经输入了生产的数量 则采用那个数量的价格 反之则采用 1个的价格
                    count > 0 ? new StringBuilder().append(
                            (count > buildingInfo.getPeople() ? buildingInfo
                                    .getPeople() : count)
                                    * buildingInfo.getFood()).toString()
                            : new StringBuilder().append(
                                    buildingInfo.getFood()).toString(),
                    getHitArea(3));

            DrawUtil.drawNumberInRect(
                    graphics,
                    2,
                    count > 0 ? new StringBuilder().append(
                            (count > buildingInfo.getPeople() ? buildingInfo
                                    .getPeople() : count)
                                    * buildingInfo.getWood()).toString()
                            : new StringBuilder().append(
                                    buildingInfo.getWood()).toString(),
                    getHitArea(4));

            DrawUtil.drawNumberInRect(
                    graphics,
                    2,
                    count > 0 ? new StringBuilder().append(
                            (count > buildingInfo.getPeople() ? buildingInfo
                                    .getPeople() : count)
                                    * buildingInfo.getIron()).toString()
                            : new StringBuilder().append(
                                    buildingInfo.getIron()).toString(),
                    getHitArea(5));

            DrawUtil.drawNumberInRect(
                    graphics,
                    2,
                    count > 0 ? new StringBuilder().append(
                            (count > buildingInfo.getPeople() ? buildingInfo
                                    .getPeople() : count)
                                    * buildingInfo.getStone())
                            .toString()
                            : new StringBuilder().append(
                                    buildingInfo.getStone()).toString(),
                    getHitArea(6));

            stepper.draw(graphics, getHitArea(7));

            // 所需时间 = 生产数量 * 单个兵的时间
            DrawUtil.drawNumberInRect(graphics, 2, TextUtils
                    .formatTime((count > buildingInfo.getPeople() ? buildingInfo
                            .getPeople() : count) * buildingInfo.getTime()), getHitArea(8));

            icon.draw(graphics);
        }
    }

    @Override
    public final void onTableReady(Hashtable hashtable) {
        // Used as the callback of both order dialogs; it shows the parent and pops this panel.
        parent.setVisible(true);

        GameView.pop();

    }

    @Override
    public final void onServerResponse(int status, DataTable table,
            int requestId, String errorCode) {
        super.onServerResponse(status, table, requestId, errorCode);

        if (table != null) {
            // Both order replies show desc whatever result holds, with this panel as the dialog
            // callback.
            if (requestId == 0) {
                int result = table.getInt("result");
                String desc = table.getString("desc");

                ConfirmDialog goodDialog = new ConfirmDialog(this, this,
                        desc);
                GameView.push(goodDialog);
            }
            /** 直接制造 */
            if (requestId == 1) {
                int result = table.getInt("result");
                String desc = table.getString("desc");

                ConfirmDialog goodDialog = new ConfirmDialog(this, this,
                        desc);
                GameView.push(goodDialog);
            }
            // Request 4 returns a list of stock entries in which types 1 to 4 are wood, stone,
            // iron and food. Each becomes the number of units its stock can pay for, so 1000 wood
            // at 30 per unit gives 33. A zero cost gives MAX_VALUE, and other type values are
            // ignored.
            if (requestId == 4) {
                int size = table.listSize();

                for (int i = 0; i < size; i++) {
                    int type = table.getInt(new StringBuilder().append(i)
                            .append(".type").toString());
                    int currentStock = table.getInt(new StringBuilder()
                            .append(i).append(".currentStock").toString());
                    int output = table.getInt(new StringBuilder().append(i)
                            .append(".output").toString());
                    int maxStock = table.getInt(new StringBuilder().append(i)
                            .append(".maxStock").toString());

                    switch (type) {
                        case 1:
                            stockLevels[0] = buildingInfo.getWood() == 0 ? Integer.MAX_VALUE : currentStock / buildingInfo.getWood();
                            break;
                        case 2:
                            stockLevels[1] = buildingInfo.getStone() == 0 ? Integer.MAX_VALUE : currentStock / buildingInfo.getStone();
                            break;
                        case 3:
                            stockLevels[2] = buildingInfo.getIron() == 0 ? Integer.MAX_VALUE : currentStock / buildingInfo.getIron();
                            break;
                        case 4:
                            stockLevels[3] = buildingInfo.getFood() == 0 ? Integer.MAX_VALUE : currentStock / buildingInfo.getFood();
                            break;
                    }

                }

                
                // The cap is the smaller of the scarcest-resource count and the people limit, so
                // 33 affordable units with a limit of 50 give a cap of 33.
                int maxFoundSoldier = minStockLevel();

                stepper.setMaxValue(maxFoundSoldier > buildingInfo.getPeople() ? buildingInfo.getPeople() : maxFoundSoldier);
            }

        }
    }
}
