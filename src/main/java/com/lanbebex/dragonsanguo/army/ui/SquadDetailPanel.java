/*
 * Shows a squad's soldier list and its following hero, and can hand the squad to ArmyMarchScreen.
 * The constructor adjusts sprite frames per panel id and, except for panel 37 which opens a
 * UseItemPage instead, requests the squad details under request id 0. onServerResponse turns the
 * reply into sorted entries and an optional GeneralListing, which paint then draws. setCursor,
 * setMode and setTier store the values the confirm action passes to ArmyMarchScreen.createSquad,
 * so they must be called before confirm to take effect.
 */
package com.lanbebex.dragonsanguo.army.ui;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.GeneralListing;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.reward.UseItemPage;

import java.util.Hashtable;
import java.util.Vector;

public final class SquadDetailPanel extends AbstractPanel {
    /**
     * Set by setTier and passed to createSquad on confirm; stays 0 until set.
     */
    private int selectedTier;
    private int cursorX;
    private int cursorY;
    /**
     * Null until the first server reply, and paint draws nothing until then. Each element is a
     * Hashtable holding Integer values under "type" and "count".
     */
    private Vector entries;
    private boolean hasHero;
    private GeneralListing heroInfo;
    private int mode;
    private int squadIndex;
    private String squadId;
    private FrameAnimator iconSprite;

    SquadDetailPanel(Layer layer1, short panelId, String s, int i) {
        super(layer1, panelId);
        mainSprite.setSequence(0);
        mainSprite.setFrame(1);
        squadIndex = i;
        squadId = s;
        short[] seq = AbstractPanel.findRow(panelId);
        subSprite = new FrameAnimator(panelId);
        overlaySprite = new FrameAnimator(panelId);
        subSprite.setFrame(seq[3]);
        overlaySprite.setFrame(seq[4]);
        // One icon sprite, drawn again for every list row.
        iconSprite = new FrameAnimator((short) 39);
        iconSprite.setSequence(2);
        iconSprite.setFrame(3);
        // Frames are offsets from the row defaults; e.g. panel 34 with squad index 0 uses seq[3] -
        // 1 and seq[4] + 2, while any other index keeps the sub frame and uses seq[4] + 1.
        switch (panelId) {
            case 34:
                mainSprite.setFrame(1);
                if (i == 0) {
                    subSprite.setFrame(seq[3] - 1);
                    overlaySprite.setFrame(seq[4] + 2);
                } else {
                    overlaySprite.setFrame(seq[4] + 1);
                }
                break;
            case 35:
                subSprite.setFrame(14);
                overlaySprite.setFrame(seq[4] + 1);
                break;
            case 36:
                subSprite.setFrame(seq[3] - 1);
                overlaySprite.setFrame(seq[4] + 1);
                break;
            case 38:
                subSprite.setFrame(seq[3] - 1);
                overlaySprite.setFrame(seq[4] + 1);
                break;
            case 39:
                subSprite.setFrame(seq[3] - 1);
                overlaySprite.setFrame(seq[4] + 1);
                break;
        }
        if (panelId == 37) {
            GameView.push(new UseItemPage(this, 4, 2, "", false));
        } else {
            // The reply handler ignores the request id and parses any non-null table.
            buffer = new StringBuffer("&comtype=1037");
            buffer.append("&squid=" + s);
            sendRequest(this, buffer.toString(), 0);
        }
    }

    @Override
    public final void exit() {
        super.exit();
        if (iconSprite != null) {
            iconSprite.release();
            iconSprite = null;
        }
    }

    protected final void setCursor(int x, int y) {
        cursorX = x;
        cursorY = y;
    }

    @Override
    public final void update(int i, int x, int y) {
        super.update(i, x, y);
        if (mainSprite != null) {
            // Marker 3 closes the panel; marker 2 becomes the confirm action 45.
            if (isInScreenRect(x, y, mainSprite.getMarker(3))) {
                closeCurrentPanel();
            } else if (isInScreenRect(x, y, mainSprite.getMarker(2))) {
                i = 45;
            }
            // 45 is the confirm action
            if (i == 45) {
                // Only panel 35, and panel 34 with a non-zero squad index, reach createSquad;
                // panel 34 closes itself first, so GameView.peek() is evaluated after that close.
                // All other panels return.
                switch (panelId) {
                    case 34:
                        if (squadIndex != 0) {
                            closeCurrentPanel();
                            break;
                        }
                        return;
                    case 35:
                        break;
                    default:
                        return;
                }
                GameView.push(ArmyMarchScreen.createSquad(cursorX, cursorY, mode, selectedTier, squadId, GameView.peek()));
            }
        }
    }

    @Override
    public final void paint(Painter painter) {
        super.paint(painter);
        if (entries != null) {
            DrawUtil.drawText(painter, "武将", 65, 84, 65280, 0);
            if (hasHero && heroInfo != null) {
                DrawUtil.drawText(painter, heroInfo.getName(), 170, 84, 16777215, 0);
            } else {
                DrawUtil.drawText(painter, "未跟随", 170, 84, 16777215, 0);
            }
            // Rows are 22 pixels apart: for row 2 the icon is at y 68, the name at 150 and the
            // count at 159.
            for (int i = 0; i < entries.size(); i++) {
                if (entries != null) {
                    Hashtable scci = (Hashtable) entries.elementAt(i);
                    // The values were stored as Integer, so toString and parseInt recover them.
                    int type = Integer.parseInt(scci.get("type").toString());
                    int count = Integer.parseInt(scci.get("count").toString());
                    iconSprite.drawAtY(painter, i * 22 + 24);
                    DrawUtil.drawText(painter, GameData.getSoldierName(type), 60, i * 22 + 106, 16776960, 0);
                    DrawUtil.drawNumberString(painter, 7, "" + count, 185, i * 22 + 115, 33);
                }
            }
        }
    }

    @Override
    public final void onServerResponse(int status, DataTable dataTable, int requestId, String str) {
        super.onServerResponse(status, dataTable, requestId, str);
        // The status is not checked; any non-null table replaces entries and the hero flag.
        if (dataTable != null) {
            int counts = dataTable.sizeOf("SCI");
            entries = new Vector(counts);
            if (dataTable.getInt("heroCount") > 0) {
                hasHero = true;
            } else {
                hasHero = false;
            }
            for (int j = 0; j < counts; j++) {
                Hashtable scci = new Hashtable();
                // Keys follow the pattern SCI.<index>.type, e.g. SCI.0.type and SCI.0.count for
                // the first row.
                scci.put("type", new Integer(dataTable.getInt("SCI." + j + ".type")));
                scci.put("count", new Integer(dataTable.getInt("SCI." + j + ".count")));
                entries.addElement(scci);
            }
            // Sorted by type so rows are drawn in type order, not reply order.
            TextUtils.sortByKey(entries, "type");
            // heroInfo is rebuilt only when heroCount is positive; otherwise hasHero is false and
            // paint shows the fixed text instead.
            if (hasHero) {
                heroInfo = new GeneralListing();
                heroInfo.setCityName(dataTable.getString("HI.cityName"));
                heroInfo.setGeneralId(dataTable.getInt("HI.gid"));
                heroInfo.setLevel(dataTable.getInt("HI.lv"));
                heroInfo.setName(dataTable.getString("HI.name"));
                heroInfo.setStateDesc(dataTable.getString("HI.stateDesc"));
                heroInfo.setX(dataTable.getInt("HI.x"));
                heroInfo.setY(dataTable.getInt("HI.y"));
            }
        }
    }

    public final void setMode(int i) {
        mode = i;
    }

    public final void setTier(int i) {
        selectedTier = i;
    }
}
