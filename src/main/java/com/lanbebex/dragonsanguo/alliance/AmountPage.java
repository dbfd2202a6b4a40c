/*
 * Shows two numbers and two buttons that each open a march list for targetId, passing on the
 * choice set through setChoice. A third button closes the panel.
 */
package com.lanbebex.dragonsanguo.alliance;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.DrawUtil;

public final class AmountPage extends AbstractPanel {
    private int choice;
    private int firstValue;
    private int secondValue;
    private int targetId;

    public AmountPage(Layer parent, int i, int j, int k) {
       super(parent, (short)88);
	   overlaySprite = new FrameAnimator((short)88, 1);
       firstValue = i;
       secondValue = j;
       targetId = k;
	   loadHitAreas(overlaySprite);
    }

    @Override
    public final void update(int i, int j, int k) {
        // Touches are ignored until the overlay sprite exists. Its hit areas 2 to 4 are the close
        // button and the two march buttons.
        if(overlaySprite != null){
            super.update(i, j, k);
            // The second MarchListPanel argument, 0 or 1, tells which button opened it.
            if(isInScreenRect(j, k, getHitArea(3)))
                GameView.push(new MarchListPanel(this, 0, choice, targetId, null) );
            else
			if(isInScreenRect(j, k, getHitArea(4)))
				GameView.push(new MarchListPanel(this, 1, choice, targetId, null) );
			else
			if(isInScreenRect(j, k, getHitArea(2)))
				closeCurrentPanel();
		}
    }

    @Override
    public final void paint(Painter painter) {
		super.paint(painter);
		DrawUtil.drawNumberInRect(painter, 5, "" + firstValue, getHitArea(0));
		DrawUtil.drawNumberInRect(painter, 5, "" + secondValue, getHitArea(1));
    }

    /**
     * Must be called before a march button is pressed if the choice is to differ from the default
     * 0.
     */
    public final void setChoice(int i){
		choice = i;
	}
}
