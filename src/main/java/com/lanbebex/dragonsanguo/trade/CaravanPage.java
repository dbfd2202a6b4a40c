/*
 * Lists caravans in one of three views picked by panel id 21, 22 or 23, which set the sprite
 * frames and the type value (1, 2 or 3) of the 1084 query sent from the constructor.
 * onServerResponse turns the reply into HeroStats records plus a parallel array of CountdownTimers
 * started from each record's time field, or pushes a dialog with a per-view message when the list
 * is empty. update moves selectedIndex and scrollOffset together, and paint uses both to place
 * rows, expanding the selected row with details except in view 23.
 */
package com.lanbebex.dragonsanguo.trade;

import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.HeroStats;
import com.lanbebex.dragonsanguo.data2.CountdownTimer;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import app.graphics.Painter;

import java.util.Hashtable;

/**
 * Caravan management page.
 */
public final class CaravanPage extends AbstractPanel implements TableCallback {
    /**
     * Panel ids other than 21, 22 and 23 set no row frames and send no query, so caravans stays
     * null and paint draws no list.
     */
    public CaravanPage(Layer layer, short panelId) {
        super(layer, panelId);
        this.mainSprite.setSequence(0);
        this.subSprite = new FrameAnimator(panelId);
        this.subSprite.setSequence(5);
        this.subSprite.setFrame(4);
        this.overlaySprite = new FrameAnimator(panelId);
        this.overlaySprite.setSequence(4);
        this.loadHitAreas(this.subSprite);
        this.rowBg = new FrameAnimator(panelId);
        this.selectBg = new FrameAnimator(panelId);
        if (panelId == 21) {
            this.overlaySprite.setFrame(1);
            this.rowBg.setSequence(3);
            this.rowBg.setFrame(3);
            this.selectBg.setSequence(3);
            this.selectBg.setFrame(4);
            // The query becomes "&comtype=1084&type=1"; views 22 and 23 differ only in the type
            // value and frame numbers.
            this.buffer = new StringBuffer("&comtype=1084");
            this.buffer.append("&type=" + 1);
            this.sendRequest(this, this.buffer.toString(), panelId);
        } else if (panelId == 22) {
            this.overlaySprite.setFrame(2);
            this.rowBg.setSequence(3);
            this.rowBg.setFrame(5);
            this.selectBg.setSequence(3);
            this.selectBg.setFrame(6);
            this.buffer = new StringBuffer("&comtype=1084");
            this.buffer.append("&type=" + 2);
            this.sendRequest(this, this.buffer.toString(), panelId);
        } else if (panelId == 23) {
            this.overlaySprite.setFrame(3);
            this.rowBg.setSequence(3);
            this.rowBg.setFrame(7);
            this.selectBg.setSequence(3);
            this.selectBg.setFrame(7);
            this.buffer = new StringBuffer("&comtype=1084");
            this.buffer.append("&type=" + 3);
            this.sendRequest(this, this.buffer.toString(), panelId);
        }

        // View 23 shows seven one-line rows; the other views show four, with their selected row
        // drawn 66 pixels taller in paint.
        this.visibleRows = panelId == 23 ? 7 : 4;
    }

    @Override
    public final void exit() {
        super.exit();
        if (this.topBg != null) {
            this.topBg.release();
        }

        if (this.midBg != null) {
            this.midBg.release();
        }

        if (this.bottomBg != null) {
            this.bottomBg.release();
        }

    }

    @Override
    public final void update(int key, int x, int y) {
        if (this.items != null) {
            for (int i = 0; i < this.items.length; ++i) {
                if (i != this.selectedIndex) {
                    this.items[i].getRemainingSeconds();
                }
            }
        }

        super.update(key, x, y);
        if (isInScreenRect(x, y, this.getHitArea(2))) {
            ;
        } else if (isInScreenRect(x, y, this.getHitArea(3))) {
            closeCurrentPanel();
        } else if (isInScreenRect(x, y, this.getHitArea(0))) {
            // Moving up always decrements selectedIndex, but scrollOffset drops only once
            // selectedIndex falls below visibleRows - 1; with four rows, index 5 and offset 3,
            // presses give indexes 4, 3, 2 and offsets 3, 3, 2.
            if (this.selectedIndex > 0) {
                --this.selectedIndex;
                if (this.selectedIndex < this.visibleRows - 1) {
                    --this.scrollOffset;
                }
            }
        } else if (isInScreenRect(x, y, this.getHitArea(1)) && this.caravans != null && this.selectedIndex < this.caravans.length - 1) {
            // The row moves only once a caravan list has loaded.
            ++this.selectedIndex;
            // scrollOffset stops at visibleRows - 1, after which the highlight stays in the bottom
            // slot and the list scrolls beneath it.
            if (this.scrollOffset < this.visibleRows - 1) {
                ++this.scrollOffset;
            }
        }

    }

    @Override
    public final void paint(Painter g) {
        super.paint(g);
        if (this.caravans != null) {
            // Rows are clipped to the list area; the full 240 by 320 clip is restored before the
            // progress bar.
            g.setClip(23, 80, 197, 159);
            // shownCount limits only which row backgrounds are drawn; text is drawn for every
            // caravan and the clip hides what falls outside.
            int shownCount = this.visibleRows > this.caravans.length ? this.caravans.length : this.visibleRows;
            // vertical shift that keeps the selected row at its on-screen slot
            int scrollY = -(this.selectedIndex - this.scrollOffset) * 22;

            for (int row = 0; row < this.caravans.length; ++row) {
                if (this.selectedIndex == row) {
                    // The selected background sits in the highlight slot; its text uses scrollY,
                    // e.g. index 5 and offset 3 give scrollY -44, so row 5's time lands at
                    // 5*22+94-44 = 160, the y that row 3 has unscrolled.
                    this.selectBg.drawAtY(g, this.scrollOffset * 22);
                    if (this.panelId == 23) {
                        DrawUtil.drawNumberString(g, 0, "" + TextUtils.formatTime(this.items[row].getRemainingSeconds()), 114, row * 22 + 94 + scrollY, 33);
                        DrawUtil.drawNumberString(g, 8, "" + this.caravans[row].getTroops(), 196, row * 22 + 94 + scrollY, 33);
                    } else {
                        // Views 21 and 22 expand the selected row: attack and defense hold the
                        // reply's x and y, speed the resource type shown by name, intellect its
                        // amount and troops the trader count.
                        DrawUtil.drawOutlinedText(g, "" + this.caravans[row].getName(), 85, row * 22 + 85 + scrollY, 16776960, 0, 0);
                        DrawUtil.drawNumberString(g, 8, "" + this.caravans[row].getAttack(), 79, row * 22 + 115 + scrollY, 33);
                        DrawUtil.drawNumberString(g, 8, "" + this.caravans[row].getDefense(), 125, row * 22 + 115 + scrollY, 33);
                        DrawUtil.drawOutlinedText(g, "" + GameData.getResourceName(this.caravans[row].getSpeed()), 87, row * 22 + 128 + scrollY, 16776960, 0, 0);
                        DrawUtil.drawNumberString(g, 8, "" + this.caravans[row].getIntellect(), 160, row * 22 + 138 + scrollY, 33);
                        DrawUtil.drawNumberString(g, 8, "" + this.caravans[row].getTroops(), 196, row * 22 + 115 + scrollY, 33);
                        DrawUtil.drawNumberString(g, 0, "" + TextUtils.formatTime(this.items[row].getRemainingSeconds()), 150, row * 22 + 160 + scrollY, 33);
                    }
                } else if (row < this.selectedIndex) {
                    if (row < shownCount) {
                        // Row backgrounds are placed at row * 22 without scrollY, while the text
                        // moves with scrollY.
                        this.rowBg.drawAtY(g, row * 22);
                    }

                    if (this.panelId == 23) {
                        DrawUtil.drawNumberString(g, 0, "" + TextUtils.formatTime(this.items[row].getRemainingSeconds()), 114, row * 22 + 94 + scrollY, 33);
                        DrawUtil.drawNumberString(g, 8, "" + this.caravans[row].getTroops(), 196, row * 22 + 94 + scrollY, 33);
                    } else {
                        DrawUtil.drawOutlinedText(g, "" + this.caravans[row].getName(), 85, row * 22 + 85 + scrollY, 16776960, 0, 0);
                    }
                } else if (row > this.selectedIndex) {
                    // Outside view 23, rows after the selection are pushed 66 pixels down to leave
                    // room for the expanded selected row.
                    int rowOffset = this.panelId == 23 ? 0 : 66;
                    if (row < shownCount) {
                        this.rowBg.drawAtY(g, row * 22 + rowOffset);
                    }

                    if (this.panelId == 23) {
                        DrawUtil.drawNumberString(g, 0, "" + TextUtils.formatTime(this.items[row].getRemainingSeconds()), 114, row * 22 + 94 + scrollY, 33);
                        DrawUtil.drawNumberString(g, 8, "" + this.caravans[row].getTroops(), 196, row * 22 + 94 + scrollY, 33);
                    } else {
                        DrawUtil.drawOutlinedText(g, "" + this.caravans[row].getName(), 85, row * 22 + 85 + rowOffset + scrollY, 16776960, 0, 0);
                    }
                }
            }

            g.setColor(16776960);
            // The highlight frame follows scrollOffset: one 22-pixel row in view 23, 90 pixels
            // elsewhere to cover the expanded row.
            g.strokeRect(23, this.scrollOffset * 22 + 80, 195, this.panelId == 23 ? 22 : 90);
            g.setClip(0, 0, 240, 320);
            GameData.drawProgressBar(g, this.selectedIndex, this.caravans.length, this.visibleRows, 221, 84);
        }
    }

    @Override
    public final void onTableReady(Hashtable table) {
        // Closes this page whenever the table callback fires; the empty-list dialog is built with
        // this page as both arguments.
        this.closeCurrentPanel();
    }

    @Override
    public final void onServerResponse(int status, DataTable data, int requestId, String message) {
        super.onServerResponse(status, data, requestId, message);
        // listSize gives the number of records, which are read with keys such as 0.name and 1.name.
        int count = data.listSize();
        HeroStats[] list = null;
        // A zero count leaves list null, which leads to the empty-list dialog below instead of
        // timers.
        if (count != 0) {
            list = new HeroStats[count];

            for (int i = 0; i < count; ++i) {
                list[i] = new HeroStats();
                list[i].setName(data.getString(i + ".name"));
                // Server keys go into other setters: resType to speed, resNum to intellect, time
                // to morale, traderNum to troops, x to attack and y to defense; paint reads them
                // back through the matching getters.
                list[i].setSpeed(data.getInt(i + ".resType"));
                list[i].setIntellect(data.getInt(i + ".resNum"));
                list[i].setMorale(data.getInt(i + ".time"));
                list[i].setTroops(data.getInt(i + ".traderNum"));
                list[i].setAttack(data.getInt(i + ".x"));
                list[i].setDefense(data.getInt(i + ".y"));
            }
        }

        this.caravans = list;
        if (this.caravans != null) {
            // items has the same length as caravans so paint can index both by row; each timer
            // starts from the record's time value.
            this.items = new CountdownTimer[this.caravans.length];

            for (int i = 0; i < this.items.length; ++i) {
                this.items[i] = new CountdownTimer();
                this.items[i].start(this.caravans[i].getMorale());
            }
        } else {
            String tip = null;
            ConfirmDialog dialog = null;
            if (this.panelId == 21) {
                tip = "暂无商队从本城出发。";
            } else if (this.panelId == 22) {
                tip = "暂无商队来往本城。";
            } else if (this.panelId == 23) {
                tip = "暂无商队返回本城。";
            }

            dialog = new ConfirmDialog(this, this, tip);
            GameView.push(dialog);
        }

    }

    /**
     * Index of the highlighted record in caravans and items.
     */
    private int selectedIndex;
    /**
     * Screen slot of the highlight, from 0 to visibleRows - 1.
     */
    private int scrollOffset;
    private int visibleRows;
    private HeroStats[] caravans;
    private FrameAnimator topBg;
    private FrameAnimator midBg;
    private FrameAnimator bottomBg;
    private FrameAnimator rowBg;
    private FrameAnimator selectBg;
    /**
     * One countdown per caravan, parallel to caravans.
     */
    private CountdownTimer[] items;
}
