/*
 * Shows the player's alliance summary and a touch menu that opens the alliance's sub-screens. The
 * constructor requests the alliance info with request id 0; onServerResponse stores the name,
 * purpose and location and builds the scrolling text for the purpose. update switches between the
 * menu view and a detail view through subSprite markers 2 and 3, closes on marker 13, and only in
 * the menu view maps the other markers from 4 to 16 to pages pushed onto GameView. paint draws
 * whichever view detailMode selects.
 */
package com.lanbebex.dragonsanguo.alliance;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.mail.MailComposePage;
import com.lanbebex.dragonsanguo.task.alliance.AllianceTaskScreen;

import java.util.Hashtable;

/**
 * Main alliance landing page — sub-sprite marker-based menu that opens the alliance sub-pages.
 * Displays the current alliance's name, location and purpose, and routes taps to the matching page.
 */
public final class AlliancePage extends AbstractPanel implements com.lanbebex.dragonsanguo.logic.TableCallback {

    private FrameAnimator infoSprite; // alliance info panel animator (sequence 2, shown in detail mode)

    /**
     * False shows the menu and summary, true shows the purpose text; touches on subSprite markers
     * 2 and 3 in update set it.
     */
    private boolean detailMode;
    /**
     * Set only when a reply with request id 1 reports result 0.
     */
    private boolean inviteSent;
    private int unitPoint; // alliance location id (-1 = not loaded)
    private String unitName; // parsed alliance name from response (UI.0.unitName)
    private String unitPurpose; // parsed alliance purpose/description (UI.0.unitPurpose)

    /**
     * Starts in the menu view with the location unloaded, then sends the info request whose reply,
     * id 0, fills the fields paint depends on.
     */
    public AlliancePage(Layer parent, short panelId) {
        super(parent, panelId);
        this.detailMode = false;
        this.inviteSent = false;
        this.unitPoint = -1; // not loaded
        this.mainSprite.setSequence(0);
        this.subSprite = new FrameAnimator(panelId);
        this.subSprite.setSequence(1);
        this.infoSprite = new FrameAnimator(panelId);
        this.infoSprite.setSequence(2);
        this.buffer = new StringBuffer("&comtype=1050");
        this.sendRequest(this, this.buffer.toString(), 0);
    }

    /**
     * Selects and pushes the corresponding sub-page for the given index (4=join applicants, 5=member management, 6=invite, 7=mail compose).
     */
    private void openSubPage(int index) {
        // Indices outside 4..7 leave page null and push nothing. Indices 4 and 5 open the member
        // list with panel ids 8 and 9, the two ids that class sets up.
        AbstractPanel page = null;
        if (index == 4) {
            page = new AllianceMemberPage(this, (short) 8);
        } else if (index == 5) {
            page = new AllianceMemberPage(this, (short) 9);
        } else if (index == 6) {
            page = new InvitePage(this);
        } else if (index == 7) {
            page = new MailComposePage(1, this, (short) 11);
        }

        if (page != null) {
            GameView.push(page);
        }
    }

    @Override
    public final void exit() {
        // Releases infoSprite after the base cleanup and clears it, so a second call skips it.
        super.exit();
        if (this.infoSprite != null) {
            this.infoSprite.release();
            this.infoSprite = null;
        }
    }

    @Override
    public final void update(int keyCode, int touchX, int touchY) {
        super.update(keyCode, touchX, touchY);
        if (this.subSprite != null) {
            if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(13))) {
                this.closeCurrentPanel();
            } else if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(2))) {
                this.detailMode = false;
            } else if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(3))) {
                this.detailMode = true;
            }

            // Menu entries respond only in the menu view; in the detail view, touches can only
            // switch views or close.
            if (this.subSprite != null && !this.detailMode) {
                if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(4))) {
                    this.openSubPage(4);
                } else if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(5))) {
                    this.openSubPage(5);
                } else if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(6))) {
                    this.openSubPage(6);
                } else if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(7))) {
                    this.openSubPage(7);
                }

                // Markers 8..16 form a second chain, tested independently of the 4..7 chain above.
                if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(8))) {
                    GameView.push(new AllianceRolePage(this));
                    // The waiting indicator is shown right after the role page and the diplomacy
                    // page are pushed.
                    GameController.showWaiting();
                } else if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(9))) {
                    AllianceTaskScreen taskScreen = new AllianceTaskScreen(this);
                    // The task screen is the only page pushed after hiding this one.
                    this.setVisible(false);
                    GameView.push(taskScreen);
                } else if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(10))) {
                    GameView.push(new StrongholdScreen(this));
                } else if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(11))) {
                    GameView.push(new AllianceCityListPage(this));
                } else if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(12))) {
                    GameView.push(new ListPage(this, 0));
                } else if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(14))) {
                    GameView.push(new UnionDetailScreen(this));
                } else if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(15))) {
                    GameView.push(new AllianceDiplomacy(this, (short) 91, 1));
                    GameController.showWaiting();
                } else if (isInScreenRect(touchX, touchY, this.subSprite.getMarker(16))) {
                    GameView.push(new AllianceCreatePage(this));
                }
            }
        }

    }

    @Override
    public final void paint(Painter g) {
        // The menu view draws the name and location only once they are known. The detail view
        // draws the purpose through textView, which is built in the same reply that sets
        // unitPurpose.
        if (!this.detailMode) {
            this.mainSprite.draw(g);
            this.subSprite.draw(g);
            if (this.unitName != null) {
                DrawUtil.drawOutlinedText(g, this.unitName, 120, 106, 16776960, 0, 0);
            }

            // -1 means not yet loaded; GameData.getLocationName turns the id into text.
            if (this.unitPoint != -1) {
                DrawUtil.drawOutlinedText(g, GameData.getLocationName(this.unitPoint), 120, 128, 16776960, 0, 0);
            }
        } else {
            this.mainSprite.draw(g);
            this.infoSprite.draw(g);
            if (this.unitPurpose != null) {
                this.textView.draw(g);
            }
        }
    }

    /**
     * Callback from framework: closes panel on "ok".
     */
    @Override
    public final void onTableReady(Hashtable params) {
        // Within this class, only the info-error dialog uses this page as its callback, so its ok
        // closes the alliance page.
        String key = (String) params.get("key");
        if (key.equals("ok")) {
            this.closeCurrentPanel();
        }

    }

    /**
     * Handles server responses: kind 0 parses alliance info, kind 1 records a successful result or shows its error.
     */
    @Override
    public final void onServerResponse(int status, DataTable response, int requestId, String message) {
        super.onServerResponse(status, response, requestId, message);
        String text;
        // The info reply reads its fields under TR and UI.0. The purpose also becomes tipText and
        // a ScrollText confined to a fixed rectangle.
        if (requestId == 0) {
            if (response.getInt("TR.result") == 0) {
                this.unitName = response.getString("UI.0.unitName");
                this.unitPurpose = response.getString("UI.0.unitPurpose");
                this.tipText = this.unitPurpose;
                this.textView = new ScrollText(this.tipText, new short[]{32, 109, 181, 139}, 16777215, 0, 1);
                this.unitPoint = response.getInt("UI.0.unitPoint");
            } else {
                text = response.getString("TR.desc");
                GameView.push(new ConfirmDialog(this, this, text));
            }
        } else if (requestId == 1) {
            if (response.getInt("result") == 0) {
                this.inviteSent = true;
            } else {
                text = response.getString("desc");
                GameView.push(new ConfirmDialog(this, null, text));
            }
        }

    }
}
