/*
 * Shows the upgrade figures for one alliance city slot and opens a token page for it. The
 * constructor picks the page sprite from cityId and loads hit areas from the footer sprite. paint
 * writes the slot values and UnionUpgrade values into hit areas 0..5, while update treats areas 6
 * and 7 as buttons.
 */
package com.lanbebex.dragonsanguo.alliance;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.UnionUpgrade;
import com.lanbebex.dragonsanguo.data2.DrawUtil;

/**
 * Panel 93; paint reads cityData on every frame, so it must not be null.
 */
public final class CityInfoPage extends AbstractPanel {

    //<editor-fold defaultstate="collapsed" desc="Variables">
    private FrameAnimator headerSprite;
    private FrameAnimator pageSprite;
    private FrameAnimator footerSprite;
    private UnionUpgrade cityData;
    private int cityId;
    private int slotX;
    private int slotY;
    //</editor-fold>

    /** Creates a new instance of CityInfoPage */
    CityInfoPage(int cityId, int slotX, int slotY, UnionUpgrade cityData, Layer parent) {
        super(parent, (short) 93);
        this.slotX = slotX;
        this.slotY = slotY;
        this.cityId = cityId;
        this.cityData = cityData;
        headerSprite = new FrameAnimator((short) 93, 1);
        // The page sequence is cityId + 3, so each city id has its own sequence; for example, id 2
        // uses sequence 5.
        pageSprite = new FrameAnimator((short) 93, cityId + 3);
        footerSprite = new FrameAnimator((short) 93, 9);
        // Hit areas come from the footer sprite: areas 0..5 are value boxes, and 6 and 7 are the
        // buttons update tests.
        loadHitAreas(footerSprite);
    }

    @Override
    public final void exit() {
        super.exit();
    }

    @Override
    public final void update(int keyCode, int touchX, int touchY) {
        super.update(keyCode, touchX, touchY);
        if (isInScreenRect(touchX, touchY, getHitArea(6))) {
            TigerTokenPage tokenPage = new TigerTokenPage(0, this);
            // The token page learns which city to act on through its type index.
            tokenPage.setTypeIndex(cityId);
            GameView.push(tokenPage);
        } else if (isInScreenRect(touchX, touchY, getHitArea(7))) {
            closeCurrentPanel();
        }
    }

    @Override
    public final void paint(Painter g) {
        super.paint(g);
        headerSprite.draw(g);
        footerSprite.draw(g);
        // The page sprite is drawn last, over the header and footer.
        pageSprite.draw(g);
        // slotX and slotY fill areas 0 and 5, and the UnionUpgrade values fill areas 1..4.
        DrawUtil.drawNumberInRect(g, 0, String.valueOf(this.slotX), getHitArea(0));
        DrawUtil.drawNumberInRect(g, 2, String.valueOf(this.cityData.getExp()), getHitArea(1));
        DrawUtil.drawNumberInRect(g, 0, String.valueOf(this.cityData.getLevel()), getHitArea(2));
        DrawUtil.drawNumberInRect(g, 2, String.valueOf(this.cityData.getUnionAddOn()), getHitArea(3));
        DrawUtil.drawNumberInRect(g, 2, String.valueOf(this.cityData.getPlayerAddOn()), getHitArea(4));
        DrawUtil.drawNumberInRect(g, 0, String.valueOf(this.slotY), getHitArea(5));
    }
}
