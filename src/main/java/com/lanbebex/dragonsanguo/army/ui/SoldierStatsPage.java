/*
 * Shows a paged, three-row table of the player's troop types with their combat stats, and opens a
 * production screen for a chosen row. The constructor sends up to two requests. The shared stats
 * request (tag 2) goes out only while the static needsFetch flag is set, and the troop list
 * request (tag 0) goes out every time. onServerResponse fills the static soldierList and the
 * per-instance trainingList from those replies, and paint joins the two lists by type. A tap on
 * one of the three rows calls refreshUi, whose tag 1 reply pushes ResourceProductionScreen; until
 * the stats reply clears needsFetch, only the close area responds.
 */
package com.lanbebex.dragonsanguo.army.ui;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.data.Resources;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 显示兵种属性
 */

public final class SoldierStatsPage extends AbstractPanel
{
    /**
     * Sheet of 24×23 troop icons; paint picks the column from slotIndex and the row from
     * iconOffsets.
     */
    private BitmapImage unitIcon = null;  // 士兵属性图片
    private Vector trainingList;             // 训练列表
    /**
     * Static, so stats fetched once are reused by every later instance; paint draws nothing unless
     * this holds exactly 8 entries.
     */
    private static Vector soldierList;             // 士兵列表
    /**
     * Maps a troop type string to the pixel y of its icon row in unitIcon; each value is (last
     * digit − 1) × 23, e.g. "103" → 46. Static, and filled only while needsFetch is set.
     */
    private static Hashtable iconOffsets = new Hashtable();
    private int slotIndex;
    /**
     * Row 0–2 on the current page that was tapped last; combined with page to index trainingList.
     */
    private int selectedTab;                    // 选中的页签
    /**
     * Ranges 0–2; page p shows trainingList entries 3p to 3p+2, except that page 2 shows only
     * entries 6 and 7.
     */
    private int page;                           // 页码
    /**
     * Static: stays true until the first stats reply arrives, and while true update ignores every
     * area except close.
     */
    private static boolean needsFetch = true;
    private ScrollText descriptionBox;           // 兵种说明
    private static String unitDescription = "攻：攻击力。骑：对骑兵防御力。步：对步兵防御力。粮：每小时消耗的粮食。速：行军速度。载：掠夺资源的运载量。";


    public SoldierStatsPage(Layer layer)
    {
        super(layer, (short)66);
        this.loadHitAreas(this.mainSprite);
        this.unitIcon = GameData.getZtxImage();
        // Hit area 7 bounds the scrolling legend that explains the stat abbreviations.
        this.descriptionBox = new ScrollText(unitDescription, this.getHitArea(7), 13812402, 0, 0);
        // Only instances built before the stats reply send the stats request and fill iconOffsets;
        // later ones reuse the static data.
        if (needsFetch)
        {
            StringBuffer statsRequest = new StringBuffer("&comtype=1200");
            // Tagged 2, so the requestId 2 branch of onServerResponse handles the reply and fills
            // soldierList.
            HttpWorker.dispatch(new HttpRequest(2, statsRequest.toString(), GameController.serverUrl, this));
            iconOffsets.put("101", "0");
            iconOffsets.put("102", "23");
            iconOffsets.put("103", "46");
            iconOffsets.put("104", "69");
            iconOffsets.put("105", "92");
            iconOffsets.put("106", "115");
            iconOffsets.put("107", "138");
            iconOffsets.put("108", "161");
            iconOffsets.put("201", "0");
            iconOffsets.put("202", "23");
            iconOffsets.put("203", "46");
            iconOffsets.put("204", "69");
            iconOffsets.put("205", "92");
            iconOffsets.put("206", "115");
            iconOffsets.put("207", "138");
            iconOffsets.put("208", "161");
            iconOffsets.put("301", "0");
            iconOffsets.put("302", "23");
            iconOffsets.put("303", "46");
            iconOffsets.put("304", "69");
            iconOffsets.put("305", "92");
            iconOffsets.put("306", "115");
            iconOffsets.put("307", "138");
            iconOffsets.put("308", "161");
        }

        // The troop list is fetched on every construction, tagged 0, because trainingList belongs
        // to the instance.
        GameController.showWaiting();
        StringBuffer listRequest = new StringBuffer("&comtype=1017");
        HttpWorker.dispatch(new HttpRequest(0, listRequest.toString(), GameController.serverUrl, this));
    }

    private void refreshUi()
    {
        // Flattens tab and page into a list index, e.g. tab 1 on page 2 → 7; tab 2 on page 2 gives
        // 8, past the eight entries, so nothing is sent.
        int index = this.selectedTab + this.page * 3;
        if (this.trainingList != null && index < this.trainingList.size())
        {
            GameController.showWaiting();
            // Sends the tapped row's type as tid; the tag 1 reply recomputes the same index to
            // know which row to open.
            StringBuffer request = (new StringBuffer("&comtype=1041")).append("&tid=" + ((Hashtable)this.trainingList.elementAt(index)).get("type"));
            HttpWorker.dispatch(new HttpRequest(1, request.toString(), GameController.serverUrl, this));
        }


    }

    public final void exit()
    {
        super.exit();
    }

    public final void update(int keyCode, int x, int y)
    {
        super.update(keyCode, x, y);
        // Hit area 6 closes the page even while the stats are still loading.
        if (this.isInScreenRect(x, y, this.getHitArea(6)))
        {
            this.closeCurrentPanel();
        }
        else if (!needsFetch)
        {
            // Hit areas 0–2 are the three visible rows; a tap selects that row and requests its
            // detail.
            if (this.isInScreenRect(x, y, this.getHitArea(0)))
            {
                this.selectedTab = 0;
                this.refreshUi();
            }
            else if (this.isInScreenRect(x, y, this.getHitArea(1)))
            {
                this.selectedTab = 1;
                this.refreshUi();
            }
            else if (this.isInScreenRect(x, y, this.getHitArea(2)))
            {
                this.selectedTab = 2;
                this.refreshUi();
            }
            else if (this.isInScreenRect(x, y, this.getHitArea(3)))
            {
                // 切换到第一页
                this.page = 0;
            }
            else if (this.isInScreenRect(x, y, this.getHitArea(4)))
            {
                // 切换到上一页
                if (this.page - 1 >= 0)
                {
                    --this.page;
                }
            }
            else if (this.isInScreenRect(x, y, this.getHitArea(5)))
            {
                // 切换到下一页
                if (this.page + 1 > 2)
                {
                    // Paging keeps page within 0–2 and sends no request; paint simply reads the
                    // new page.
                    this.page = 2;
                }
                else
                {
                    ++this.page;
                }
            }

        }
    }

    public final void paint(Painter g)
    {
        super.paint(g);
        g.setColor(16777215);

        // Draws up to three rows and stops before row 2 on page 2, so the last page shows entries
        // 6 and 7. Nothing is drawn until both lists hold exactly 8 entries; e.g. page 1, row 2
        // reads entry 5.
        for (int row = 0; row < 3 && (row != 2 || this.page != 2) && this.trainingList != null && this.trainingList.size() == 8 && soldierList != null && soldierList.size() == 8; ++row)
        {
            Hashtable entry = (Hashtable)this.trainingList.elementAt(this.page * 3 + row);

            Hashtable stats = new Hashtable();
            // Finds the soldierList row whose type equals this entry's type, both parsed to int;
            // the first match wins.
            for (int i = 0; i < soldierList.size(); ++i)
            {
                if (Integer.parseInt(entry.get("type").toString()) == Integer.parseInt(((Hashtable)soldierList.elementAt(i)).get("type").toString()))
                {
                    stats = (Hashtable)soldierList.elementAt(i);
                    break;
                }
            }

            // Source x is slotIndex × 24 and source y comes from iconOffsets by type; each row
            // sits 52 px below the previous one, starting at y 85.
            DrawUtil.drawImageRegion(g, this.unitIcon, this.slotIndex * 24, Integer.parseInt(iconOffsets.get(entry.get("type").toString()).toString()), 24, 23, 0, 27, row * 52 + 85, 0);
            DrawUtil.drawNumberString(g, 4, String.valueOf(Integer.parseInt(entry.get("count").toString())), 68, row * 52 + 88, 33);
            DrawUtil.drawText(g, GameData.getSoldierName(Integer.parseInt(entry.get("type").toString())), 54, row * 52 + 93, 16763904, 0);
            // soldierList stores its stats as strings, so each one is parsed back to int before
            // drawing.
            DrawUtil.drawNumberString(g, 2, String.valueOf(Integer.parseInt(stats.get("attack").toString())), 138, row * 52 + 98, 33);
            DrawUtil.drawNumberString(g, 2, String.valueOf(Integer.parseInt(stats.get("speed").toString())), 178, row * 52 + 98, 33);
            DrawUtil.drawNumberString(g, 2, String.valueOf(Integer.parseInt(stats.get("rideDefend").toString())), 52, row * 52 + 118, 33);
            DrawUtil.drawNumberString(g, 2, String.valueOf(Integer.parseInt(stats.get("walkDefend").toString())), 94, row * 52 + 118, 33);
            DrawUtil.drawNumberString(g, 2, String.valueOf(Integer.parseInt(stats.get("consume").toString())), 138, row * 52 + 118, 33);
            DrawUtil.drawNumberString(g, 2, String.valueOf(Integer.parseInt(stats.get("load").toString())), 180, row * 52 + 118, 33);
        }

        // The legend is drawn whether or not the lists have loaded.
        this.descriptionBox.draw(g);

    }

    public final void onServerResponse(int status, DataTable data, int requestId, String message)
    {
        super.onServerResponse(status, data, requestId, message);
        // A reply without data gets only the superclass handling.
        if (data != null)
        {
            int count;
            Hashtable entry;
            if (requestId == 0)
            {
                // Each troop entry arrives under SCI.<i> with type and count fields.
                count = data.sizeOf("SCI");
                this.trainingList = new Vector(count);

                for (int i = 0; i < count; ++i)
                {
                    entry = new Hashtable();
                    entry.put("type", String.valueOf(data.getInt("SCI." + i + ".type")));
                    entry.put("count", String.valueOf(data.getInt("SCI." + i + ".count")));
                    this.trainingList.addElement(entry);
                }
                // Sorted by type so that row positions follow type order, not the order of the
                // reply.
                TextUtils.sortByKey(this.trainingList, "type");
                // slotIndex is the kingdom id (cid) minus 1, giving the icon column used in paint.
                this.slotIndex = GameView.getLogic().getOrder().getCid() - 1;
            }

            if (requestId == 1)
            {
                // Tag 1 reply: loads the resource figures into the shared logic resources before
                // opening the production screen for the selected row.
                Resources.load(data, GameView.getLogic().getResources());
                // Recomputes the index from the current selectedTab and page, using the same
                // formula as refreshUi.
                count = this.selectedTab + this.page * 3;
                entry = (Hashtable)this.trainingList.elementAt(count);
                GameView.push(new ResourceProductionScreen(Integer.parseInt(entry.get("type").toString()), Integer.parseInt(entry.get("count").toString()), GameData.getSoldierName(Integer.parseInt(entry.get("type").toString())), this));
            }

            if (requestId == 2)
            {
                // Stats rows are addressed by bare index (<i>.attack and so on), unlike the
                // SCI-prefixed troop list.
                count = data.listSize();
                System.out.println("soldierList size = " + count);
                soldierList = new Vector(8);
                for (int i = 0; i < count; ++i)
                {
                    entry = new Hashtable();
                    entry.put("type", String.valueOf(data.getInt(String.valueOf(i) + "." + "type")));
                    entry.put("attack", String.valueOf(data.getInt(String.valueOf(i) + "." + "attack")));
                    entry.put("speed", String.valueOf(data.getInt(String.valueOf(i) + "." + "speed")));
                    entry.put("rideDefend", String.valueOf(data.getInt(String.valueOf(i) + "." + "rideDefend")));
                    entry.put("walkDefend", String.valueOf(data.getInt(String.valueOf(i) + "." + "walkDefend")));
                    entry.put("consume", String.valueOf(data.getInt(String.valueOf(i) + "." + "consume")));
                    entry.put("load", String.valueOf(data.getInt(String.valueOf(i) + "." + "load")));
                    soldierList.addElement(entry);
                }
                // Cleared only here, so row taps and paging stay disabled until this reply lands.
                needsFetch = false;
            }
        }

    }

}
