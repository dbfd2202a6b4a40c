/*
 * Lists strongholds two per page and runs actions on the chosen one. The constructor requests the
 * list as task 1, and onServerResponse fills strongholds from that reply. Until then, paint draws
 * no entries and action taps are refused. update turns taps into page moves, a choice between the
 * page's first and second entry (sideIndex), or one of six action slots, which either push another
 * page or send task 2 or task 3. The shared index pageIndex * 2 + sideIndex picks the current
 * entry, and paint uses sideIndex to choose the panel layout and the offsets for bars and hit
 * areas.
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
import com.lanbebex.dragonsanguo.data.ItemRecord;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;

import java.util.Vector;

public final class StrongholdScreen extends AbstractPanel implements ResponseListener {
    /**
     * Frame 2 of sprite 87. Its markers 2 to 7 seed the action slot rects in the constructor, and
     * paint draws it at offset 0 or 50.
     */
    private FrameAnimator primaryPanel;
    /**
     * Frame 3 of sprite 87. Paint shifts it by 108 in side 0 and reads the text areas of both
     * entries from its markers.
     */
    private FrameAnimator secondaryPanel;
    /**
     * Bar sprites whose frame paint sets from each record's count. primaryBar serves a page's
     * first entry at its own offset, and secondaryBar serves the second entry at offset 50 or 108.
     */
    private FrameAnimator primaryBar;
    private FrameAnimator secondaryBar;
    /**
     * Holds ItemRecord entries filled only by the reply to request id 1; empty until then,
     * so any index into it must be range-checked first.
     */
    private Vector strongholds;
    /**
     * Six action rects of four shorts each, copied from primaryPanel markers. alliedSlots differs
     * only in its second value, which is raised by 50 to match the 50 offset paint uses in side 1.
     */
    private short[][] normalSlots;
    private short[][] alliedSlots;
    /**
     * Points at normalSlots or alliedSlots, whichever matches sideIndex. update picks it again
     * before every slot hit test.
     */
    private short[][] activeTable;
    /**
     * Comtype sent with task 1 to fetch the stronghold list.
     */
    private int moduleId = 1090;
    /**
     * Comtype sent with task 3 by action slot 5.
     */
    private int actionComType = 1097;
    private boolean loaded = false;
    /**
     * Each page holds two entries, so the current entry index is pageIndex * 2 + sideIndex, with
     * sideIndex 0 or 1. For example, page 1 side 1 gives entry 3.
     */
    private int pageIndex = 0;
    private int sideIndex = 0;
    /**
     * Index 0 to 5 of the last action slot tapped; resetPanels puts it back to 0.
     */
    private int selectedAction = 0;

    public StrongholdScreen(Layer layer) {
        super(layer, (short)87);
        this.overlaySprite = new FrameAnimator((short)87, 1);
        this.primaryPanel = new FrameAnimator((short)87, 2);
        this.secondaryPanel = new FrameAnimator((short)87, 3);
        this.primaryBar = new FrameAnimator((short)87, 3);
        this.secondaryBar = new FrameAnimator((short)87, 2);
        this.strongholds = new Vector();

        this.normalSlots = new short[6][4];
        this.alliedSlots = new short[6][4];

        // Marker i + 2 becomes slot i, so slots 0 to 5 come from markers 2 to 7 of primaryPanel.
        for(int i = 0; i < this.normalSlots.length; ++i) {
            short[] anim = this.primaryPanel.getMarker(i + 2);

            for(int j = 0; j < this.normalSlots[0].length; ++j) {
                // Only the second value differs between the two tables. For example, a value of
                // 120 there becomes 170 in alliedSlots.
                if(j == 1) {
                    this.normalSlots[i][j] = anim[j];
                    this.alliedSlots[i][j] = (short)(anim[j] + 50);
                } else {
                    this.normalSlots[i][j] = anim[j];
                    this.alliedSlots[i][j] = anim[j];
                }
            }
        }

        // 获取据点信息
        GameController.showWaiting();
        // The first request uses task id 1; onServerResponse reads the list only for requestId 1, so
        // this id and that check must stay in step.
        StringBuffer query = new StringBuffer("&comtype=" + this.moduleId);
        HttpWorker.dispatch(new HttpRequest(1, query.toString(), GameController.serverUrl, this));
    }

    /**
     * Wraps the stronghold id and the action type (7 or 8 from update) in an ItemCallback. It then
     * pushes a legion list that reports to that callback, with this screen as parent.
     */
    private void showMilitaryAction(int strongholdId, int actionType) {
        ItemCallback itemCallback = new ItemCallback(this, strongholdId, actionType);
        GameView.push(new LegionListPage(itemCallback, this, (byte)0));
    }

    /**
     * Returns the count field of the current entry, which onServerResponse fills from
     * strongholdId. The index pageIndex * 2 + sideIndex must be below the list size, or elementAt
     * throws.
     */
    private int refreshUi() {
        ItemRecord record = (ItemRecord)this.strongholds.elementAt(this.pageIndex * 2 + this.sideIndex);
        return record.count;
    }

    /**
     * Puts both panels back to offset 0 and the action choice back to slot 0. Every page or side
     * change calls it, so paint and the hit tests start from the base layout.
     */
    private void resetPanels() {
        this.primaryPanel.setOffsetY(0);
        this.secondaryPanel.setOffsetY(0);
        this.selectedAction = 0;
    }

    @Override
    public final void exit() {
        super.exit();
        // Each animator is released once and then nulled, so a repeated exit skips it.
        if(this.primaryPanel != null) {
            this.primaryPanel.release();
            this.primaryPanel = null;
        }

        if(this.secondaryPanel != null) {
            this.secondaryPanel.release();
            this.secondaryPanel = null;
        }

        if(this.primaryBar != null) {
            this.primaryBar.release();
            this.primaryBar = null;
        }

        if(this.secondaryBar != null) {
            this.secondaryBar.release();
            this.secondaryBar = null;
        }
    }

    @Override
    public final void update(int keyState, int x, int y) {
        super.update(keyState, x, y);
        // Taps are matched in order. Markers 0 to 5 of overlaySprite are the side, paging and
        // close buttons; anything else falls through to the action slots.
        if (this.overlaySprite != null) {
            int i;
            if(isInScreenRect(x, y, this.overlaySprite.getMarker(0))) {
                this.sideIndex = 0;
                this.resetPanels();
            } else if(isInScreenRect(x, y, this.overlaySprite.getMarker(1)) && this.sideIndex != 1) {
                this.sideIndex = 1;
                this.activeTable = this.alliedSlots;
                if(this.pageIndex * 2 + this.sideIndex < this.strongholds.size()) {
                    this.resetPanels();
                } else {
                    this.sideIndex = 0;
                }
            } else if(isInScreenRect(x, y, this.overlaySprite.getMarker(2))) {
                // Jumps back to the first page and its first entry.
                this.pageIndex = 0;
                this.sideIndex = 0;
                this.resetPanels();
            } else if(isInScreenRect(x, y, this.overlaySprite.getMarker(3))) {
                // Page 0 has no previous page, so the tap is ignored there.
                if(this.pageIndex > 0) {
                    --this.pageIndex;
                    this.sideIndex = 0;
                    this.resetPanels();
                }
            } else if(isInScreenRect(x, y, this.overlaySprite.getMarker(4))) {
                // Moves forward only while a later entry exists: with 5 strongholds, pages 0 to 2
                // can be reached, since 3 * 2 < 5 fails at page 2.
                if((this.pageIndex + 1) * 2 < this.strongholds.size()) {
                    ++this.pageIndex;
                    this.sideIndex = 0;
                    this.resetPanels();
                }
            } else if(isInScreenRect(x, y, this.overlaySprite.getMarker(5))) {
                this.closeCurrentPanel();
            } else {
                // The table is chosen again here because side 1's rects are shifted by 50.
                if(this.sideIndex == 0) {
                    this.activeTable = this.normalSlots;
                } else {
                    this.activeTable = this.alliedSlots;
                }

                // The first matching slot wins, and a hit turns keyState into 66 so the switch
                // below runs. A keyState of 66 passed in without a hit also reaches the switch,
                // and then acts on the last selectedAction.
                for(i = 0; i < this.activeTable.length; ++i) {
                    if(isInScreenRect(x, y, this.activeTable[i])) {
                        this.selectedAction = i;
                        // 66 marks a hit on one of the action slots
                        keyState = 66;
                        break;
                    }
                }

                switch(keyState) {
                    case 66:
                        // Nothing happens while the current index has no entry, for example before
                        // the task 1 reply or when the list is empty.
                        if(this.pageIndex * 2 + this.sideIndex >= this.strongholds.size()) {
                            break;
                        }
                        // Slots 0 and 1 push pages seeded with the current stronghold id. Slots 3
                        // and 4 open a legion list with action types 7 and 8.
                        if(this.selectedAction == 0) {
                            TigerTokenPage tigerTokenPage = new TigerTokenPage(1, this);
                            tigerTokenPage.setTargetId(this.refreshUi());
                            GameView.push(tigerTokenPage);
                        } else if(this.selectedAction == 1) {
                            ListPage listPage = new ListPage(this, 1);
                            listPage.setSelectedId(this.refreshUi());
                            GameView.push(listPage);
                        } else if(this.selectedAction == 2) {
                            // Slot 2 sends comtype 1098 as task 2; its answer is handled under the
                            // requestId 2 branch in onServerResponse.
                            StringBuffer buffer = (new StringBuffer("&comtype=" + 1098)).append("&id=" + this.refreshUi()).append("&type=1");
                            HttpWorker.dispatch(new HttpRequest(2, buffer.toString(), GameController.serverUrl, this));
                            GameController.showWaiting();
                        } else if(this.selectedAction == 3) {
                            this.showMilitaryAction(this.refreshUi(), 7);
                        } else if(this.selectedAction == 4) {
                            this.showMilitaryAction(this.refreshUi(), 8);
                        } else if(this.selectedAction == 5) {
                            // Slot 5 sends task 3 with actionComType and the current id; the
                            // reply's desc is then shown in a dialog.
                            GameController.showWaiting();
                            StringBuffer buffer = (new StringBuffer("&comtype=" + this.actionComType)).append("&id=" + this.refreshUi()).append("&type=1");
                            HttpWorker.dispatch(new HttpRequest(3, buffer.toString(), GameController.serverUrl, this));
                        }
                }
            }

        }
    }

    @Override
    public final void paint(Painter g) {
        super.paint(g);
        int i;
        // Side 0 draws primaryPanel at its own offset and, when a second entry exists,
        // secondaryPanel shifted by 108. Side 1 draws primaryPanel shifted by 50 only when there
        // is a second entry, and draws secondaryPanel at its current offset.
        if (this.sideIndex == 0) {
            this.primaryPanel.draw(g);
            if(this.pageIndex * 2 + 1 < this.strongholds.size()) {
                this.secondaryPanel.setOffsetY(108);
                this.secondaryPanel.draw(g);
            }
        } else if(this.sideIndex == 1) {
            if(this.pageIndex * 2 + 1 < this.strongholds.size()) {
                this.primaryPanel.setOffsetY(50);
                this.primaryPanel.draw(g);
            }

            this.secondaryPanel.draw(g);
        }

        // The offset of secondaryPanel after the branch above is saved here and written back after
        // the loop.
        i = this.secondaryPanel.getOffsetY();

        // Up to two entries per page: slot 0 is entry pageIndex * 2 and slot 1 is the next one.
        // Each is drawn only if its index is below the list size.
        for(int slot = 0; slot < 2; ++slot) {
            if(this.pageIndex * 2 + slot <= this.strongholds.size() - 1) {
                ItemRecord record = (ItemRecord)this.strongholds.elementAt(this.pageIndex * 2 + slot);
                // count maps to a bar frame: 1, 2 and 3 give frames 13, 14 and 15, and 4 to 9 give
                // frames 17 to 22, so count 4 draws frame 17. Any other count draws no bar. The
                // second entry's bar is offset by 50 in side 1 and by 108 in side 0.
                if(record.count == 1) {
                    if(slot == 0) {
                        this.primaryBar.setFrame(13);
                        this.primaryBar.draw(g);
                    } else {
                        this.secondaryBar.setFrame(13);
                        if(this.sideIndex != 0) {
                            this.secondaryBar.setOffsetY(slot * 50);
                        } else {
                            this.secondaryBar.setOffsetY(slot * 108);
                        }

                        this.secondaryBar.draw(g);
                    }
                } else if(record.count == 2) {
                    if(slot == 0) {
                        this.primaryBar.setFrame(14);
                        this.primaryBar.draw(g);
                    } else {
                        this.secondaryBar.setFrame(14);
                        if(this.sideIndex != 0) {
                            this.secondaryBar.setOffsetY(slot * 50);
                        } else {
                            this.secondaryBar.setOffsetY(slot * 108);
                        }

                        this.secondaryBar.draw(g);
                    }
                } else if(record.count == 3) {
                    if(slot == 0) {
                        this.primaryBar.setFrame(15);
                        this.primaryBar.draw(g);
                    } else {
                        this.secondaryBar.setFrame(15);
                        if(this.sideIndex != 0) {
                            this.secondaryBar.setOffsetY(slot * 50);
                        } else {
                            this.secondaryBar.setOffsetY(slot * 108);
                        }

                        this.secondaryBar.draw(g);
                    }
                } else if(record.count == 4) {
                    if(slot == 0) {
                        this.primaryBar.setFrame(17);
                        this.primaryBar.draw(g);
                    } else {
                        this.secondaryBar.setFrame(17);
                        if(this.sideIndex != 0) {
                            this.secondaryBar.setOffsetY(slot * 50);
                        } else {
                            this.secondaryBar.setOffsetY(slot * 108);
                        }

                        this.secondaryBar.draw(g);
                    }
                } else if(record.count == 5) {
                    if(slot == 0) {
                        this.primaryBar.setFrame(18);
                        this.primaryBar.draw(g);
                    } else {
                        this.secondaryBar.setFrame(18);
                        if(this.sideIndex != 0) {
                            this.secondaryBar.setOffsetY(slot * 50);
                        } else {
                            this.secondaryBar.setOffsetY(slot * 108);
                        }

                        this.secondaryBar.draw(g);
                    }
                } else if(record.count == 6) {
                    if(slot == 0) {
                        this.primaryBar.setFrame(19);
                        this.primaryBar.draw(g);
                    } else {
                        this.secondaryBar.setFrame(19);
                        if(this.sideIndex != 0) {
                            this.secondaryBar.setOffsetY(slot * 50);
                        } else {
                            this.secondaryBar.setOffsetY(slot * 108);
                        }

                        this.secondaryBar.draw(g);
                    }
                } else if(record.count == 7) {
                    if(slot == 0) {
                        this.primaryBar.setFrame(20);
                        this.primaryBar.draw(g);
                    } else {
                        this.secondaryBar.setFrame(20);
                        if(this.sideIndex != 0) {
                            this.secondaryBar.setOffsetY(slot * 50);
                        } else {
                            this.secondaryBar.setOffsetY(slot * 108);
                        }

                        this.secondaryBar.draw(g);
                    }
                } else if(record.count == 8) {
                    if(slot == 0) {
                        this.primaryBar.setFrame(21);
                        this.primaryBar.draw(g);
                    } else {
                        this.secondaryBar.setFrame(21);
                        if(this.sideIndex != 0) {
                            this.secondaryBar.setOffsetY(slot * 50);
                        } else {
                            this.secondaryBar.setOffsetY(slot * 108);
                        }

                        this.secondaryBar.draw(g);
                    }
                } else if(record.count == 9) {
                    if(slot == 0) {
                        this.primaryBar.setFrame(22);
                        this.primaryBar.draw(g);
                    } else {
                        this.secondaryBar.setFrame(22);
                        if(this.sideIndex != 0) {
                            this.secondaryBar.setOffsetY(slot * 50);
                        } else {
                            this.secondaryBar.setOffsetY(slot * 108);
                        }

                        this.secondaryBar.draw(g);
                    }
                }

                // Hit areas are read from secondaryPanel with slot * 50 or slot * 108 passed in,
                // the same step as the bar offset. Slot 0 therefore passes 0, and slot 1 passes 50
                // or 108.
                if(this.sideIndex != 0) {
                    this.hitAreas = this.secondaryPanel.getMarkers(slot * 50);
                } else {
                    this.hitAreas = this.secondaryPanel.getMarkers(slot * 108);
                }

                // Area 0 shows icon, filled from holdUnionName, and area 1 shows detail, filled
                // from challengeUnionName. Each is replaced by the placeholder 暂无 when empty.
                if(record.icon.length() == 0) {
                    DrawUtil.drawTextCentered(g, "暂无", this.getHitArea(0), 16763904);
                } else {
                    DrawUtil.drawTextCentered(g, record.icon, this.getHitArea(0), 16763904);
                }

                if(record.detail.length() == 0) {
                    DrawUtil.drawTextCentered(g, "暂无", this.getHitArea(1), 16763904);
                } else {
                    DrawUtil.drawTextCentered(g, record.detail, this.getHitArea(1), 16763904);
                }
            }
        }

        this.secondaryPanel.setOffsetY(i);
    }

    @Override
    public final void onServerResponse(int status, DataTable table, int requestId, String error) {
        super.onServerResponse(status, table, requestId, error);
        // Replies without a table, or with a status other than 1, are ignored once super has
        // handled them.
        if (table != null) {
            if(status == 1) {
                if(requestId == 1) {
                    int size = table.listSize();

                    // Entries are appended and never cleared, so each task 1 reply adds to the
                    // list. count holds strongholdId, which refreshUi later returns, and title
                    // holds strongholdName.
                    for(int i = 0; i < size; ++i) {
                        ItemRecord entry = new ItemRecord();
                        entry.count = table.getInt(i + ".strongholdId");
                        entry.detail = table.getString(i + ".challengeUnionName");
                        entry.icon = table.getString(i + ".holdUnionName");
                        entry.title = table.getString(i + ".strongholdName");
                        this.strongholds.addElement(entry);
                    }
                } else if(requestId == 2) {
                    // On TR.result 0, an AmountPage opens with the attack and defend totals and
                    // the current stronghold id. Any other result shows TR.desc in a dialog.
                    int result1 = table.getInt("TR.result");
                    if(result1 == 0) {
                        int totalAttack = table.getInt("totalAttack");
                        int totalDefend = table.getInt("totalDefend");
                        AmountPage amountPage = new AmountPage(this, totalAttack, totalDefend, 1);
                        amountPage.setChoice(this.refreshUi());
                        GameView.push(amountPage);
                    } else {
                        String desc = table.getString("TR.desc");
                        GameView.push(new ConfirmDialog(this, null, desc));
                    }
                } else if(requestId == 3) {
                    String desc = table.getString("desc");
                    GameView.push(new ConfirmDialog(this, null, desc));
                }
            }

        }
    }
}
