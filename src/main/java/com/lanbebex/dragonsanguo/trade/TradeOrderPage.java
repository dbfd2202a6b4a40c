/*
 * Shows one server page of trade offers in two views picked by panel id: 18 queries 1081 with six
 * rows, 16 queries 1077 with five rows and the constructor's count and type. Each list query uses
 * request id 0 and sends the current page as go; the reply replaces orders, currentPage and
 * maxPage. update pages, moves selectedIndex within shown rows, and on confirm sends the selected
 * offer id under request id 1 (1079 or 1082). An empty reply sets noData so onTableReady closes
 * the page instead of reloading.
 */
package com.lanbebex.dragonsanguo.trade;

import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.TradeOffer;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import app.graphics.Painter;

import java.util.Hashtable;

/**
 * Trade order list page for browsing marketplace orders.
 */
public final class TradeOrderPage extends AbstractPanel implements TableCallback {
    /**
     * count and type are stored only for view 16, which repeats them on every reload; other panel
     * ids send no query.
     */
    public TradeOrderPage(Layer layer, short panelId, int count, int type) {
        super(layer, panelId);
        this.currentPage = 1;
        this.noData = false;
        this.mainSprite.setSequence(0);
        this.subSprite = new FrameAnimator(panelId);
        this.subSprite.setSequence(5);
        this.loadHitAreas(this.subSprite);
        this.overlaySprite = new FrameAnimator(panelId);
        this.overlaySprite.setSequence(4);
        this.normalBg = new FrameAnimator(panelId);
        this.selectedBg = new FrameAnimator(panelId);
        if (panelId == 18) {
            this.footer = new FrameAnimator(panelId);
            this.footer.setSequence(5);
            this.overlaySprite.setFrame(4);
            this.normalBg.setSequence(3);
            this.normalBg.setFrame(0);
            this.selectedBg.setSequence(3);
            this.selectedBg.setFrame(1);
            this.footer.setFrame(2);
            // The first load sends "&comtype=1081&go=1&num=6".
            this.buffer = new StringBuffer("&comtype=1081");
            this.buffer.append("&go=" + this.currentPage);
            this.buffer.append("&num=" + 6);
            this.sendRequest(this, this.buffer.toString(), 0);
        } else if (panelId == 16) {
            this.footer = new FrameAnimator(panelId);
            this.footer.setSequence(5);
            this.footer.setFrame(3);
            this.normalBg.setSequence(3);
            this.normalBg.setFrame(0);
            this.selectedBg.setSequence(3);
            this.selectedBg.setFrame(2);
            this.count = count;
            this.type = type;
            this.buffer = new StringBuffer("&comtype=1077");
            this.buffer.append("&count=" + count);
            this.buffer.append("&type=" + type);
            this.buffer.append("&go=" + this.currentPage);
            this.buffer.append("&num=" + 5);
            this.sendRequest(this, this.buffer.toString(), 0);
        }

        this.visibleCount = panelId == 18 ? 6 : 5;
    }

    @Override
    public final void exit() {
        super.exit();
        if (this.normalBg != null) {
            this.normalBg.release();
        }

        if (this.selectedBg != null) {
            this.selectedBg.release();
        }

        if (this.footer != null) {
            this.footer.release();
        }

    }

    @Override
    public final void update(int key, int x, int y) {
        super.update(key, x, y);
        if (isInScreenRect(x, y, this.getHitArea(2))) {
            // 45 marks a confirm press, handled below
            key = 45;
        } else if (isInScreenRect(x, y, this.getHitArea(3))) {
            closeCurrentPanel();
        } else if (isInScreenRect(x, y, this.getHitArea(0))) {
            // Paging back resets selectedIndex to 0 and requests the new page; orders keep showing
            // the old page until the reply arrives.
            if (this.currentPage > 1) {
                --this.currentPage;
                this.selectedIndex = 0;
                if (this.panelId == 18) {
                    this.buffer = new StringBuffer("&comtype=1081");
                    this.buffer.append("&go=" + this.currentPage);
                    this.buffer.append("&num=" + 6);
                    this.sendRequest(this, this.buffer.toString(), 0);
                } else if (this.panelId == 16) {
                    this.buffer = new StringBuffer("&comtype=1077");
                    this.buffer.append("&count=" + this.count);
                    this.buffer.append("&type=" + this.type);
                    this.buffer.append("&go=" + this.currentPage);
                    this.buffer.append("&num=" + 5);
                    this.sendRequest(this, this.buffer.toString(), 0);
                }
            }
        } else if (isInScreenRect(x, y, this.getHitArea(1))) {
            // maxPage is 0 until the first reply, so this does nothing before then; on page 2 of 3
            // one press loads page 3 and later presses are ignored.
            if (this.currentPage < this.maxPage) {
                ++this.currentPage;
                this.selectedIndex = 0;
                if (this.panelId == 18) {
                    this.buffer = new StringBuffer("&comtype=1081");
                    this.buffer.append("&go=" + this.currentPage);
                    this.buffer.append("&num=" + 6);
                    this.sendRequest(this, this.buffer.toString(), 0);
                } else if (this.panelId == 16) {
                    this.buffer = new StringBuffer("&comtype=1077");
                    this.buffer.append("&count=" + this.count);
                    this.buffer.append("&type=" + this.type);
                    this.buffer.append("&go=" + this.currentPage);
                    this.buffer.append("&num=" + 5);
                    this.sendRequest(this, this.buffer.toString(), 0);
                }
            }
        } else if (isInScreenRect(x, y, this.getHitArea(4))) {
            if (this.selectedIndex > 0) {
                --this.selectedIndex;
            }
        } else if (isInScreenRect(x, y, this.getHitArea(5))) {
            // The selection stays within min(visibleCount, orders.length) rows; with three orders
            // in view 18 it stops at index 2.
            int shownCount = this.orders == null ? 0 : this.visibleCount > this.orders.length ? this.orders.length : this.visibleCount;
            if (this.selectedIndex < shownCount - 1) {
                ++this.selectedIndex;
            }
        }

        // Also fires for an incoming key 45; the selected offer's id goes out as did, and the null
        // check keeps confirm inert before a list is loaded.
        if (key == 45 && this.orders != null) {
            if (this.panelId == 18) {
                this.buffer = new StringBuffer("&comtype=1079");
                this.buffer.append("&did=" + this.orders[this.selectedIndex].getOfferId());
                this.sendRequest(this, this.buffer.toString(), 1);
            } else if (this.panelId == 16) {
                this.buffer = new StringBuffer("&comtype=1082");
                this.buffer.append("&did=" + this.orders[this.selectedIndex].getOfferId());
                this.sendRequest(this, this.buffer.toString(), 1);
            }
        }

    }

    @Override
    public final void paint(Painter g) {
        super.paint(g);
        // The full 240 by 320 clip is restored inside the orders branch below.
        g.setClip(23, 80, 197, 159);
        if (this.orders != null) {
            int shownCount = this.visibleCount > this.orders.length ? this.orders.length : this.visibleCount;

            for (int row = 0; row < shownCount; ++row) {
                // The selected row shows both resource names and counts plus the deadline in
                // hours; view 16 adds the city name and draws the deadline lower, at row * 22 +
                // 130 instead of + 107.
                if (this.selectedIndex == row) {
                    this.selectedBg.drawAtY(g, row * 22);
                    DrawUtil.drawOutlinedText(g, "" + GameData.getResourceName(this.orders[row].getSellType()), 45, row * 22 + 85, 16776960, 0, 0);
                    DrawUtil.drawNumberString(g, 8, "" + this.orders[row].getSellCount(), 81, row * 22 + 93, 33);
                    DrawUtil.drawOutlinedText(g, "" + GameData.getResourceName(this.orders[row].getBuyType()), 120, row * 22 + 85, 16776960, 0, 0);
                    DrawUtil.drawNumberString(g, 8, "" + this.orders[row].getBuyCount(), 153, row * 22 + 93, 33);
                    if (this.panelId == 18) {
                        DrawUtil.drawOutlinedText(g, this.orders[row].getDeadLine() + "小时", 100, row * 22 + 107, 16776960, 0, 0);
                    } else if (this.panelId == 16) {
                        DrawUtil.drawOutlinedText(g, this.orders[row].getDeadLine() + "小时", 100, row * 22 + 130, 16776960, 0, 0);
                        DrawUtil.drawOutlinedText(g, "" + this.orders[row].getCityName(), 77, row * 22 + 106, 16776960, 0, 0);
                    }
                } else if (row < this.selectedIndex) {
                    // Rows above the selection stay at their plain position, row * 22.
                    this.normalBg.drawAtY(g, row * 22);
                    DrawUtil.drawOutlinedText(g, "" + GameData.getResourceName(this.orders[row].getSellType()), 45, row * 22 + 85, 16776960, 0, 0);
                    DrawUtil.drawNumberString(g, 8, "" + this.orders[row].getSellCount(), 81, row * 22 + 93, 33);
                    DrawUtil.drawOutlinedText(g, "" + GameData.getResourceName(this.orders[row].getBuyType()), 120, row * 22 + 85, 16776960, 0, 0);
                    DrawUtil.drawNumberString(g, 8, "" + this.orders[row].getBuyCount(), 153, row * 22 + 93, 33);
                } else if (row > this.selectedIndex) {
                    // rows below the expanded selection are pushed down
                    int rowOffset = this.panelId == 18 ? 22 : 44;
                    // With selection 1 in view 16, row 2's background is at 2*22+44 = 88 and its
                    // names at y 2*22+85+44 = 173.
                    this.normalBg.drawAtY(g, row * 22 + rowOffset);
                    DrawUtil.drawOutlinedText(g, "" + GameData.getResourceName(this.orders[row].getSellType()), 45, row * 22 + 85 + rowOffset, 16776960, 0, 0);
                    DrawUtil.drawNumberString(g, 8, "" + this.orders[row].getSellCount(), 81, row * 22 + 93 + rowOffset, 33);
                    DrawUtil.drawOutlinedText(g, "" + GameData.getResourceName(this.orders[row].getBuyType()), 120, row * 22 + 85 + rowOffset, 16776960, 0, 0);
                    DrawUtil.drawNumberString(g, 8, "" + this.orders[row].getBuyCount(), 153, row * 22 + 93 + rowOffset, 33);
                }
            }

            g.setColor(16776960);
            // The highlight box starts at the selected row and is 48 pixels tall in view 18 or 68
            // in view 16, enclosing the expanded row.
            g.strokeRect(23, this.selectedIndex * 22 + 80, 195, this.panelId == 18 ? 48 : 68);
            g.setClip(0, 0, 240, 320);
            // Shows the page as current/max, e.g. 2/5.
            DrawUtil.drawNumberString(g, 6, this.currentPage + "/" + this.maxPage, 123, 248, 33);
            if (this.footer != null) {
                this.footer.draw(g);
            }

        }
    }

    @Override
    public final void onTableReady(Hashtable table) {
        // noData from the last empty reply closes the page; otherwise the current page is
        // requested again and the selection returns to the first row.
        if (this.noData) {
            this.closeCurrentPanel();
        } else {
            if (this.panelId == 16) {
                this.buffer = new StringBuffer("&comtype=1077");
                this.buffer.append("&count=" + this.count);
                this.buffer.append("&type=" + this.type);
                this.buffer.append("&go=" + this.currentPage);
                this.buffer.append("&num=" + 5);
                this.sendRequest(this, this.buffer.toString(), 0);
                this.selectedIndex = 0;
            } else if (this.panelId == 18) {
                this.buffer = new StringBuffer("&comtype=1081");
                this.buffer.append("&go=" + this.currentPage);
                this.buffer.append("&num=" + 6);
                this.sendRequest(this, this.buffer.toString(), 0);
                this.selectedIndex = 0;
            }

        }
    }

    @Override
    public final void onServerResponse(int status, DataTable data, int requestId, String message) {
        super.onServerResponse(status, data, requestId, message);
        if (requestId == 0) {
            this.orders = TradeOffer.loadOffers(data);
            // currentPage and maxPage are overwritten from the reply rather than kept from the
            // request.
            this.currentPage = data.getInt("currentPage");
            this.maxPage = data.getInt("maxPage");
            this.orders = TradeOffer.loadOffers(data);
            this.noData = false;
            // A null result sets noData, which makes onTableReady close the page; the dialog text
            // depends on the view.
            if (this.orders == null) {
                this.noData = true;
                ConfirmDialog dialog = null;
                if (this.panelId == 18) {
                    dialog = new ConfirmDialog(this, this, "暂无挂单查询。");
                } else if (this.panelId == 16) {
                    dialog = new ConfirmDialog(this, this, "暂无符合您所需求的挂单资源。");
                }

                GameView.push(dialog);
            }
        } else if (requestId == 1) {
            data.getInt("result");
            String desc = data.getString("desc");
            ConfirmDialog dialog = null;
            dialog = new ConfirmDialog(this, this, desc);
            GameView.push(dialog);
        }

    }

    /**
     * Row within the current page, from 0 to shownCount - 1.
     */
    private int selectedIndex;
    private int currentPage;
    private int visibleCount;
    /**
     * Last page number from the server; 0 before the first reply.
     */
    private int maxPage;
    private TradeOffer[] orders;
    /**
     * True after an empty list reply.
     */
    private boolean noData;
    private FrameAnimator normalBg;
    private FrameAnimator selectedBg;
    private FrameAnimator footer;
    /**
     * Filter values from the constructor, resent with every view-16 list query.
     */
    private int count;
    private int type;
}
