/*
 * Collects a player name and two coordinates and sends them as an invitation request. Touching hit
 * area 0 opens text input, whose result arrives in showText. Areas 1 and 2 switch overlaySprite to
 * frame 3 and enable one of two number inputs, which then take the following touches. Area 3, or
 * key 45, builds the request from the current name and values, and the reply is shown in a dialog.
 */
package com.lanbebex.dragonsanguo.alliance;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.StringCallback;

import java.util.Hashtable;

public final class InvitePage extends AbstractPanel implements StringCallback, com.lanbebex.dragonsanguo.logic.TableCallback {

    //<editor-fold defaultstate="collapsed" desc="Variables">
    private FrameAnimator titleSprite;
    private FrameAnimator okSprite;
    private FrameAnimator cancelSprite;
    private FrameAnimator nameSprite;
    /**
     * Null until the input callback delivers text; it is both drawn and sent.
     */
    private String playerName;
    /**
     * Holds the x value; created with GameController.worldHeight as its starting value.
     */
    private NumberInput xInput;
    /**
     * Holds the y value; created with GameController.worldWidth as its starting value.
     */
    private NumberInput yInput;
    //</editor-fold>

    /** Creates a new instance of InvitePage */
    public InvitePage(Layer parent) {
        // Uses panel id 10. overlaySprite's range 2..3 holds the two input modes: frame 2 for name
        // entry and frame 3 for coordinates.
        super(parent, (short) 10);
        this.subSprite = new FrameAnimator((short) 10);
        this.overlaySprite = new FrameAnimator((short) 10);
        this.subSprite.setFrame(1);

        // Hit areas come from subSprite frame 1: area 0 is the name, 1 is x, 2 is y, 3 sends and 4
        // closes.
        loadHitAreas(this.subSprite);
        this.overlaySprite.setStartFrame(2);
        this.overlaySprite.setMaxFrame(3);
        this.xInput = new NumberInput(GameController.worldHeight, false, (byte) 0);
        this.yInput = new NumberInput(GameController.worldWidth, false, (byte) 0);
    }

    @Override
    public final void exit() {
        // Releases the four optional sprites after the base cleanup, skipping any that were never
        // set.
        super.exit();
        if (this.cancelSprite != null) {
            this.cancelSprite.release();
        }

        if (this.nameSprite != null) {
            this.nameSprite.release();
        }

        if (this.titleSprite != null) {
            this.titleSprite.release();
        }

        if (this.okSprite != null) {
            this.okSprite.release();
        }

    }

    @Override
    public final void update(int keyCode, int touchX, int touchY) {
        // an active number input takes the touch first
        if (this.overlaySprite != null && this.overlaySprite.getFrame() == 3) {
            // An enabled number input consumes the touch and returns early, so neither the base
            // update nor the buttons see it; x is checked before y.
            if (this.xInput.isEnabled()) {
                this.xInput.handleTouch(touchX, touchY);
                return;
            }

            if (this.yInput.isEnabled()) {
                this.yInput.handleTouch(touchX, touchY);
                return;
            }
        }

        super.update(keyCode, touchX, touchY);
        if (isInScreenRect(touchX, touchY, this.getHitArea(3))) {
            keyCode = 45;
        } else if (isInScreenRect(touchX, touchY, this.getHitArea(4))) {
            this.closeCurrentPanel();
        } else if (isInScreenRect(touchX, touchY, this.getHitArea(0))) {
            this.overlaySprite.setFrame(2);
            // The frame is read back right after it is set, so this branch runs only if the sprite
            // accepted the frame.
            if (this.overlaySprite.getFrame() == 2) {
                // The typed name comes back later through showText.
                GameController.showInput(this, "请输入玩家姓名");
            }
        } else if (isInScreenRect(touchX, touchY, this.getHitArea(1))) {
            this.overlaySprite.setFrame(3);
            if (this.overlaySprite.getFrame() == 3) {
                // Only one input is enabled at a time, so the early return at the top of update
                // sends touches to it.
                this.xInput.setEnabled(true);
                this.yInput.setEnabled(false);
            }
        } else if (isInScreenRect(touchX, touchY, this.getHitArea(2))) {
            this.overlaySprite.setFrame(3);
            if (this.overlaySprite.getFrame() == 3) {
                this.xInput.setEnabled(false);
                this.yInput.setEnabled(true);
            }
        }

        // Key 45 comes from a touch on area 3 or from the caller. The request id is the panel id,
        // 10, and onServerResponse does not check it.
        if (keyCode == 45) {
            this.buffer = new StringBuffer("&comtype=1048");
            this.buffer.append("&name=" + this.playerName);
            this.buffer.append("&x=" + this.xInput.getValue());
            this.buffer.append("&y=" + this.yInput.getValue());
            sendRequest(this, this.buffer.toString(), this.panelId);
        }

    }

    @Override
    public final void paint(Painter g) {
        if (this.mainSprite != null) {
            this.mainSprite.draw(g);
        }

        if (this.subSprite != null) {
            this.subSprite.draw(g);
        }

        if (this.okSprite != null) {
            this.okSprite.draw(g);
        }

        // Each input draws itself into the hit area it is edited from.
        this.xInput.draw(g, this.getHitArea(1));
        this.yInput.draw(g, this.getHitArea(2));
        if (this.playerName != null) {
            DrawUtil.drawOutlinedText(g, this.playerName, 100, 100, 16776960, 0, 0);
        }
    }

    @Override
    public final void showText(String text) {
        this.playerName = text;
    }

    @Override
    public final void onTableReady(Hashtable params) {
        String key = (String) params.get("key");
        if (key.equals("ok")) {
            this.closeCurrentPanel();
        }

    }

    @Override
    public final void onServerResponse(int status, DataTable response, int requestId, String message) {
        super.onServerResponse(status, response, requestId, message);
        String text;
        // Every reply is judged by its top-level result: zero shows a fixed success message, and
        // anything else shows the server's desc. The dialog has no callback, so the page stays
        // open.
        if (response.getInt("result") == 0) {
            text = "您以成功发出邀请函，请等待玩家回应。";
        } else {
            text = response.getString("desc");
        }

        GameView.push(new ConfirmDialog(this, null, text));
    }
}
