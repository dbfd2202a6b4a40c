/*
 * Drives several hero-training screens from one class, picking behaviour by the panel id given to
 * the constructor. The constructor sets sprite frames from the panel's row, and panels 63, 64 and
 * 65 at once ask the server for their state. onServerResponse then fills the countdown timers or
 * reloads the logic's player record. Touches in update pick options and, on the confirm action 45,
 * either send a request whose id is the panel id or push a UseItemPage. Replies under those ids
 * reload player data and open a ConfirmDialog whose ok closes the panel through onTableReady.
 */
package com.lanbebex.dragonsanguo.army.ui;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.GeneralListing;
import com.lanbebex.dragonsanguo.data.OfficerTemplate;
import com.lanbebex.dragonsanguo.data.Resources;
import com.lanbebex.dragonsanguo.data2.CountdownTimer;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.reward.UseItemPage;

import java.util.Hashtable;

public final class HeroTrainPanel extends AbstractPanel implements TableCallback {
    /**
     * Shared by three panels: panel 63 starts it from the anger deadline, 64 from hero_last and 65
     * from dExp. rewardHome and rewardArmy are only started and drawn for panel 65.
     */
    private CountdownTimer rewardExp;
    private CountdownTimer rewardHome;
    private CountdownTimer rewardArmy;
    private FrameAnimator stateSprite;
    private GeneralListing hero;
    /**
     * Created only for panels 57, 59 and 61 and null elsewhere, so every use sits behind a check
     * on those panel ids.
     */
    private NumberInput toggleSwitch;
    private boolean needsRedraw;
    /**
     * The logic's player record; onServerResponse reloads the logic's record through
     * OfficerTemplate.loadFrom, and the panel reads levels, experience and anger values through
     * this field.
     */
    private OfficerTemplate playerData;
    private Resources resources;
    /**
     * Image for the panel 63 bar, fetched in refreshUi and drawn by GameData.drawTiledProgress.
     */
    private BitmapImage progressBar;

    public HeroTrainPanel(GeneralListing cityListing, Layer layer1, short s) {
        super(layer1, s);
        hero = cityListing;
        playerData = GameView.getLogic().getPlayerInfo();
        resources = GameView.getLogic().getResources();
        // Row for this panel id: element 3 gives the sub sprite's starting frame and element 4 the
        // overlay's.
        short[] seq = AbstractPanel.findRow(s);
        subSprite = new FrameAnimator(s);
        overlaySprite = new FrameAnimator(s);
        subSprite.setFrame(seq[3]);
        subSprite.setStartFrame(seq[3]);
        // Panel 64 caps the sub sprite at frame 4; update moves it with previousFrame and
        // stepToMax, and its confirm reads frames 3 and 4.
        if (s == 64) {
            subSprite.setMaxFrame(4);
        }
        overlaySprite.setStartFrame(seq[4]);
        overlaySprite.setFrame(seq[4]);
        rewardExp = new CountdownTimer();
        rewardHome = new CountdownTimer();
        rewardArmy = new CountdownTimer();
        // tipText comes from AbstractPanel; paint places it in a hit area or rectangle that
        // depends on the panel.
        textView = new ScrollText(tipText, 16777215, 0);
        // refreshUi may switch the overlay frame, so it runs before loadHitAreas reads hit areas
        // from the overlay sprite.
        refreshUi();
        loadHitAreas(overlaySprite);
        switch (s) {
            case 59:
            case 61:
            case 57:
                // The input starts from playerData.getRight(), the same value paint draws beside
                // it.
                toggleSwitch = new NumberInput(playerData.getRight());
                break;
        }
        if (s == 65) {
            // Frames 3 to 5 stand for the three choices that confirm maps to UseItemPage kinds 2,
            // 4 and 3.
            stateSprite = new FrameAnimator(s);
            stateSprite.setStartFrame(3);
            stateSprite.setMaxFrame(5);
        }
        // Request ids 3, 4 and 2 are the cases onServerResponse uses to reload player data or
        // start the timers for these panels.
        switch (s) {
            case 63:
                sendRequest(this, "&comtype=1023&gid=" + cityListing.getGeneralId(), 3);
                break;
            case 64:
                sendRequest(this, "&comtype=1089&gid=" + cityListing.getGeneralId(), 4);
                break;
            case 65:
                sendRequest(this, "&comtype=1104&gid=" + cityListing.getGeneralId(), 2);
                break;
        }
    }

    /**
     * Sets sprite frames from current player data; callers reload hit areas afterwards. Panels
     * other than 53 and 63 are left unchanged.
     */
    private void refreshUi() {
        short[] seq = AbstractPanel.findRow(panelId);
        switch (panelId) {
            case 53:
                // Reaching the requirement exactly counts as ready, e.g. 1000 experience against a
                // 1000 requirement shows frames 2 and 6; 999 keeps the row defaults.
                if (playerData.getExperience() >= OfficerTemplate.expForLevel(playerData.getLevel() + 1)) {
                    subSprite.setFrame(2);
                    overlaySprite.setFrame(6);
                } else {
                    subSprite.setFrame(seq[3]);
                    overlaySprite.setFrame(seq[4]);
                }
                break;
            case 63:
                progressBar = GameData.getWsImage();
                // Frames 1 and 11 show while the anger state is non-zero; otherwise the degree
                // picks 12 at 100 or more and 13 below. Confirm for panel 63 skips its item page
                // while frame 1 is showing.
                if (playerData.getAngerState() == 0) {
                    if (playerData.getAngerDegree() < 100) {
                        subSprite.setFrame(2);
                        overlaySprite.setFrame(13);
                    } else {
                        subSprite.setFrame(2);
                        overlaySprite.setFrame(12);
                    }
                } else {
                    subSprite.setFrame(1);
                    overlaySprite.setFrame(11);
                }
                break;
        }
    }

    @Override
    public final void exit() {
        super.exit();
        // stateSprite exists only for panel 65, hence the null check.
        if (stateSprite != null) {
            stateSprite.release();
        }
    }

    @Override
    public final void update(int i, int x, int y) {
        super.update(i, x, y);
        // While a numeric input is enabled it takes every touch and the method returns, so the
        // buttons and confirm handling below are skipped.
        if ((panelId == 59 || panelId == 61 || panelId == 57) && toggleSwitch.isEnabled()) {
            toggleSwitch.handleTouch(x, y);
            return;
        } else if (panelId == 64) {
            // Hit area 2 steps the sub sprite back and 3 steps it toward its cap, which changes
            // the action confirm will take.
            if (isInScreenRect(x, y, getHitArea(2))) {
                subSprite.previousFrame();
            } else if (isInScreenRect(x, y, getHitArea(3))) {
                subSprite.stepToMax();
            }
        } else if (panelId == 65) {
            if (isInScreenRect(x, y, getHitArea(1))) {
                stateSprite.setFrame(3);
            } else if (isInScreenRect(x, y, getHitArea(2))) {
                stateSprite.setFrame(4);
            } else if (isInScreenRect(x, y, getHitArea(3))) {
                stateSprite.setFrame(5);
            } else if (isInScreenRect(x, y, getHitArea(4))) {
                // Hit area 4 is panel 65's confirm button; rewriting i to 45 routes it into the
                // shared confirm switch below.
                i = 45;
            } else if (isInScreenRect(x, y, getHitArea(5))) {
                closeCurrentPanel();
            }
        } else if ((panelId == 59 || panelId == 61 || panelId == 57) && isInScreenRect(x, y, getHitArea(1))) {
            toggleSwitch.setEnabled(true);
        }
        // Panel 65 uses its hit areas 4 and 5 for confirm and close; every other panel uses these
        // two fixed rectangles.
        if (panelId != 65) {
            if (isInOffsetRect(x, y, 32, 217, 64, 23)) {
                i = 45;
            } else if (isInOffsetRect(x, y, 146, 217, 64, 23)) {
                closeCurrentPanel();
            }
        }
        // 45 is the confirm action
        if (i == 45) {
            // buffer is cleared first so only cases that build a request reach sendRequest at the
            // end, with the panel id as request id for onServerResponse to match.
            buffer = null;
            switch (panelId) {
                case 53:
                    // Same threshold as refreshUi, so the comtype 1024 request is sent only while
                    // the frames show the ready state.
                    if (playerData.getExperience() >= OfficerTemplate.expForLevel(playerData.getLevel() + 1)) {
                        buffer = new StringBuffer("&comtype=1024&gid=" + hero.getGeneralId());
                        buffer.append("&type=3");
                        sendRequest(this, buffer.toString(), panelId);
                    }
                    break;
                case 56:
                    GameView.push(new UseItemPage(this, 3, 0, "{heroId=" + hero.getGeneralId() + "}", false));
                    break;
                case 57:
                    // Panels 57, 59 and 61 build the same comtype 1105 request, differing only in
                    // type 2, 3 or 1, with the amount read from the numeric input.
                    buffer = new StringBuffer("&comtype=1105&gid=" + hero.getGeneralId());
                    buffer.append("&type=2");
                    buffer.append("&num=" + toggleSwitch.getValue());
                    break;
                case 59:
                    buffer = new StringBuffer("&comtype=1105&gid=" + hero.getGeneralId());
                    buffer.append("&type=3");
                    buffer.append("&num=" + toggleSwitch.getValue());
                    break;
                case 61:
                    buffer = new StringBuffer("&comtype=1105&gid=" + hero.getGeneralId());
                    buffer.append("&type=1");
                    buffer.append("&num=" + toggleSwitch.getValue());
                    break;
                case 63:
                    // Below 100 the confirm opens a UseItemPage of kind 5 unless the sub sprite
                    // shows frame 1; at 100 or more it sends comtype 1101.
                    if (playerData.getAngerDegree() < 100) {
                        if (subSprite.getFrame() != 1) {
                            GameView.push(new UseItemPage(this, 3, 5, "{heroId=" + hero.getGeneralId() + "}", false));
                        }
                        break;
                    } else {
                        buffer = new StringBuffer("&comtype=1101&gid=" + hero.getGeneralId());
                        break;
                    }
                case 64:
                    // Frame 3 sends a comtype 1088 request and frame 4 opens a UseItemPage of kind
                    // 1; any other frame does nothing.
                    if (subSprite.getFrame() == 3) {
                        buffer = new StringBuffer("&comtype=1088&gid=" + hero.getGeneralId());
                        buffer.append("&type=1");
                    } else if (subSprite.getFrame() == 4) {
                        GameView.push(new UseItemPage(this, 3, 1, "{heroId=" + hero.getGeneralId() + "}", false));
                    }
                    break;
                case 65:
                    // The frame last set by hit areas 1 to 3 picks the UseItemPage kind.
                    int currentFrame = stateSprite.getFrame();
                    if (currentFrame == 3) {
                        GameView.push(new UseItemPage(this, 3, 2, "{heroId=" + hero.getGeneralId() + "}", false));
                    } else if (currentFrame == 4) {
                        GameView.push(new UseItemPage(this, 3, 4, "{heroId=" + hero.getGeneralId() + "}", false));
                    } else if (currentFrame == 5) {
                        GameView.push(new UseItemPage(this, 3, 3, "{heroId=" + hero.getGeneralId() + "}", false));
                    }
                    break;
            }
            if (buffer != null) {
                sendRequest(this, buffer.toString(), panelId);
            }
        }
    }

    @Override
    public final void paint(Painter painter) {
        super.paint(painter);
        switch (panelId) {
            case 53:
                DrawUtil.drawNumberInRect(painter, 5, "" + playerData.getLevel(), getHitArea(2));
                DrawUtil.drawNumberInRect(painter, 8, "" + playerData.getExperience() + "/" + OfficerTemplate.expForLevel(playerData.getLevel() + 1), getHitArea(0));
                // Integer percentage, truncated, e.g. 450 experience of 1000 needed draws 45%.
                DrawUtil.drawNumberInRect(painter, 8, "" + ((playerData.getExperience() * 100) / OfficerTemplate.expForLevel(playerData.getLevel() + 1)) + "%", getHitArea(1));
                // When the next level is reachable its number takes hit area 3 and the tip text
                // moves down to hit area 4.
                if (playerData.getExperience() >= OfficerTemplate.expForLevel(playerData.getLevel() + 1)) {
                    DrawUtil.drawNumberInRect(painter, 8, "" + (playerData.getLevel() + 1), getHitArea(3));
                    textView.drawInBounds(painter, getHitArea(4));
                } else {
                    textView.drawInBounds(painter, getHitArea(3));
                }
                break;
            case 56:
                DrawUtil.drawNumberInRect(painter, 8, "" + playerData.getHp(), getHitArea(0));
                textView.drawInBounds(painter, getHitArea(1));
                break;
            case 57:
                toggleSwitch.draw(painter, getHitArea(1));
                DrawUtil.drawNumberInRect(painter, 5, "" + playerData.getRight(), getHitArea(0));
                textView.drawInBounds(painter, getHitArea(2));
                break;
            case 59:
                toggleSwitch.draw(painter, getHitArea(1));
                DrawUtil.drawNumberInRect(painter, 5, "" + playerData.getRight(), getHitArea(0));
                textView.drawInBounds(painter, getHitArea(2));
                break;
            case 61:
                toggleSwitch.draw(painter, getHitArea(1));
                DrawUtil.drawNumberInRect(painter, 5, "" + playerData.getRight(), getHitArea(0));
                textView.drawInBounds(painter, getHitArea(2));
                break;
            case 63:
                needsRedraw = true;
                // The bar follows the anger degree; the count and countdown are drawn only while
                // the anger state is non-zero.
                GameData.drawTiledProgress(painter, progressBar, playerData.getAngerDegree(), 50, 101);
                if (playerData.getAngerState() != 0) {
                    DrawUtil.drawNumberString(painter, 8, "" + playerData.getAngerCount(), 83, 141, 33);
                    DrawUtil.drawNumberInRect(painter, 0, "" + TextUtils.formatTime(rewardExp.getRemainingSeconds()), getHitArea(0));
                }
                // Panel 63 draws its tip in a fixed rectangle instead of a hit area.
                textView.drawInBounds(painter, new short[]{35, 185, 170, 23});
                break;
            case 64:
                DrawUtil.drawNumberInRect(painter, 0, "" + TextUtils.formatTime(rewardExp.getRemainingSeconds()), getHitArea(0));
                break;
            case 65:
                DrawUtil.drawNumberInRect(painter, 0, "" + TextUtils.formatTime(rewardExp.getRemainingSeconds()), getHitArea(0));
                DrawUtil.drawNumberString(painter, 0, "" + TextUtils.formatTime(rewardHome.getRemainingSeconds()), 100, 141, 33);
                DrawUtil.drawNumberString(painter, 0, "" + TextUtils.formatTime(rewardArmy.getRemainingSeconds()), 103, 177, 33);
                stateSprite.draw(painter);
                break;
        }
    }

    @Override
    public final void onTableReady(Hashtable hashtable) {
        if (((String) hashtable.get("key")).equals("ok")) {
            closeCurrentPanel();
        }
    }

    @Override
    public final void onServerResponse(int status, DataTable dataTable, int requestId, String str) {
        super.onServerResponse(status, dataTable, requestId, str);
        // Only status 1 is handled; any other status leaves timers and player data unchanged. Ids
        // 2 to 4 answer the constructor's queries, while 53 to 64 equal the panel id that sent a
        // confirm request.
        if (status == 1) {
            switch (requestId) {
                case 2:
                    rewardExp.start(dataTable.getInt("dExp"));
                    rewardHome.start(dataTable.getInt("dHome"));
                    rewardArmy.start(dataTable.getInt("dArmy"));
                    return;
                case 3:
                    OfficerTemplate.loadFrom(dataTable, GameView.getLogic().getPlayerInfo());
                    // The deadline is read from the freshly loaded record, and refreshUi followed
                    // by loadHitAreas repeats the constructor's order so frames and hit areas
                    // match the new state.
                    rewardExp.start(playerData.getAngerDeadline());
                    refreshUi();
                    loadHitAreas(overlaySprite);
                    needsRedraw = true;
                    return;
                case 4:
                    rewardExp.start(dataTable.getInt("hero_last"));
                    return;
                case 0:
                // Ids 0 and 1 reload the logic's shared Resources from the reply.
                case 1:
                    Resources.load(dataTable, GameView.getLogic().getResources());
                    return;
                case 53:
                    OfficerTemplate.loadFrom(dataTable, GameView.getLogic().getPlayerInfo());
                    GameView.push(new ConfirmDialog(this, this, "\u60a8\u7684\u5c06\u9886\u5df2\u5347\u81f3" + playerData.getLevel() + "\u7ea7!!"));
                    return;
                case 57:
                    OfficerTemplate.loadFrom(dataTable, GameView.getLogic().getPlayerInfo());
                    GameView.push(new ConfirmDialog(this, this, "\u606d\u559c\uff0c\u60a8\u7684\u5c06\u9886\u653b\u51fb\u529b\u52a0\u70b9\u6210\u529f\u3002"));
                    return;
                case 59:
                    OfficerTemplate.loadFrom(dataTable, GameView.getLogic().getPlayerInfo());
                    GameView.push(new ConfirmDialog(this, this, "\u606d\u559c\uff0c\u60a8\u7684\u5c06\u9886\u9632\u5fa1\u529b\u52a0\u70b9\u6210\u529f\u3002"));
                    return;
                case 61:
                    OfficerTemplate.loadFrom(dataTable, GameView.getLogic().getPlayerInfo());
                    GameView.push(new ConfirmDialog(this, this, "\u606d\u559c\uff0c\u60a8\u7684\u5c06\u9886\u653f\u52a1\u52a0\u70b9\u6210\u529f\u3002"));
                    return;
                case 63:
                    OfficerTemplate.loadFrom(dataTable, GameView.getLogic().getPlayerInfo());
                    // A dialog appears only if the reloaded anger state is non-zero; otherwise the
                    // panel stays open with no message.
                    if (playerData.getAngerState() != 0) {
                        GameView.push(new ConfirmDialog(this, this, "\u60a8\u5df2\u5f00\u542f\u65e0\u53cc\u72b6\u6001\u3002\u5404\u9879\u5c5e\u6027\u5c06\u83b7\u5f97\u52a0\u6210\u3002"));
                        return;
                    }
                    return;
                case 64:
                    // The reply text is shown in a dialog.
                    GameView.push(new ConfirmDialog(this, this, dataTable.getString("desc")));
                    return;
                case 141:
                    OfficerTemplate.loadFrom(dataTable, GameView.getLogic().getPlayerInfo());
                    GameView.push(new ConfirmDialog(this, this, "\u606d\u559c\uff0c\u60a8\u7684\u5c06\u9886\u6d17\u70b9\u6210\u529f\u3002"));
                    return;
                default:
                    return;
            }
        }
    }
}
