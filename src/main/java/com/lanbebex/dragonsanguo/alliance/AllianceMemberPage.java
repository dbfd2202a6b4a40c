/*
 * Shows a server-loaded list of alliance entries for one of two panels and lets the player act on
 * the selected entry. The constructor picks sprites, action frames and a list request by panel id,
 * and onServerResponse fills members when that request returns; until then update and paint leave
 * the list alone. update turns touches into a selection move, key code 45 or key code 66, and
 * records the chosen action as a frame of choiceSprite. Panel 9 sends 66 through a ConfirmDialog
 * with one of four callbacks, while panel 8 sends its decision at once. The mode field remembers
 * the last request so that onTableReady knows whether to close the page or reopen it.
 */
package com.lanbebex.dragonsanguo.alliance;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.army.ui.LegionListPage;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.CityInfo;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

/**
 * Alliance member list page serving two panels: id 8 lists players applying to join,
 * id 9 lists alliance members for management.
 * Displays the scrollable list with selection and sends the chosen action to the server.
 */
public final class AllianceMemberPage extends AbstractPanel implements com.lanbebex.dragonsanguo.logic.TableCallback {

    private FrameAnimator itemSprite; // list item frame animator (unselected)
    private FrameAnimator selectSprite; // selected item frame animator (holds the action markers)
    int selectedIndex; // currently selected list item index
    private int scrollOffset; // row of the selection within the visible rows
    private FrameAnimator frameSprite; // frame/border animator
    /**
     * The entry's cid is 1-based: paint reads rankIcons[cid - 1], so a cid of 0 or one above the
     * array length throws.
     */
    private BitmapImage[] rankIcons; // icons indexed by the entry's cid
    private int visibleRows; // number of visible list rows in the viewport

    /**
     * Null until a list reply with UPI entries is parsed; update and paint both test for null
     * before indexing it.
     */
    CityInfo[] members; // list entries from the server

    private FrameAnimator choiceSprite; // its frame records the chosen action

    private TableCallback dismissAction; // confirm dialog callback for action frame 7

    private TableCallback appointAction; // confirm dialog callback for action frame 8

    private TableCallback recruitAction; // confirm dialog callback for action frame 9

    private TableCallback removeAction; // confirm dialog callback for action frame 10

    /** Kind of the last request; decides what an "ok" on the result dialog does. */

    int mode;

    /**
     * Wires the four confirm callbacks, then sets up the sprites for panel 8 or 9 and sends that
     * panel's list request at once with request id 0 or 1, which onServerResponse uses to tell the
     * replies apart. Any other panel id gets no list sprites and no request.
     */
    public AllianceMemberPage(Layer parent, short panelId) {
        super(parent, panelId);
        this.dismissAction = new ApplyType1Listener(this);
        this.appointAction = new ApplyType2Listener(this);
        this.recruitAction = new ApplyType4Listener(this);
        this.removeAction = new ApplyType3Listener(this);

        // Both panels share subSprite and overlaySprite and differ only in the frame each one
        // shows.
        this.subSprite = new FrameAnimator(panelId);
        this.overlaySprite = new FrameAnimator(panelId);
        if (panelId == 8) {
            this.itemSprite = new FrameAnimator(panelId);
            this.itemSprite.setSequence(1);
            this.itemSprite.setFrame(1);
            // The expanded selected entry uses frame 2 here; update hit-tests its markers 0 and 1
            // as the two applicant actions.
            this.selectSprite = new FrameAnimator(panelId);
            this.selectSprite.setSequence(1);
            this.selectSprite.setFrame(2);
            this.frameSprite = new FrameAnimator(panelId);
            this.frameSprite.setSequence(1);
            this.choiceSprite = new FrameAnimator(panelId);
            this.subSprite.setFrame(1);
            this.overlaySprite.setFrame(3);
            // Frames 5..6 are exactly the two frames update assigns to choiceSprite on this panel.
            this.choiceSprite.setStartFrame(5);
            this.choiceSprite.setMaxFrame(6);
            this.rankIcons = GameData.getWswImages();
            buffer = new StringBuffer("&comtype=1047");
            // Request id 0 marks the applicant-list reply, and mode 0 makes an ok on a later
            // result dialog simply close the page.
            sendRequest(this, buffer.toString(), 0);
            this.mode = 0;
        } else if (panelId == 9) {
            this.itemSprite = new FrameAnimator(panelId);
            this.itemSprite.setSequence(1);
            this.itemSprite.setFrame(1);
            this.selectSprite = new FrameAnimator(panelId);
            this.selectSprite.setSequence(1);
            this.selectSprite.setFrame(3);
            this.frameSprite = new FrameAnimator(panelId);
            this.frameSprite.setSequence(1);
            this.choiceSprite = new FrameAnimator(panelId);
            this.subSprite.setFrame(2);
            this.overlaySprite.setFrame(4);
            // Frames 7..10 map one-to-one to the four confirm callbacks chosen in update.
            this.choiceSprite.setStartFrame(7);
            this.choiceSprite.setMaxFrame(10);
            this.rankIcons = GameData.getWswImages();
            buffer = new StringBuffer("&comtype=1053");
            // Request id 1 marks the member-list reply; mode 1 closes the page on ok, just as mode
            // 0 does.
            sendRequest(this, buffer.toString(), 1);
            this.mode = 1;
        }

        // Panel 8 shows five rows and any other panel four; this caps scrollOffset, limits which
        // item frames paint draws, and is passed to the scroll bar.
        this.visibleRows = (panelId == 8) ? 5 : 4;
    }

    /**
     * Releases the animators this class created, after the base cleanup; the null checks cover
     * panels other than 8 and 9, which never create them.
     */
    @Override
    public final void exit() {
        super.exit();
        if (this.itemSprite != null) {
            this.itemSprite.release();
        }
        if (this.selectSprite != null) {
            this.selectSprite.release();
            this.selectSprite = null;
        }
        if (this.choiceSprite != null) {
            this.choiceSprite.release();
        }
        if (this.frameSprite != null) {
            this.frameSprite.release();
        }
    }

    /**
     * Handles one input event. Touches on mainSprite markers 0..3 confirm, close, or move the
     * selection up or down; touches on the selected entry's action markers then pick an action;
     * finally the resulting key code runs that action. keyCode is rewritten locally, so a tap on
     * marker 0 behaves exactly like key 45.
     */
    @Override
    public final void update(int keyCode, int touchX, int touchY) {
        super.update(keyCode, touchX, touchY);
        if (this.mainSprite != null) {
            if (isInScreenRect(touchX, touchY, this.mainSprite.getMarker(0))) {
                keyCode = 45; // confirm button
            } else if (isInScreenRect(touchX, touchY, this.mainSprite.getMarker(1))) {
                this.closeCurrentPanel();
            } else if (isInScreenRect(touchX, touchY, this.mainSprite.getMarker(2))) {
                // Moving up lowers scrollOffset only while the new selection is inside the first
                // visibleRows-1 rows. For example, with 4 rows, going from selection 5 to 4 leaves
                // scrollOffset alone, so the list scrolls under the highlight instead.
                if (this.selectedIndex > 0) {
                    this.selectedIndex--;
                    if (this.selectedIndex < this.visibleRows - 1) {
                        this.scrollOffset--;
                    }
                }
            } else if (isInScreenRect(touchX, touchY, this.mainSprite.getMarker(3))
                    && (this.panelId == 8 || this.panelId == 9) && this.members != null && this.selectedIndex < this.members.length - 1) {
                // Moving down is bounded by the last entry and needs a loaded list. scrollOffset
                // stops at visibleRows-1, after which the list scrolls under a fixed highlight.
                this.selectedIndex++;
                if (this.scrollOffset < this.visibleRows - 1) {
                    this.scrollOffset++;
                }
            }

            if (this.selectSprite != null) {
                if (this.panelId == 9) {
                    // The action buttons move with the selected entry, 22 pixels per row, capped
                    // at 66 (three rows) to stay inside the four-row viewport. For example,
                    // selection 5 gives 110, which is clamped to 66.
                    int offset = this.selectedIndex * 22;
                    if (offset > 66) {
                        offset = 66;
                    }

                    // 66: an action button of the selected entry was tapped
                    if (isInRectWithOffset(touchX, touchY, this.selectSprite.getMarker(0), offset)) {
                        // Each hit stores a frame from 7..10 in choiceSprite, and that frame later
                        // picks the confirm callback.
                        this.choiceSprite.setFrame(7);
                        keyCode = 66;
                    } else if (isInRectWithOffset(touchX, touchY, this.selectSprite.getMarker(1), offset)) {
                        this.choiceSprite.setFrame(8);
                        keyCode = 66;
                    } else if (isInRectWithOffset(touchX, touchY, this.selectSprite.getMarker(2), offset)) {
                        this.choiceSprite.setFrame(9);
                        keyCode = 66;
                    } else if (isInRectWithOffset(touchX, touchY, this.selectSprite.getMarker(3), offset)) {
                        this.choiceSprite.setFrame(10);
                        keyCode = 66;
                    }
                } else if (this.panelId == 8) {
                    // Panel 8 caps the offset at the lowest row of its viewport, like panel 9.
                    int offset = Math.min(this.selectedIndex * 22, (this.visibleRows - 1) * 22);
                    // For example, selection 6 gives min(132, 88) = 88; frames 5 and 6 become type
                    // 0 and type 1 in the request below.
                    if (isInRectWithOffset(touchX, touchY, this.selectSprite.getMarker(0), offset)) {
                        this.choiceSprite.setFrame(5);
                        keyCode = 66;
                    } else if (isInRectWithOffset(touchX, touchY, this.selectSprite.getMarker(1), offset)) {
                        this.choiceSprite.setFrame(6);
                        keyCode = 66;
                    }
                }

                // Key 45 does nothing on panel 8; on panel 9 it needs a loaded, non-empty list so
                // that selectedIndex points at a real entry.
                if (keyCode == 45) {
                    if (this.panelId == 9 && this.members != null && this.members.length > 0) { // open the legion list aimed at the selected member's position
                        int memberX = this.members[this.selectedIndex].getPosX();
                        int memberY = this.members[this.selectedIndex].getPosY();
                        // The selected member's coordinates go to the listener, which the pushed
                        // legion list receives along with this page.
                        CityClickListener cityListener = new CityClickListener(this, memberX, memberY);
                        GameView.push(new LegionListPage(cityListener, this, (byte) 0));
                    }
                } else if (keyCode == 66 && this.members != null && this.members.length > 0) {
                    if (this.panelId == 9) { // member management: ask for confirmation first
                        // The buffer is reset to this command before the dialog opens, and the
                        // chosen callback receives this page. If choiceSprite's frame lies outside
                        // 7..10, no dialog opens.
                        buffer = new StringBuffer("&comtype=1055");
                        if (this.choiceSprite.getFrame() == 7) {
                            GameView.push(new ConfirmDialog(this, this.dismissAction, "确定执行此操作吗？", ConfirmDialog.CONFIRM));
                        } else if (this.choiceSprite.getFrame() == 8) {
                            GameView.push(new ConfirmDialog(this, this.appointAction, "确定执行此操作吗？", ConfirmDialog.CONFIRM));
                        } else if (this.choiceSprite.getFrame() == 9) {
                            GameView.push(new ConfirmDialog(this, this.recruitAction, "确定执行此操作吗？", ConfirmDialog.CONFIRM));
                        } else if (this.choiceSprite.getFrame() == 10) {
                            GameView.push(new ConfirmDialog(this, this.removeAction, "确定执行此操作吗？", ConfirmDialog.CONFIRM));
                        }
                    } else if (this.panelId == 8) { // applicant decision: sent to the server directly
                        buffer = new StringBuffer("&comtype=1052");
                        // The request carries the entry's name and a type of 0 for frame 5 or 1
                        // for frame 6.
                        buffer.append("&name=" + this.members[this.selectedIndex].getCityName());
                        buffer.append("&type=" + (this.choiceSprite.getFrame() == 5 ? 0 : 1));
                        // Request id 6 and mode 6 make the result dialog's ok reopen this page,
                        // which requests the list again.
                        this.sendRequest(this, buffer.toString(), 6);
                        this.mode = 6;
                    }
                }
            }
        }

    }

    /**
     * Draws the frame and then, once members has loaded, the list clipped to the viewport, an
     * outline around the selection, and a scroll bar. Each entry's text is placed at its absolute
     * list row plus scrollOffsetPixels, so the clip hides rows that have scrolled off. Entries
     * after the selection shift further down by the expanded entry's extra height.
     */
    @Override
    public final void paint(Painter g) {
        super.paint(g);

        if (this.frameSprite != null) {
            this.frameSprite.draw(g);
        }

        String playerName;
        if (this.panelId == 8 || this.panelId == 9) {
            if (this.members != null) {
                g.setClip(23, 80, 197, 159);
                int visibleCount;
                if (this.visibleRows > this.members.length) {
                    visibleCount = this.members.length;
                } else {
                    visibleCount = this.visibleRows;
                }

                // Moves every row up by the number of rows above the highlight. For example,
                // selection 6 with scrollOffset 3 gives -(6-3)*22 = -66, so entry 3's name lands
                // at y 85, the top row.
                int scrollOffsetPixels = -(this.selectedIndex - this.scrollOffset) * 22;

                for (int index = 0; index < this.members.length; ++index) {
                    // entries below the selection are pushed down by the expanded selected entry
                    byte gap = 0;
                    // Panel 8's selected entry takes two extra rows (44 px) and panel 9's takes
                    // three (66 px), matching the taller outline drawn below.
                    if (this.panelId == 8) {
                        gap = 44;
                    } else {
                        gap = 66;
                    }

                    if (this.selectedIndex == index) {
                        // The selected frame is drawn at its viewport row rather than its list
                        // row, and its details sit below the name at fixed offsets.
                        this.selectSprite.drawAtY(g, this.scrollOffset * 22);
                        playerName = "" + this.members[index].getCityName();
                        DrawUtil.drawOutlinedText(g, playerName, 75, index * 22 + 85 + scrollOffsetPixels, 16776960, 0, 0);
                        DrawUtil.drawImage(g, rankIcons[this.members[index].getCid() - 1], 157, index * 22 + 87 + scrollOffsetPixels, 0);
                        DrawUtil.drawNumberString(g, 8, "" + this.members[index].getPosX(), 81, index * 22 + 115 + scrollOffsetPixels, 33);
                        DrawUtil.drawNumberString(g, 8, "" + this.members[index].getPosY(), 128, index * 22 + 115 + scrollOffsetPixels, 33);
                        DrawUtil.drawNumberString(g, 8, "" + this.members[index].getPopulation(), 83, index * 22 + 137 + scrollOffsetPixels, 33);
                        DrawUtil.drawNumberString(g, 8, "" + this.members[index].getDevote(), 185, index * 22 + 137 + scrollOffsetPixels, 33);
                        DrawUtil.drawOutlinedText(g, "" + GameData.getMemberRoleName(this.members[index].getRank()), 175, index * 22 + 107 + scrollOffsetPixels, 16776960, 0, 0);
                    } else if (index < this.selectedIndex) {
                        // Item backgrounds use the unshifted list index and are drawn only for
                        // indices below visibleCount, so they fill the viewport's rows while the
                        // text scrolls.
                        if (index < visibleCount) {
                            this.itemSprite.drawAtY(g, index * 22);
                        }

                        playerName = "" + this.members[index].getCityName();
                        DrawUtil.drawOutlinedText(g, playerName, 75, index * 22 + 85 + scrollOffsetPixels, 16776960, 0, 0);
                        DrawUtil.drawImage(g, rankIcons[this.members[index].getCid() - 1], 157, index * 22 + 87 + scrollOffsetPixels, 0);
                    } else if (index > this.selectedIndex) {
                        if (index < visibleCount) {
                            this.itemSprite.drawAtY(g, index * 22 + gap);
                        }

                        playerName = "" + this.members[index].getCityName();
                        DrawUtil.drawOutlinedText(g, playerName, 75, index * 22 + 85 + gap + scrollOffsetPixels, 16776960, 0, 0);
                        DrawUtil.drawImage(g, rankIcons[this.members[index].getCid() - 1], 157, index * 22 + 87 + gap + scrollOffsetPixels, 0);
                    }
                }

                // The clip is widened by 6 pixels so the outline's lower edge is not cut off, then
                // reset to the full 240x320 screen for the scroll bar.
                g.setClip(23, 80, 197, 165);
                g.setColor(16776960);
                g.strokeRect(23, this.scrollOffset * 22 + 80, 195, this.panelId == 8 ? 68 : 90);
                g.setClip(0, 0, 240, 320);
                // The scroll bar receives the selection, the total count and the visible row
                // count.
                GameData.drawProgressBar(g, this.selectedIndex, this.members.length, this.visibleRows, 221, 84);
            }
        }
    }

    /**
     * Callback from the result dialog: on "ok" closes this page, and for modes 2 and 6 reopens it to reload the list.
     */
    @Override
    public final void onTableReady(Hashtable params) {
        String key = (String) params.get("key");
        // Only an ok key acts. Mode 0 or 1 means a list request ended in a dialog, such as the
        // empty-list notice, so the page closes. A reopen pushes a fresh page whose parent is
        // whatever sits on top after the close, and its constructor requests the list again.
        if (key.equals("ok")) {
            // mode 0 or 1: list request -> close
            if (this.mode >= 0 && this.mode <= 1) {
                this.closeCurrentPanel();
                // mode 2: close + reopen same page
            } else if (this.mode == 2) {
                this.closeCurrentPanel();
                GameView.push(new AllianceMemberPage(GameView.peek(), this.panelId));
                // mode 6: applicant decision -> close + reopen same page
            } else if ((this.mode < 3 || this.mode > 5) && this.mode == 6) {
                this.closeCurrentPanel();
                GameView.push(new AllianceMemberPage(GameView.peek(), this.panelId));
            }
        }
    }

    /**
     * Handles server responses: kinds 0 and 1 store the loaded list or report an empty one, other kinds show the server's description.
     */
    @Override
    public final void onServerResponse(int status, DataTable response, int requestId, String message) {
        super.onServerResponse(status, response, requestId, message);
        // Replies to id 0 and id 1 are handled alike: with a zero TR.result, an empty UPI table
        // shows a notice whose ok closes the page through mode 0 or 1, and otherwise the entries
        // are parsed into members. A nonzero TR.result is ignored here. Any other id shows the
        // desc string in a dialog with this page as callback, so its ok is handled according to
        // mode.
        if (requestId == 0) {
            if (response.getInt("TR.result") == 0) {
                if (response.sizeOf("UPI") == 0) {
                    GameView.push(new ConfirmDialog(this, this, "暂无申请入盟会员。"));
                } else {
                    this.members = CityInfo.load(response);
                }
            }
        } else {
            String text;
            if (requestId == 1) {
                if (response.getInt("TR.result") == 0) {
                    if (response.sizeOf("UPI") == 0) {
                        GameView.push(new ConfirmDialog(this, this, "暂无管理联盟会员。"));
                    } else {
                        this.members = CityInfo.load(response);
                    }
                }
            } else {
                text = response.getString("desc");
                GameView.push(new ConfirmDialog(this, this, text));
            }
        }

    }

}
