/*
 * Shows a scrollable list of army marches fetched from the server, with a variant for each panel
 * ID from 34 to 39. The constructor picks the row background frames and the request type for the
 * panel ID and sends the first request. onServerResponse replaces the list, and for panels 36–39
 * it also starts one countdown per entry. update scrolls the selection, schedules a re-request
 * when a countdown has ended and opens a SquadDetailPanel for the selected entry. paint draws at
 * most two entries around the selection.
 */
package com.lanbebex.dragonsanguo.army.ui;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.data.MarchInfo;
import com.lanbebex.dragonsanguo.data2.CountdownTimer;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;

public final class ArmyPanel extends AbstractPanel {

    /**
     * Entries from the last successful response, replaced on every response that carries a table;
     * null before the first load or when MarchInfo.loadMarches returns null.
     */
    private MarchInfo[] teams;

    /**
     * Index into teams of the highlighted entry; update keeps it within 0..teams.length-1 and
     * onServerResponse clamps it after each reload.
     */
    private int selected = 0;
    /**
     * Set when a refresh has been scheduled, so that ended countdowns do not restart refreshTimer
     * on every update; it is cleared only when a response yields a non-null list.
     */
    private boolean refreshPending = false;
    /**
     * Parallel to teams, one timer per entry started from its deadline; created only for panels
     * 36–39, and paint reads it only on those panels.
     */
    private CountdownTimer[] ctimer;
    /**
     * Delay before re-requesting the list; non-null only from scheduling until the request is
     * sent.
     */
    private CountdownTimer refreshTimer;

    /**
     * Country icons, indexed 0, 1 and 2 by the three country-name matches in paint.
     */
    private BitmapImage[] wswImages;

    /**
     * Row backgrounds from animator 39, sequence 2: prevPanel for unselected rows and currPanel
     * for the selected row.
     */
    private FrameAnimator prevPanel;
    private FrameAnimator currPanel;

    public ArmyPanel(final Layer layer, final short panelID) {
        super(layer, panelID);

        mainSprite.setSequence(0);
        // Frames 3 and 4 of this panel's table row become the sub and overlay sprite frames.
        final short[] row = AbstractPanel.findRow(panelID);
        subSprite = new FrameAnimator(panelID);
        overlaySprite = new FrameAnimator(panelID);
        subSprite.setFrame(row[3]);
        overlaySprite.setFrame(row[4]);

        // Panels 36–39 use frames 2 and 5, and panels 34 and 35 use frames 6 and 7; any other ID
        // leaves both animators null.
        switch (panelID) { // 列表项背景帧：普通项与选中项
            case 36:
            case 37:
            case 38:
            case 39:
                prevPanel = new FrameAnimator((short) 39);
                prevPanel.setSequence(2);
                prevPanel.setFrame(2);
                currPanel = new FrameAnimator((short) 39);
                currPanel.setSequence(2);
                currPanel.setFrame(5);
                break;
            case 34:
            case 35:
                prevPanel = new FrameAnimator((short) 39);
                prevPanel.setSequence(2);
                prevPanel.setFrame(6);
                currPanel = new FrameAnimator((short) 39);
                currPanel.setSequence(2);
                currPanel.setFrame(7);
                break;
        }
        wswImages = GameData.getWswImages();

        // The same ID-to-request mapping is repeated in update for refreshes, so the two switches
        // must be kept in step.
        switch (panelID) { // 按面板类型选择请求类型
            case 36:
                buffer = new StringBuffer("&comtype=1031");
                break;
            case 37:
                buffer = new StringBuffer("&comtype=1032");
                break;
            case 38:
                buffer = new StringBuffer("&comtype=1033");
                break;
            case 39:
                buffer = new StringBuffer("&comtype=1034");
                break;
            case 34:
                buffer = new StringBuffer("&comtype=1035");
                break;
            case 35:
                buffer = new StringBuffer("&comtype=1036");
                break;
        }
        closeOnExit = true;
        // Request id 0 marks the initial load; refreshes from update use 1.
        sendRequest(this, buffer.toString(), 0);
    }

    @Override
    public final void exit() {
        // The superclass is exited first, and then this panel's own animators are released and
        // nulled so that a second exit skips them.
        super.exit();
        if (prevPanel != null) {
            prevPanel.release();
            prevPanel = null;
        }
        if (currPanel != null) {
            currPanel.release();
            currPanel = null;
        }
        wswImages = null;
    }

    @Override
    public final void update(int trigger, final int x, final int y) {
        // Each pass over all timers schedules at most one refresh; once refreshPending is set, no
        // later ended timer creates a new refreshTimer until a loaded list resets the flag.
        if (ctimer != null) {
            for (int i = 0; i < ctimer.length; i++) {
                if (i != selected) {
                    ctimer[i].getRemainingSeconds();
                }
                // 有倒计时结束时，5秒后重新请求列表
                if (!ctimer[i].isRunning() && !refreshPending) {
                    refreshPending = true;
                    refreshTimer = new CountdownTimer();
                    refreshTimer.start(5);
                }
            }
        }
        // Fires once the 5-second delay has run out; nulling refreshTimer afterwards keeps the
        // request from being sent again on the next update.
        if (refreshTimer != null && !refreshTimer.isRunning()) {
            switch (panelId) {
                case 36:
                    buffer = new StringBuffer("&comtype=1031");
                    break;
                case 37:
                    buffer = new StringBuffer("&comtype=1032");
                    break;
                case 38:
                    buffer = new StringBuffer("&comtype=1033");
                    break;
                case 39:
                    buffer = new StringBuffer("&comtype=1034");
                    break;
                case 34:
                    buffer = new StringBuffer("&comtype=1035");
                    break;
                case 35:
                    buffer = new StringBuffer("&comtype=1036");
                    break;
            }
            closeOnExit = true;
            sendRequest(this, buffer.toString(), 1);
            refreshTimer = null;
        }
        // The superclass handles input first, and then this panel's markers are tested against the
        // same x and y.
        super.update(trigger, x, y);

        if (mainSprite != null) {

            // Marker 0 moves the selection up and stops at the first entry, so with selected 0 it
            // does nothing.
            if (isInScreenRect(x, y, mainSprite.getMarker(0))) {
                if (selected > 0) {
                    selected--;
                }
            } else if (isInScreenRect(x, y, mainSprite.getMarker(1))) {
                // The down marker does nothing until a list has loaded.
                if (teams != null && selected < teams.length - 1) {
                    selected++;
                }
            } else if (isInScreenRect(x, y, mainSprite.getMarker(2))) {
                // Marker 2 rewrites trigger to 45, which makes it act the same as a trigger of 45
                // passed in by the caller.
                trigger = 45;

            } else if (isInScreenRect(x, y, mainSprite.getMarker(3))) {
                // Marker 3 closes this panel, and the detail check below still runs in the same
                // call.
                closeCurrentPanel();
            }

            // The detail panel gets the selected entry's squad id and index, its getTx and getTy
            // values as mode and tier, and its getX and getY values as the cursor, and is then
            // pushed onto the view stack.
            if (trigger == 45 && teams != null) { // 跳转到选中部队的详细信息
                final SquadDetailPanel p2 = new SquadDetailPanel(this, panelId,
                        teams[selected].getSquadId(), selected);
                p2.setMode(teams[selected].getTx());
                p2.setTier(teams[selected].getTy());
                p2.setCursor(teams[selected].getX(), teams[selected].getY());
                GameView.push(p2);
            }
        }
    }

    @Override
    public final void paint(final Painter g) {
        super.paint(g);

        // Nothing is drawn from the list until a response has filled teams.
        if (teams != null) {
            // 最多显示两项：选中项及其前一项（选中第一项时为后一项）
            int offset = 0;
            if (selected > 0) {
                offset = selected - 1;
            }

            // The i < teams.length test keeps a single-entry list to one row; i + offset never
            // passes the last index because selected is clamped to teams.length-1.
            for (int i = 0; i < 2 && i < teams.length; i++) {
                // Both values feed only the panel-36 label choice, which compares the entry's
                // target name with the player's name.
                final String countryName = GameView.getLogic().getOrder().getCName();
                final String name = teams[i + offset].getTargetName();

                // An unselected row above the selection uses the prevPanel frame at i*38 and shows
                // only the target, the country and the getTx/getTy pair.
                if (i + offset < selected) {
                    // On panels 34 and 35 the country appears here as text at x 28, while the
                    // selected and following rows show it as an icon.
                    if (this.panelId == 34 || this.panelId == 35) {
                        prevPanel.drawAtY(g, i * 38);
                        DrawUtil.drawTextCentered(g, "驻守目标", new short[]{163, (short) ((i * 38) + 99), 51, 12}, 0xffcc00);
                        DrawUtil.drawTextCentered(g, teams[i + offset].getTargetName(),
                                new short[]{56, (short) ((i * 38) + 86), 100, 15}, 0xffff00);
                        DrawUtil.drawTextCentered(g, teams[i + offset].getCountryName(),
                                new short[]{28, (short) ((i * 38) + 86), 17, 17}, 0xffff00);

                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getTx(), 80, (i * 38) + 112, 33);
                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getTy(), 127, (i * 38) + 112, 33);

                    } else if (this.panelId == 36 || this.panelId == 37
                            || this.panelId == 38 || this.panelId == 39) {
                        prevPanel.drawAtY(g, i * 38);
                        if (this.panelId == 39 || this.panelId == 38) {
                            DrawUtil.drawTextCentered(g, "增援方", new short[]{163, (short) ((i * 38) + 99), 51, 12}, 0xffcc00);
                        } else if (this.panelId == 36) {
                            System.out.println();
                            // On panel 36 a name ending in the player's city name is shown as
                            // returning home. Any other name is shown as under attack.
                            if (name.endsWith(countryName)) {
                                DrawUtil.drawTextCentered(g, "回城", new short[]{163, (short) ((i * 38) + 99), 51, 12}, 0xffcc00);
                            } else {
                                DrawUtil.drawTextCentered(g, "被进攻", new short[]{163, (short) ((i * 38) + 99), 51, 12}, 0xffcc00);
                            }
                        } else {
                            DrawUtil.drawTextCentered(g, "被进攻", new short[]{163, (short) ((i * 38) + 99), 51, 12}, 0xffcc00);
                        }
                        DrawUtil.drawTextCentered(g, teams[i + offset].getTargetName(),
                                new short[]{27, (short) ((i * 38) + 86), 120, 15}, 0xffff00);
                        // Only the three exact country names match; any other value leaves wsw at
                        // -1 and no icon is drawn.
                        int wsw = -1;
                        final String info = teams[i + offset].getCountryName();
                        if ("魏".equals(info)) {
                            wsw = 0;
                        } else if ("蜀".equals(info)) {
                            wsw = 1;
                        } else if ("吴".equals(info)) {
                            wsw = 2;
                        }
                        if (wsw != -1) {
                            DrawUtil.drawImage(g, wswImages[wsw], 156, (short) ((i * 38) + 88), 20);
                        }

                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getTx(), 80, (i * 38) + 112, 33);
                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getTy(), 127, (i * 38) + 112, 33);
                    }
                } else if (i + offset == selected) {

                    // On panels 34 and 35 only the label at y 99 differs: panel 34 and panel 35
                    // each have their own text.
                    if (this.panelId == 34 || this.panelId == 35) {
                        currPanel.drawAtY(g, i * 38);
                        if (this.panelId == 34) {
                            DrawUtil.drawTextCentered(g, "驻守目标", new short[]{163, (short) ((i * 38) + 99), 51, 12}, 0xffcc00);
                        } else {
                            DrawUtil.drawTextCentered(g, "外派地点", new short[]{163, (short) ((i * 38) + 99), 51, 12}, 0xffcc00);
                        }
                        DrawUtil.drawTextCentered(g, teams[i + offset].getTargetName(),
                                new short[]{56, (short) ((i * 38) + 86), 100, 15}, 0xffff00);

                        int wsw = -1;
                        final String info = teams[i + offset].getCountryName();
                        if ("魏".equals(info)) {
                            wsw = 0;
                        } else if ("蜀".equals(info)) {
                            wsw = 1;
                        } else if ("吴".equals(info)) {
                            wsw = 2;
                        }
                        if (wsw != -1) {
                            DrawUtil.drawImage(g, wswImages[wsw], 28, (short) ((i * 38) + 88), 20);
                        }

                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getTx(), 80, (i * 38) + 112, 33);
                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getTy(), 127, (i * 38) + 112, 33);

                        DrawUtil.drawTextInRectAligned(g, teams[i + offset].getStartName(), new short[]{33, (short) ((i * 38) + 126), 100, 15}, 0xffff00, 0,
                                17);

                        DrawUtil.drawTextCentered(g, "部队归属", new short[]{163, (short) ((i * 38) + 140), 51, 12}, 0xffcc00);

                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getX(), 80, (i * 38) + 157, 33);
                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getY(), 127, (i * 38) + 157, 33);

                        g.setColor(0xFFFF00);
                        // The box is 80 high from y 86, so at i=0 it ends at 166, which is why the
                        // row after it is pushed down by 45.
                        g.strokeRect(24, (i * 38) + 86, 193, 80);
                    } else if (this.panelId == 36 || this.panelId == 37
                            || this.panelId == 38 || this.panelId == 39) {
                        // Panels 36–39 add the remaining time from ctimer below the coordinates,
                        // which is why their selected box is 97 high instead of 80.
                        currPanel.drawAtY(g, i * 38);
                        if (this.panelId == 39 || this.panelId == 38) {
                            DrawUtil.drawTextCentered(g, "增援方", new short[]{163, (short) ((i * 38) + 99), 51, 12}, 0xffcc00);
                        } else if (this.panelId == 36) {
                            if (name.endsWith(countryName)) {
                                DrawUtil.drawTextCentered(g, "回城", new short[]{163, (short) ((i * 38) + 99), 51, 12}, 0xffcc00);
                            } else {
                                DrawUtil.drawTextCentered(g, "被进攻", new short[]{163, (short) ((i * 38) + 99), 51, 12}, 0xffcc00);
                            }
                        } else {
                            DrawUtil.drawTextCentered(g, "被进攻", new short[]{163, (short) ((i * 38) + 99), 51, 12}, 0xffcc00);
                        }
                        DrawUtil.drawTextCentered(g, teams[i + offset].getTargetName(), new short[]{27, (short) ((i * 38) + 86), 120, 15}, 0xffff00);
                        int wsw = -1;
                        final String info = teams[i + offset].getCountryName();
                        if ("魏".equals(info)) {
                            wsw = 0;
                        } else if ("蜀".equals(info)) {
                            wsw = 1;
                        } else if ("吴".equals(info)) {
                            wsw = 2;
                        }
                        if (wsw != -1) {
                            DrawUtil.drawImage(g, wswImages[wsw], 156, (short) ((i * 38) + 88), 20);
                        }

                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getTx(), 80, (i * 38) + 112, 33);
                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getTy(), 127, (i * 38) + 112, 33);

                        DrawUtil.drawTextInRectAligned(g, teams[i + offset].getStartName(), new short[]{33, (short) ((i * 38) + 128), 100, 15}, 0xffff00, 0,
                                17);
                        DrawUtil.drawTextCentered(g, "出发地", new short[]{163, (short) ((i * 38) + 140), 51, 12}, 0xffcc00);
                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getX(), 80, (i * 38) + 157, 33);
                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getY(), 127, (i * 38) + 157, 33);
                        // The entry's countdown is read at paint time, so the shown time follows
                        // the timer without any stored value.
                        DrawUtil.drawTextCentered(g, TextUtils.formatTime(ctimer[i + offset].getRemainingSeconds()),
                                new short[]{87, (short) ((i * 38) + 167), 127, 18}, 0xffff00);

                        g.setColor(0xFFFF00);
                        // At i=0 the box ends at 86+97=183, and the following row at yoffset 100
                        // starts its content at 186.
                        g.strokeRect(24, (i * 38) + 86, 193, 97);
                    }

                } else {

                    if (this.panelId == 34 || this.panelId == 35) {
                        // With i=1 this gives 83, so the row's content starts at 169, just below
                        // the 80-high selected box.
                        int yoffset = (38 * i) + 45;
                        prevPanel.drawAtY(g, yoffset);
                        DrawUtil.drawTextCentered(g, "驻守目标", new short[]{163, (short) (yoffset + 99), 51, 12}, 0xffcc00);
                        DrawUtil.drawTextCentered(g, teams[i + offset].getTargetName(),
                                new short[]{56, (short) (yoffset + 86), 100, 15}, 0xffcc00);

                        int wsw = -1;
                        final String info = teams[i + offset].getCountryName();
                        if ("魏".equals(info)) {
                            wsw = 0;
                        } else if ("蜀".equals(info)) {
                            wsw = 1;
                        } else if ("吴".equals(info)) {
                            wsw = 2;
                        }
                        if (wsw != -1) {
                            DrawUtil.drawImage(g, wswImages[wsw], 28, (short) (yoffset + 88), 20);
                        }
                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getTx(), 80, yoffset + 112, 33);
                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getTy(), 127, yoffset + 112, 33);
                    } else if (this.panelId == 36 || this.panelId == 37
                            || this.panelId == 38 || this.panelId == 39) {
                        // With i=1 this gives 100, which clears the taller 97-high box that panels
                        // 36–39 draw for the selection.
                        int yoffset = (38 * i) + 62;
                        prevPanel.drawAtY(g, yoffset);

                        if (this.panelId == 39 || this.panelId == 38) {
                            DrawUtil.drawTextCentered(g, "增援方", new short[]{163, (short) (yoffset + 99), 51, 12}, 0xffcc00);
                        } else if (this.panelId == 36) {
                            if (name.endsWith(countryName)) {
                                DrawUtil.drawTextCentered(g, "回城", new short[]{163, (short) (yoffset + 99), 51, 12}, 0xffcc00);
                            } else {
                                DrawUtil.drawTextCentered(g, "被进攻", new short[]{163, (short) (yoffset + 99), 51, 12}, 0xffcc00);
                            }
                        } else {
                            DrawUtil.drawTextCentered(g, "被进攻", new short[]{163, (short) (yoffset + 99), 51, 12}, 0xffcc00);
                        }
                        DrawUtil.drawTextCentered(g, teams[i + offset].getTargetName(),
                                new short[]{27, (short) (yoffset + 86), 120, 15}, 0xffff00);
                        int wsw = -1;
                        final String info = teams[i + offset].getCountryName();
                        if ("魏".equals(info)) {
                            wsw = 0;
                        } else if ("蜀".equals(info)) {
                            wsw = 1;
                        } else if ("吴".equals(info)) {
                            wsw = 2;
                        }
                        if (wsw != -1) {
                            DrawUtil.drawImage(g, wswImages[wsw], 156, (short) (yoffset + 88), 20);
                        }
                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getTx(), 80, yoffset + 112, 33);
                        DrawUtil.drawNumberString(g, 8, "" + teams[i + offset].getTy(), 127, yoffset + 112, 33);
                    }
                }
            }
            // Position and size for the scroll indicator come from selected and teams.length; the
            // draw is skipped while teams is null.
            GameData.drawProgressBar(g, selected, teams.length, teams.length, 221, 84);
        }
    }

    @Override
    public final void onServerResponse(final int status, final DataTable dt,
                                       final int requestId, final String errorMessage) {
        // The superclass sees the response first; this panel only acts when a table came back.
        super.onServerResponse(status, dt, requestId, errorMessage);
        String warning = null;
        if (dt != null) {
            // The old list is replaced before the null check, so an empty response also stops
            // paint from drawing.
            teams = MarchInfo.loadMarches(dt);
            if (teams == null) {
                // With no entries the waiting indicator is hidden and a dialog with a
                // panel-specific message is pushed; panel 34 passes a null message.
                GameController.hideWaiting();
                switch (panelId) {
                    case 36:
                        warning = "您的军队暂无进攻行动。";
                        break;
                    case 37:
                        warning = "暂无其他军队对您进行进攻。";
                        break;
                    case 38:
                        warning = "您暂时没有调遣增援部队。";
                        break;
                    case 39:
                        warning = "暂时没有增援部队增援本城。";
                        break;
                    case 34:
                        warning = null;
                        break;
                    case 35:
                        warning = "暂无外派军队。";
                        break;
                }
                // refreshPending stays set on this path, so ended timers from the previous list
                // cannot schedule another refresh.
                GameView.push(new ConfirmDialog(GameView.peek(), null, warning));
            } else {
                switch (panelId) {
                    // Panel 34 preselects the first entry whose target name, up to its first ".",
                    // equals the player's name from getCName; with no match, selected keeps its
                    // previous value.
                    case 34:
                        final String countryName = GameView.getLogic().getOrder().getCName();
                        for (int i = 0; i < teams.length; i++) {
                            if (countryName.equals(TextUtils.split(teams[i].getTargetName(), ".")[0])) {
                                selected = i;
                                break;
                            }
                        }
                        break;
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                        // New timers replace the old array, so ctimer always matches the length of
                        // the current teams.
                        ctimer = new CountdownTimer[teams.length];
                        for (int i = 0; i < teams.length; i++) {
                            ctimer[i] = new CountdownTimer();
                            ctimer[i].start(teams[i].getDeadLine());
                        }
                        break;
                }
                // A shorter list than before would otherwise leave selected past the end; for
                // example, with selected 4 and three entries it becomes 2.
                if (selected >= teams.length) {
                    selected = teams.length - 1;
                }
                // Clearing the flag here lets ended timers in the new list schedule the next
                // refresh.
                refreshPending = false;
            }
        }
    }
}
