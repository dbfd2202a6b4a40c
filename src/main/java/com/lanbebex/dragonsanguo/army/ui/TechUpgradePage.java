/*
 * Lists weapon and armour technology levels for each troop category, two rows at a time, and opens
 * SpeedUpPage for the chosen technology. The constructor sends the list request (tag 0).
 * onServerResponse merges each category's weapon (type 2) and armour (type 1) rows into one table,
 * sorts the tables by category and stores them in techItems, which paint and update both read. In
 * update, the arrow markers move selectedIndex, and the two upgrade markers set upgradeButtons to
 * frame 2 or 3 and force keyCode 45, which leads to the level check and the push. refreshUi
 * repeats the list request, and its reply replaces techItems.
 */
package com.lanbebex.dragonsanguo.army.ui;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.data.Resources;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.net.DataTable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 科技升级图纸页面
 */
public final class TechUpgradePage extends AbstractPanel
{
    /**
     * Icon sheet of 24×23 cells; paint picks the cell from the category number.
     */
    private BitmapImage backgroundImage;
    private Resources resourceHelper;           // 服务器资源数据
    /**
     * Each element is one category's merged table, with a-prefixed keys for weapon and d-prefixed
     * keys for armour; null until a non-empty reply arrives.
     */
    private Vector techItems;                // 科技数据
    /**
     * Its frame (2 for weapon, 3 for armour) records which upgrade was tapped last, and update
     * reads it back to choose the technology kind.
     */
    private FrameAnimator upgradeButtons;         // 升级按钮
    /**
     * Animated marker drawn beside values whose status is 1; advanced one frame on each update.
     */
    private FrameAnimator arrowButtons;
    /**
     * Index of the highlighted row in techItems; the arrow markers keep it within 0 to size − 1.
     */
    private int selectedIndex;
    /**
     * Vertical pixel step between the two visible rows.
     */
    private int rowHeight = 77;

    public TechUpgradePage(Layer layer)
    {
        super(layer, (short)28);
        // The starting frame and the request are set only for panel 28, which is the id passed to
        // super just above.
        if (panelId == 28)
        {
            mainSprite.setFrame(0);
            buffer = new StringBuffer("&comtype=1015&type=0");
        }

        this.loadHitAreas(mainSprite);
        this.backgroundImage = GameData.getZtxImage();
        subSprite = new FrameAnimator(panelId);
        subSprite.setFrame(6);
        overlaySprite = new FrameAnimator(panelId, 0, 4, 5);
        this.upgradeButtons = new FrameAnimator(panelId, 0, 2, 3);
        this.arrowButtons = new FrameAnimator(panelId, 2, 0, 4);
        // Tag 0 list request, handled by the requestId 0 branch of onServerResponse.
        sendRequest(this, this.buffer.toString(), 0);
        this.resourceHelper = GameView.getLogic().getResources();
    }

    public final void exit()
    {
        super.exit();
        // Both animators are created by this class, so they are released here after super.exit.
        if (this.upgradeButtons != null)
        {
            this.upgradeButtons.release();
            this.upgradeButtons = null;
        }

        if (this.arrowButtons != null)
        {
            this.arrowButtons.release();
            this.arrowButtons = null;
        }

    }

    public final void update(int keyCode, int x, int y)
    {
        // The server's type value for weapon rows; SpeedUpPage receives 2 for weapon and 1 for
        // armour.
        int weaponType = 2;
        // Advanced before any hit test, so the arrow animation moves on every update call.
        this.arrowButtons.nextFrame();
        super.update(keyCode, x, y);
        if (this.mainSprite != null)
        {
            if (this.isInScreenRect(x, y, this.mainSprite.getMarker(0)))
            {
                // Moving up stops at 0, and overlay frame 4 is shown once the first row is
                // reached.
                if (this.selectedIndex > 0)
                {
                    --this.selectedIndex;
                }

                if (this.selectedIndex == 0)
                {
                    this.overlaySprite.setFrame(4);
                }
            }
            else if (this.isInScreenRect(x, y, this.mainSprite.getMarker(1)))
            {
                // techItems stays null until a response with at least one row arrives.
                if (this.techItems != null && this.selectedIndex < this.techItems.size() - 1)
                {
                    ++this.selectedIndex;
                }

                // The overlay switches to frame 5 on every tap of the down marker, even when the
                // last row is already selected.
                this.overlaySprite.setFrame(5);
            }
            else if (this.isInScreenRect(x, y, this.mainSprite.getMarker(2)))
            {
                this.upgradeButtons.setFrame(2);
                // Setting keyCode to 45 sends a tap into the branch below, which a key press of
                // code 45 also reaches; a key press uses whatever frame upgradeButtons shows last.
                keyCode = 45;
            }
            else if (this.isInScreenRect(x, y, this.mainSprite.getMarker(3)))
            {
                this.upgradeButtons.setFrame(3);
                keyCode = 45;
            }
            else if (this.isInScreenRect(x, y, this.mainSprite.getMarker(4)))
            {
                this.closeCurrentPanel();
            }

            if (keyCode == 45 && this.techItems != null)
            {
                // Level 20 is the cap: a weapon (frame 2) or armour (frame 3) technology at 20 or
                // above gets a dialog instead of SpeedUpPage.
                if (this.upgradeButtons.getFrame() == 2)
                {
                    if (Integer.parseInt(((Hashtable)this.techItems.elementAt(this.selectedIndex)).get("alevel").toString()) >= 20)
                    {
                        GameView.push(new ConfirmDialog(this, null, "该武器科技已经满啦！"));
                        return;
                    }
                }
                else if (this.upgradeButtons.getFrame() == 3 && Integer.parseInt(((Hashtable)this.techItems.elementAt(this.selectedIndex)).get("dlevel").toString()) >= 20)
                {
                    GameView.push(new ConfirmDialog(this, null, "该防具科技已经满啦！"));
                    return;
                }

                int pageMode;
                // pageMode is 68 when the chosen technology's status is 0 and 69 otherwise; any
                // frame other than 2 counts as armour.
                if (this.upgradeButtons.getFrame() == 2)
                {
                    pageMode = Integer.parseInt(((Hashtable)this.techItems.elementAt(this.selectedIndex)).get("astatus").toString()) == 0 ? 68 : 69;
                }
                else
                {
                    pageMode = Integer.parseInt(((Hashtable)this.techItems.elementAt(this.selectedIndex)).get("dstatus").toString()) == 0 ? 68 : 69;
                }

                // The selected table itself is passed, so SpeedUpPage sees both its weapon and
                // armour fields.
                GameView.push(new SpeedUpPage(this, (Hashtable)this.techItems.elementAt(this.selectedIndex), this.upgradeButtons.getFrame() != 2 ? 1 : weaponType, pageMode));
            }

        }
    }

    public final void paint(Painter g)
    {
        super.paint(g);
        if (this.techItems != null)
        {
            // Shows a two-row window that keeps the selection in view: selectedIndex 0 or 1 shows
            // rows 0–1, 3 shows rows 2–3, and a one-item list shows only row 0.
            int first;
            if (this.selectedIndex > 1)
            {
                first = this.selectedIndex - 1;
            }
            else
            {
                first = 0;
            }

            int end;
            // end is first + 2, capped at the list size.
            if (first + 2 > this.techItems.size())
            {
                end = this.techItems.size();
            }
            else
            {
                end = first + 2 < 2 ? 2 : first + 2;
            }

            for (int index = first; index < end; ++index)
            {
                Hashtable item = (Hashtable)this.techItems.elementAt(index);
                // Reads both the a- and d-prefixed keys, so each category is expected to have
                // arrived with both a weapon row and an armour row.
                int category = Integer.parseInt(item.get("category").toString());
                int attackLevel = Integer.parseInt(item.get("alevel").toString());
                int attackCurrent = Integer.parseInt(item.get("acvalue").toString());
                int attackNext = Integer.parseInt(item.get("anvalue").toString());
                Integer.parseInt(item.get("aneedTime").toString());
                int attackStatus = Integer.parseInt(item.get("astatus").toString());
                int defendLevel = Integer.parseInt(item.get("dlevel").toString());
                int defendCurrent = Integer.parseInt(item.get("dcvalue").toString());
                int defendNext = Integer.parseInt(item.get("dnvalue").toString());
                Integer.parseInt(item.get("dneedTime").toString());
                int defendStatus = Integer.parseInt(item.get("dstatus").toString());
                // Category digits pick the icon cell: the hundreds pick the column and the last
                // digit picks the row, e.g. 203 → source (24, 46).
                int iconColumn = category / 100;
                int iconRow = category % 10;
                DrawUtil.drawImageRegion(g, this.backgroundImage, (iconColumn - 1) * 24, (iconRow - 1) * 23, 24, 23, 0, 28, this.rowHeight * (index - first) + 92, 0);
                DrawUtil.drawOutlinedText(g, GameData.getSoldierName(category), 55, this.rowHeight * (index - first) + 95, 16777215, 0, 0);
                DrawUtil.drawNumberString(g, 8, attackLevel+"", 143, this.rowHeight * (index - first) + 102, 33);
                DrawUtil.drawNumberString(g, 8, attackCurrent + "%", 107, this.rowHeight * (index - first) + 125, 33);
                DrawUtil.drawNumberString(g, 8, attackNext + "%", 203, this.rowHeight * (index - first) + 125, 33);
                DrawUtil.drawNumberString(g, 8, defendLevel+"", 195, this.rowHeight * (index - first) + 102, 33);
                DrawUtil.drawNumberString(g, 8, defendCurrent + "%", 107, this.rowHeight * (index - first) + 145, 33);
                DrawUtil.drawNumberString(g, 8, defendNext + "%", 203, this.rowHeight * (index - first) + 145, 33);
                // Status 1 puts the animated arrows beside both the current and the next figure of
                // that line.
                if (attackStatus == 1)
                {
                    this.arrowButtons.drawAtXY(g, 85, this.rowHeight * (index - first) + 120);
                    this.arrowButtons.drawAtXY(g, 183, this.rowHeight * (index - first) + 120);
                }

                if (defendStatus == 1)
                {
                    this.arrowButtons.drawAtXY(g, 85, this.rowHeight * (index - first) + 140);
                    this.arrowButtons.drawAtXY(g, 183, this.rowHeight * (index - first) + 140);
                }
            }

            // Scroll indicator given the selection, the list size and 2, the number of rows shown
            // at once.
            GameData.drawProgressBar(g, this.selectedIndex, this.techItems.size(), 2, 222, 87);
        }
    }

    public final void onServerResponse(int code, DataTable data, int requestId, String message)
    {
        super.onServerResponse(code, data, requestId, message);
        if (requestId == 0)
        {
            // An empty reply leaves items null, so techItems becomes null and paint draws nothing.
            int count = data.listSize();
            Vector items = null;
            if (count != 0)
            {
                items = new Vector();
                Hashtable byCategory = new Hashtable();

                // When the same category and type repeat, the later values overwrite the earlier
                // ones; a type other than 1 or 2 adds only the category key.
                for (int i = 0; i < count; ++i)
                {
                    int category = data.getInt(String.valueOf(i) + ".category");
                    int type = data.getInt(String.valueOf(i) + ".type");
                    int status = data.getInt(String.valueOf(i) + ".status");
                    int needTime = data.getInt(String.valueOf(i) + ".needTime");
                    int level = data.getInt(String.valueOf(i) + ".level");
                    int currentValue = data.getInt(String.valueOf(i) + ".cvalue");
                    int nextValue = data.getInt(String.valueOf(i) + ".nvalue");
                    // 同一兵种的武器(type 2)与防具(type 1)科技合并到一条记录
                    Hashtable entry = byCategory.containsKey(String.valueOf(category)) ? (Hashtable)byCategory.get(String.valueOf(category)) : new Hashtable();
                    entry.put("category", String.valueOf(category));
                    if (type == 2)
                    {
                        entry.put("alevel", String.valueOf(level));
                        entry.put("acvalue", String.valueOf(currentValue));
                        entry.put("anvalue", String.valueOf(nextValue));
                        entry.put("aneedTime", String.valueOf(needTime));
                        entry.put("astatus", String.valueOf(status));
                        entry.put("atype", String.valueOf(type));
                    }
                    else if (type == 1)
                    {
                        entry.put("dlevel", String.valueOf(level));
                        entry.put("dcvalue", String.valueOf(currentValue));
                        entry.put("dnvalue", String.valueOf(nextValue));
                        entry.put("dneedTime", String.valueOf(needTime));
                        entry.put("dstatus", String.valueOf(status));
                        entry.put("dtype", String.valueOf(type));
                    }
                    byCategory.put(String.valueOf(category), entry);
                }

                // Hashtable key order is unspecified, which is why the list is sorted afterwards.
                Enumeration keys = byCategory.keys();

                while (keys.hasMoreElements())
                {
                    items.addElement(byCategory.get(keys.nextElement().toString()));
                }
            }

            this.techItems = items;
            // Sorting keeps row order, and so selectedIndex, tied to category rather than arrival
            // order; an empty list leaves nothing to sort.
            if (this.techItems != null)
            {
                TextUtils.sortByKey(this.techItems, "category");
            }
        }

    }

    public final void refreshUi()
    {
        // Rebuilds the same list request; the tag 0 reply replaces techItems and leaves
        // selectedIndex unchanged.
        this.buffer = new StringBuffer("&comtype=1015&type=0");
        sendRequest(this, this.buffer.toString(), 0);
    }
}
