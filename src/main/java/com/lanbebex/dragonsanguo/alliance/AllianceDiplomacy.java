/*
 * Shows a paged list of alliances, five rows per page, and lets the player act on a row through
 * its two buttons. Both constructors load the same three sprite animators and send request 0,
 * whose reply fills entries. paint draws the visible rows and leaves hitAreas holding the last
 * drawn row's markers, so update reloads the frame's hit areas before testing a touch. In mode 0 a
 * row action sends request 1 straight away; in mode 1 it turns the row's relation and the pressed
 * button into an outcome and asks for confirmation first.
 */
package com.lanbebex.dragonsanguo.alliance;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.MainCityScreen;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.UnitInfo;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;
import java.util.Vector;

public final class AllianceDiplomacy extends AbstractPanel implements TableCallback {
    /**
     * Which confirmation the last mode-1 action led to: 0 neutral, 1 friendly, 2 hostile, matching
     * the dialog texts in update; it is never reset, so a relation outside 0 to 2 reuses the
     * previous value.
     */
    int outcome = 0;
    /**
     * 0 or 1; selects the row action in update and the selected-row frame set in paint. The second
     * constructor always uses 0.
     */
    private int mode;
    private FrameAnimator frame;
    /**
     * Drawn for the highlighted row, which moves the row offset down by 64.
     */
    private FrameAnimator selectedRow;
    /**
     * Drawn for every other visible row, which moves the row offset down by 20.
     */
    private FrameAnimator otherRow;
    private String userName;
    private int sortOrder;

    /**
     * Name and top value of the mode-1 entry being confirmed, kept after the dialog is pushed.
     */
    String targetName;
    int targetLevel;

    /**
     * Requests the alliance list (comtype 1043) as request 0, with this panel receiving the reply.
     */
    public AllianceDiplomacy(Layer layer, short id, int mode) {
        super(layer, id);
        this.mode = mode;
        frame = new FrameAnimator((short) 91, 1);
        selectedRow = new FrameAnimator((short) 91, 2);
        selectedRow.setStartFrame(2);
        selectedRow.setMaxFrame(5);
        otherRow = new FrameAnimator((short) 91, 6);
        otherRow.setStartFrame(6);
        otherRow.setMaxFrame(7);
        loadHitAreas(frame);
        StringBuffer sb = new StringBuffer("&comtype=1043");
        String url = GameController.serverUrl;
        HttpWorker.dispatch(new HttpRequest(0, sb.toString(), url, this) );
    }

    /**
     * Opens a mode-0 list for a user name and sort order, sent as comtype 1057 with both values
     * appended; the reply is handled as request 0, as in the other constructor.
     */
    public AllianceDiplomacy(String userName, int sortOrder, Layer parent) {
        super(parent, (short)91);
        mode = 0;
        frame = new FrameAnimator((short) 91, 1);
        selectedRow = new FrameAnimator((short) 91, 2);
        selectedRow.setStartFrame(2);
        selectedRow.setMaxFrame(5);
        otherRow = new FrameAnimator((short) 91, 6);
        otherRow.setStartFrame(6);
        otherRow.setMaxFrame(7);
        loadHitAreas(frame);
        this.userName = userName;
        this.sortOrder = sortOrder;
        StringBuffer sb = new StringBuffer("&comtype=1057").append("&uname=" + this.userName).append("&usort=" + this.sortOrder);
        HttpWorker.dispatch(new HttpRequest(0, sb.toString(), GameController.serverUrl, this));
    }

    @Override
    public final void exit() {
        super.exit();
        frame.release();
        selectedRow.release();
        otherRow.release();
    }

    @Override
    public final void update(int key, int x, int y) {
        // Touching the city area or key 4 closes the panel before any other hit test runs.
        if(isInRect(x, y, MainCityScreen.cityHitArea) ||  key == 4){
            closeCurrentPanel();
        }else {
            // paint overwrites hitAreas with row markers, so the frame's areas are reloaded before
            // areas 0 to 15 are tested.
            loadHitAreas(frame);
            boolean actionChosen = false;
            if(isInScreenRect(x, y, getHitArea(0))) {
                // Moving up from the top row of a page goes to row 4 of the previous page; on page
                // 0 the top row stays selected.
                if(selectedIndex == 0 && pageIndex > 0) {
                    pageIndex--;
                    selectedIndex = 4;
                } else
                if(selectedIndex > 0)
                    selectedIndex--;
            } else
            if(isInScreenRect(x, y, getHitArea(1))) {
                // Moving down from row 4 turns the page only if another entry follows: with 7
                // entries on page 0, 4 + 0 + 1 = 5 < 7, so page 1 opens at row 0. Within a page
                // the row advances while an entry remains, so on page 1 it stops at row 1 (entry
                // 6).
                if(entries != null && selectedIndex == 4 && selectedIndex + pageIndex * 5 + 1 < entries.size()) {
                    selectedIndex = 0;
                    pageIndex++;
                } else
                if(entries != null && selectedIndex < 4 && selectedIndex < entries.size() - pageIndex * 5 - 1)
                    selectedIndex++;
            } else
            if(isInScreenRect(x, y, getHitArea(2))) {
                // Jumps to the first page without resetting selectedIndex.
                pageIndex = 0;
            } else
            if(isInScreenRect(x, y, getHitArea(3))) {
                if(pageIndex > 0)
                    pageIndex--;
            } else
            if(isInScreenRect(x, y, getHitArea(4))) {
                // Turns forward only if the next page starts inside the list: with 10 entries on
                // page 1, 2 * 5 < 10 is false, so the page stays.
                if(entries != null && (pageIndex + 1) * 5 < entries.size())
                    pageIndex++;
            } else
            if(isInScreenRect(x, y, getHitArea(5))) {
                closeCurrentPanel();
            } else
            {
                // Row r owns areas 6 + 2r and 7 + 2r. Only the selected row's pair is tested, and
                // the first area gives choice 0, the second choice 1.
                if(selectedIndex == 0) {
                    if(isInScreenRect(x, y, getHitArea(6))) {
                        choice = 0;
                        actionChosen = true;
                    }
                    if(isInScreenRect(x, y, getHitArea(7))) {
                        choice = 1;
                        actionChosen = true;
                    }
                }
                if(selectedIndex == 1) {
                    if(isInScreenRect(x, y, getHitArea(8))) {
                        choice = 0;
                        actionChosen = true;
                    }
                    if(isInScreenRect(x, y, getHitArea(9))) {
                        choice = 1;
                        actionChosen = true;
                    }
                }
                if(selectedIndex == 2) {
                    if(isInScreenRect(x, y, getHitArea(10))) {
                        choice = 0;
                        actionChosen = true;
                    }
                    if(isInScreenRect(x, y, getHitArea(11))) {
                        choice = 1;
                        actionChosen = true;
                    }
                }
                if(selectedIndex == 3) {
                    if(isInScreenRect(x, y, getHitArea(12))) {
                        choice = 0;
                        actionChosen = true;
                    }
                    if(isInScreenRect(x, y, getHitArea(13))) {
                        choice = 1;
                        actionChosen = true;
                    }
                }
                if(selectedIndex == 4) {
                    if(isInScreenRect(x, y, getHitArea(14))) {
                        choice = 0;
                        actionChosen = true;
                    }
                    if(isInScreenRect(x, y, getHitArea(15))) {
                        choice = 1;
                        actionChosen = true;
                    }
                }
                // An action needs a loaded list and a selection that maps to a real entry at
                // selectedIndex + pageIndex * 5.
                if(actionChosen && entries != null && selectedIndex + pageIndex * 5 < entries.size())
                    switch(mode) {
                    case 0:
                        // Mode 0 acts at once: it shows the waiting indicator and sends comtype
                        // 1046 with the entry's name as request 1.
                        GameController.showWaiting();
                        UnitInfo Unit = (UnitInfo)entries.elementAt(selectedIndex + pageIndex * 5);
                        StringBuffer sb = new StringBuffer("&comtype=1046");
                        System.out.println("&uname=" + Unit.getName());
                        sb.append("&uname=" + Unit.getName());
                        HttpWorker.dispatch(new HttpRequest(1, sb.toString(), GameController.serverUrl, this));
                        break;

                    case 1:
                        UnitInfo Unit1 = (UnitInfo)entries.elementAt(selectedIndex + pageIndex * 5);
                        relation = Unit1.getRelation();
                        targetName = Unit1.getName();
                        targetLevel = Unit1.getTop();
                        ConfirmListener confirmListener = new ConfirmListener(this);
                        // For choice 0 and 1: relation 0 gives outcome 1 or 2, relation 1 gives 0
                        // or 2, and relation 2 gives 1 or 0. So for relations 0 to 2 the two
                        // buttons offer the two relations the entry does not already have.
                        if(relation == 0) {
                            if(choice == 0)
                                outcome = 1;
                            else
                                outcome = 2;
                        } else
                        if(relation == 1) {
                            if(choice != 0)
                                outcome = 2;
                            else
                                outcome = 0;
                        } else
                        if(relation == 2)
                            if(choice == 0)
                                outcome = 1;
                            else
                                outcome = 0;
                        // Each outcome pushes its own confirmation text, with a ConfirmListener
                        // built on this panel to receive the answer.
                        if(outcome == 0) {
                            GameView.push(new ConfirmDialog(this, confirmListener, "与该联盟保持中立的关系，使其不能增援本盟的任何军事单位，并取消对该盟军事行动的加速效果。",ConfirmDialog.CONFIRM));
                            break;
                        }
                        if(outcome == 1)
                            GameView.push(new ConfirmDialog(this, confirmListener, "与该盟建交后，将向其所有成员发送友好书信，同时其成员将可以增援本盟的军事单位。友好关系设置后24小时内不能取消，请慎重考虑。",ConfirmDialog.CONFIRM));
                        else
                            GameView.push(new ConfirmDialog(this, confirmListener, "与该盟宣战后，我方所有针对该盟的军事行动都将加速20%。敌对关系设置后24小时内不能取消，请慎重考虑。",ConfirmDialog.CONFIRM));
                        break;
                    }
            }
        }
    }

    @Override
    public final void paint(Painter painter) {
        super.paint(painter);
        frame.draw(painter);
        // Rows are drawn only after a non-empty list has arrived. rowOffset restarts at 0 on every
        // pass so that row markers are placed from the top down.
        if(entries != null && entries.size() != 0) {
            rowOffset = 0;
            // At most five rows are drawn, and drawing stops at the end of the list on a short
            // last page.
            for(int i = 0; i < 5 && i <= entries.size() - 1; i++)
               if(pageIndex * 5 + i < entries.size()){
				UnitInfo ui = (UnitInfo)entries.elementAt(pageIndex * 5 + i);
                int j = ui.getRelation();
                if(i == selectedIndex) {
                    // The selected row's frame depends on mode and relation: frames 2, 3 and 4 in
                    // mode 0 and frames 5, 6 and 7 in mode 1, for relation 0, relation 1 and any
                    // other value.
                    switch(mode) {
                    case 0:
                        if(j == 0)
                            selectedRow.setFrame(2);
                        else
                        if(j == 1)
                            selectedRow.setFrame(3);
                        else
                            selectedRow.setFrame(4);
                        break;

                    case 1:
                        if(j == 0)
                            selectedRow.setFrame(5);
                        else
                        if(j == 1)
                            selectedRow.setFrame(6);
                        else
                            selectedRow.setFrame(7);
                        break;
                    }
                    // This row's markers, shifted by rowOffset, become the hit areas for its text
                    // boxes and are still in hitAreas after paint returns.
                    hitAreas = selectedRow.getMarkers(rowOffset);
                    rowOffset += 64;
                    selectedRow.draw(painter);
                    DrawUtil.drawTextCentered(painter, ui.getName(), getHitArea(0), 0xc9eadf);
                    DrawUtil.drawNumberInRect(painter, 0, String.valueOf(ui.getTop()), getHitArea(1));
                    DrawUtil.drawNumberInRect(painter, 0, String.valueOf(ui.getPop()), getHitArea(2));
                    // Only mode 0 shows a location name for the selected row.
                    if(mode == 0)
                        DrawUtil.drawTextCentered(painter, GameData.getLocationName(ui.getPoint()), getHitArea(3), 0xffcc00);
                } else {
                    // Unselected rows show only the name and use frames 8, 9 and 10 by relation.
                    if(j == 0)
                        otherRow.setFrame(8);
                    else
                    if(j == 1)
                        otherRow.setFrame(9);
                    else
                        otherRow.setFrame(10);
                    hitAreas = otherRow.getMarkers(rowOffset);
                    rowOffset += 20;
                    otherRow.draw(painter);
                    DrawUtil.drawTextInRect(painter, ui.getName(), getHitArea(0), 0xc9eadf, 0);
                }
            }

        }
        // The yellow outline steps down 21 px per row from y 83 and is drawn even when the list is
        // empty.
        painter.setColor(0xffff00);
        painter.strokeRect(24, selectedIndex * 21 + 83, 193, 63);
    }

    @Override
    public final void onTableReady(Hashtable hashtable) {
        parent.setVisible(true);
        GameView.pop();
    }

    @Override
    public final void onServerResponse(int status, DataTable dt, int requestId, String s) {
        super.onServerResponse(status, dt, requestId, s);
        if(dt != null) {
            if(requestId == 0) {
                // A TR.result of 1 on the list reply shows TR.desc and returns, leaving entries
                // unchanged.
                if(dt.getInt("TR.result") == 1) {
                    String msg = dt.getString("TR.desc");
                    final ConfirmDialog cd = new ConfirmDialog(this, this, msg);
                    GameView.push(cd);
                    return;
                }
                // Any other result replaces the whole list, while selectedIndex and pageIndex are
                // kept.
                entries = UnitInfo.loadUnits(dt);
            }
            if(requestId == 1) {
    			// For the mode-0 action, a result of 1 shows desc with this panel as listener, so
    			// closing the dialog reaches onTableReady; any other result shows desc with no
    			// listener.
    			if(dt.getInt("result") == 1) {
                    String msg = dt.getString("desc");
					final ConfirmDialog cd = new ConfirmDialog(this,this,msg);
					GameView.push(cd);
                    return;
                }
                String msg = dt.getString("desc");
                final ConfirmDialog cd = new ConfirmDialog(this,null,msg);
                GameView.push(cd);
			}
            // Replies 2 to 5 show TR.desc with this panel as listener whatever TR.result is.
            if(requestId == 2 || requestId == 3 || requestId == 4 || requestId == 5)
                if(dt.getInt("TR.result") == 1) {
					String msg = dt.getString("TR.desc");
                    final ConfirmDialog cd = new ConfirmDialog(this,this,msg);
                    GameView.push(cd);
				}
				else{
					String msg = dt.getString("TR.desc");
                    final ConfirmDialog cd = new ConfirmDialog(this,this,msg);
                    GameView.push(cd);
				}
        }
    }

    /**
     * UnitInfo rows from the list reply; null until the first request-0 reply without an error
     * result.
     */
    private Vector entries;
    /**
     * Row on the current page, 0 to 4.
     */
    private int selectedIndex;
    /**
     * Zero-based page of five entries.
     */
    private int pageIndex;
    private int rowOffset;
    /**
     * 0 or 1: which of the selected row's two buttons was pressed.
     */
    private int choice;
    /**
     * Relation of the entry most recently acted on in mode 1.
     */
    int relation;
}
