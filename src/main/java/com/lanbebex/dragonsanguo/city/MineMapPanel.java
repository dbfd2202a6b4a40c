/*
 * Lists the player's mine points six to a page, and lets the player claim one with a legion, read
 * a recall note, or abandon it. The constructor hides the panel, and refreshUi requests the list
 * (comtype 1110, request id 1). The reply fills points and shows the panel, or an empty-list
 * dialog closes it. Abandoning goes through a ConfirmDialog and AbandonPointListener, whose
 * request returns as id 2. A TR.result of 0 then leads through PostActionListener to a fresh
 * refreshUi. points, selected, pageIndex and pendingRequest are package-visible so that these
 * listeners can read or reset them.
 */
package com.lanbebex.dragonsanguo.city;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.army.ui.LegionListPage;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;

import java.util.Hashtable;
import java.util.Vector;

public final class MineMapPanel extends AbstractPanel {
    /**
     * Is null until the first list reply. Each entry is a Hashtable with "id" as a String and
     * "type", "x" and "y" as Integers.
     */
    Vector points;
    /**
     * Row on the current page; update keeps it between 0 and 5, and PostActionListener resets it
     * to 0.
     */
    int selected;
    /**
     * Page of six entries; the first entry on the page is at pageIndex*6.
     */
    int pageIndex;
    /**
     * Holds the last list or abandon request; exit cancels it.
     */
    HttpRequest pendingRequest;
    private FrameAnimator background;
    private FrameAnimator overlay;

    public MineMapPanel(Layer parent) {
        super(parent, (short) 79);
        // Stays hidden until the list reply arrives with at least one point.
        this.setVisible(false);
        this.selected = 0;
        this.subSprite = new FrameAnimator(this.panelId);
        this.background = new FrameAnimator(this.panelId);
        this.overlay = new FrameAnimator(this.panelId);
        this.mainSprite.setFrame(0);
        this.subSprite.setFrame(1);
        // Start, maximum and current frame are set to the same value, so background stays on frame
        // 2 and overlay on frame 3; paint only moves them down.
        this.background.setStartFrame(2);
        this.background.setMaxFrame(2);
        this.background.setFrame(2);
        this.overlay.setStartFrame(3);
        this.overlay.setMaxFrame(3);
        this.overlay.setFrame(3);
        // Hit areas come from subSprite: rows from area 0, page buttons 7 and 8, and close button
        // 9.
        this.loadHitAreas(this.subSprite);
        this.refreshUi();
    }

    /**
     * Also called by PostActionListener after an abandon; the reply goes to the request-1 branch.
     */
    final void refreshUi() {
        GameController.showWaiting();
        this.pendingRequest = new HttpRequest(1, "&comtype=1110", GameController.serverUrl, this);
        HttpWorker.dispatch(this.pendingRequest);
    }

    /**
     * ClosePanelListener makes the parent visible again and pops the top layer once the message is
     * dismissed.
     */
    private void showEmptyMessage() {
        TableCallback listener = new ClosePanelListener(this);
        GameView.push(new ConfirmDialog(this, listener, "\u6682\u65e0\u53ef\u67e5\u8be2\u7684\u6709\u6548\u8d44\u6e90\u4fe1\u606f\u3002"));
    }

    @Override
    public final void exit() {
        super.exit();
        // The request is cancelled before the sprites are released.
        if (this.pendingRequest != null) {
            this.pendingRequest.cancel();
        }

        if (this.background != null) {
            this.background.release();
            this.background = null;
        }

        if (this.overlay != null) {
            this.overlay.release();
            this.overlay = null;
        }

    }

    @Override
    public final void update(int keyCode, int touchX, int touchY) {
        super.update(keyCode, touchX, touchY);
        // Key-only input arrives with -1 coordinates and changes nothing here beyond the base
        // panel.
        if (touchX == -1 || touchY == -1) {
            return;
        }

        if (!isInScreenRect(touchX, touchY, this.getHitArea(9))) {
            // the selected row takes two hit areas, so areas below it are shifted by one
            for (int area = 0; area < 7; ++area) {
                if (area != this.selected + 1 && isInScreenRect(touchX, touchY, this.getHitArea(area))) {
                    // Example with selected 2: tapping area 4 selects row 3, tapping area 1
                    // selects row 1, and area 3 is skipped as the second part of row 2.
                    if (area > this.selected) {
                        this.selected = area - 1;
                    } else {
                        this.selected = area;
                    }
                }
            }

            if (isInScreenRect(touchX, touchY, this.getHitArea(7))) {
                if (this.pageIndex > 0) {
                    --this.pageIndex;
                }
            } else if (isInScreenRect(touchX, touchY, this.getHitArea(8))) {
                // Moves forward only if an entry exists past this page. With 12 points, page 0
                // advances because 6 <= 11, but page 1 stays because 12 <= 11 is false. selected
                // is not changed when the page moves.
                if ((this.pageIndex + 1) * 6 <= this.points.size() - 1) {
                    ++this.pageIndex;
                }
            }

            // The three buttons sit in the selected row, 22 px per row starting at y 106, at x 84
            // (claim), 130 (recall note) and 176 (abandon).
            if (isInScreenRect(touchX, touchY, new short[]{84, (short) (this.selected * 22 + 106), 39, 18}) && this.selected < 6) {
                // Example: page 1 and row 2 give index 8. The check against size covers a short
                // last page.
                int index = this.pageIndex * 6 + this.selected;
                if (index < this.points.size()) {
                    Hashtable point = (Hashtable) this.points.elementAt(index);
                    int x = (Integer) point.get("x");
                    int y = (Integer) point.get("y");
                    ClaimResultHandler handler = new ClaimResultHandler(this, x, y);
                    GameView.push(new LegionListPage(handler, this, (byte) 0));
                }
            } else if (isInScreenRect(touchX, touchY, new short[]{130, (short) (this.selected * 22 + 106), 39, 18}) && this.selected < 6) {
                GameView.push(new ConfirmDialog(this, null, "请到军事部署，外派军队列表中撤回相应部队。"));
            } else if (isInScreenRect(touchX, touchY, new short[]{176, (short) (this.selected * 22 + 106), 39, 18}) && this.selected < 6) {
                // Only the index is passed; AbandonPointListener reads the coordinates from points
                // when the player confirms.
                int index = this.pageIndex * 6 + this.selected;
                if (index < this.points.size()) {
                    TableCallback listener = new AbandonPointListener(this, index);
                    GameView.push(new ConfirmDialog(this, listener, "您确定要放弃该矿点吗？", ConfirmDialog.CONFIRM));
                }
            }
        } else {
            this.closeCurrentPanel();
        }
    }

    @Override
    public final void paint(Painter painter) {
        super.paint(painter);
        int offsetRow;
        // Moves the highlight graphics 22 px per row, clipped to row 5.
        if (this.selected < 5) {
            offsetRow = this.selected;
        } else {
            offsetRow = 5;
        }

        if (this.background != null) {
            this.background.setOffsetY(offsetRow * 22);
            this.background.draw(painter);
        }

        if (this.overlay != null) {
            this.overlay.setOffsetY(offsetRow * 22);
            this.overlay.draw(painter);
        }

        // Outlines the selected row, 43 px tall, which covers its expanded two-part height.
        if (this.selected < 6) {
            painter.setColor(16776960);
            painter.strokeRect(24, this.selected * 22 + 83, 193, 43);
        } else {
            painter.setColor(16776960);
            painter.strokeRect(115, 237, 107, 20);
        }

        if (this.points != null) {
            int area = 0;

            // area follows the same layout as the touch loop in update: the selected row uses two
            // hit areas, so later names move down one area.
            for (int row = 0; row < 6; ++row) {
                int index = this.pageIndex * 6;
                index += row;
                // A short last page ends paint here; nothing is drawn after this loop.
                if (index >= this.points.size()) {
                    return;
                }

                Hashtable point = (Hashtable) this.points.elementAt(index);
                int type = (Integer) point.get("type");
                String x = ((Integer) point.get("x")).toString();
                String y = ((Integer) point.get("y")).toString();

                String name = GameData.getResourceMineName(type);
                short[] nameArea = this.getHitArea(area);
                int color;
                if (this.selected == row) {
                    color = 65280;
                } else {
                    color = 16776960;
                }

                DrawUtil.drawTextInRectAligned(painter, name, nameArea, color, 0, 20);
                if (this.selected == row) {
                    area += 2;
                } else {
                    ++area;
                }

                // Coordinates are drawn only inside the expanded selected row.
                if (this.selected == row) {
                    DrawUtil.drawNumberString(painter, 1, x, 36, row * 22 + 117, 33);
                    DrawUtil.drawNumberString(painter, 1, y, 64, row * 22 + 117, 33);
                } else if (this.selected == 6 && row == 5) {
                    DrawUtil.drawNumberString(painter, 1, x, 77, 227, 33);
                    DrawUtil.drawNumberString(painter, 1, y, 115, 227, 33);
                }
            }
        }

    }

    @Override
    public final void onServerResponse(int status, DataTable data, int requestId, String message) {
        super.onServerResponse(status, data, requestId, message);
        // A null reply to either request shows the empty-list message, which closes the panel.
        if (data == null) {
            this.showEmptyMessage();
        } else {
            if (requestId == 1) {
                // Each list reply builds a new list and returns to page 0; selected is kept.
                this.points = new Vector();

                int count = data.listSize();
                for (int i = 0; i < count; ++i) {
                    Hashtable point = new Hashtable();
                    point.put("id", data.getString(i + ".id"));
                    point.put("type", new Integer(data.getInt(i + ".type")));
                    point.put("x", new Integer(data.getInt(i + ".x")));
                    point.put("y", new Integer(data.getInt(i + ".y")));
                    this.points.addElement(point);
                }

                // An empty list leaves the panel hidden and shows the message.
                if (this.points.size() == 0) {
                    this.showEmptyMessage();
                    return;
                }

                this.pageIndex = 0;
                this.setVisible(true);
            } else {
                if (requestId == 2) {
                    int result = data.getInt("TR.result");
                    String desc = data.getString("TR.desc");
                    TableCallback listener;
                    // Only a TR.result of 0 attaches PostActionListener, so the list reloads after
                    // the message; for any other result the message just closes.
                    if (result == 0) {
                        listener = new PostActionListener(this);
                    } else {
                        listener = null;
                    }

                    GameView.push(new ConfirmDialog(this, listener, desc));
                }

            }
        }
    }
}
