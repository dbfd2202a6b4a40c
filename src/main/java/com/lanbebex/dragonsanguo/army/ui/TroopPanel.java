/*
 * Lets the player enter two values, pick one of four formations and optionally a general, then
 * pushes ArmyMarchScreen.createMarch with those choices. Touches go to the numeric inputs while
 * either is enabled, and otherwise to the hit areas loaded from subSprite. The formation is held
 * twice, as a cursor frame for drawing and as formationIndex, which refreshUi derives and must
 * recompute after every frame change.
 */
package com.lanbebex.dragonsanguo.army.ui;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.NumberInput;

public final class TroopPanel extends AbstractPanel {
    /**
     * Set only by refreshUi from the cursor frame.
     */
    private int formationIndex;
    private NumberInput rightPanel;
    private NumberInput leftPanel;
    private FrameAnimator cursorSprite;
    /**
     * Package-visible; while null, the march is created with a null id and paint shows the order's
     * name.
     */
    MapMarker selectedGeneral;

    public TroopPanel(Layer layer1) {
        super(layer1, (short) 125);
        subSprite = new FrameAnimator(panelId);
        cursorSprite = new FrameAnimator(panelId);
        // Built from the world's width and height; their values become the first two createMarch
        // arguments.
        leftPanel = new NumberInput(GameController.worldWidth, false);
        rightPanel = new NumberInput(GameController.worldHeight, false);
        mainSprite.setFrame(0);
        cursorSprite.setStartFrame(2);
        cursorSprite.setMaxFrame(5);
        cursorSprite.setFrame(2);
        subSprite.setFrame(1);
        loadHitAreas(subSprite);
        refreshUi();
    }

    private void refreshUi() {
        // Frames 2, 3, 4 and 5 map to indices 1, 2, 4 and 3, so the last two are swapped; any
        // other frame falls back to 1.
        switch (cursorSprite.getFrame()) {
            case 2:
                formationIndex = 1;
                break;
            case 3:
                formationIndex = 2;
                break;
            case 4:
                formationIndex = 4;
                break;
            case 5:
                formationIndex = 3;
                break;
            default:
                formationIndex = 1;
                break;
        }
    }

    @Override
    public final void exit() {
        super.exit();
        if (cursorSprite != null) {
            cursorSprite.release();
            cursorSprite = null;
        }
    }

    @Override
    public final void update(int i, int x, int y) {
        // An enabled input receives every touch, including ones outside it, and super.update is
        // skipped.
        if (leftPanel.isEnabled() || rightPanel.isEnabled()) {
            leftPanel.handleTouch(x, y);
            rightPanel.handleTouch(x, y);
        } else {
            super.update(i, x, y);
            // Coordinates of -1 skip all hit tests.
            if (x != -1 && y != -1) {
                if (isInScreenRect(x, y, getHitArea(9))) {
                    // Hit area 9 shows the parent again and pops this panel, the same steps
                    // ResumeCallback takes for EquipmentPanel.
                    parent.setVisible(true);
                    GameView.pop();
                } else if (isInScreenRect(x, y, getHitArea(8))) {
                    String id = null;
                    if (selectedGeneral != null) {
                        id = selectedGeneral.getId();
                    }
                    GameView.push(ArmyMarchScreen.createMarch(leftPanel.getValue(), rightPanel.getValue(), formationIndex, id, this));
                } else if (isInScreenRect(x, y, getHitArea(3))) {
                    cursorSprite.setFrame(2);
                    refreshUi();
                } else if (isInScreenRect(x, y, getHitArea(4))) {
                    cursorSprite.setFrame(3);
                    refreshUi();
                } else if (isInScreenRect(x, y, getHitArea(5))) {
                    cursorSprite.setFrame(4);
                    refreshUi();
                } else if (isInScreenRect(x, y, getHitArea(6))) {
                    cursorSprite.setFrame(5);
                    refreshUi();
                } else if (isInScreenRect(x, y, getHitArea(0))) {
                    leftPanel.setEnabled(true);
                } else if (isInScreenRect(x, y, getHitArea(1))) {
                    rightPanel.setEnabled(true);
                } else if (isInScreenRect(x, y, getHitArea(7))) {
                    // Hit area 7 opens a LegionListPage with a SecondaryPickListener built around
                    // this panel.
                    SecondaryPickListener listener = new SecondaryPickListener(this);
                    GameView.push(new LegionListPage(listener, this, (byte) 0));
                }
            }
        }
    }

    @Override
    public final void paint(Painter painter) {
        super.paint(painter);
        leftPanel.draw(painter, getHitArea(0));
        rightPanel.draw(painter, getHitArea(1));
        // cursorSprite is null after exit, hence the check.
        if (cursorSprite != null) {
            cursorSprite.draw(painter);
        }
        if (selectedGeneral != null) {
            DrawUtil.drawTextCentered(painter, selectedGeneral.getCityName(), getHitArea(2), 16777088);
        } else {
            DrawUtil.drawTextCentered(painter, GameView.getLogic().getOrder().getCName(), getHitArea(2), 16777088);
        }
    }

    @Override
    public final void onServerResponse(int status, DataTable dataTable, int requestId, String str) {
        super.onServerResponse(status, dataTable, requestId, str);
    }
}
