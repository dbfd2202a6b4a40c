/*
 * Menu for the reward area. Hit area 0 closes it, areas 1 to 8 open the item list for sections 0
 * to 7, and area 9 starts the payment activity. Painting is left to the base class; the two extra
 * sprites are created in the constructor and released in exit.
 */
package com.lanbebex.dragonsanguo.reward;

import android.content.Intent;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.base.MainActivity;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.logic.CityMapView;
import com.lanbebex.dragonsanguo.logic.PaymentTypeActivity;
import com.lanbebex.dragonsanguo.logic.WorldMap;
import app.graphics.Painter;

public final class RewardMenuPage extends AbstractPanel
{
    public RewardMenuPage(Layer layer)
    {
        super(layer, (short)25);
        // The layer is made visible only when the view on top is the city map or the world map;
        // otherwise its visibility is left as it is.
        if ((GameView.peek() instanceof CityMapView)) {
            layer.setVisible(true);
        }
        else if ((GameView.peek() instanceof WorldMap))
        {
            layer.setVisible(true);
        }

        loadHitAreas(this.mainSprite);
        // Sets panelId to 25 again, the same id passed to the base constructor, and both sprites
        // below are built from it.
        this.panelId = 25;
        this.overlaySprite = new FrameAnimator(this.panelId, 2);
        this.subSprite = new FrameAnimator(this.panelId, 1);
    }

    @Override
    public final void exit()
    {
        this.overlaySprite.release();
        this.overlaySprite = null;
        this.subSprite.release();
        this.subSprite = null;
    }

    @Override
    public final void update(int key, int x, int y)
    {
        super.update(key, x, y);
        // Areas are tested in order and only the first match acts. The section passed to
        // TroopListPage is the area index minus one.
        if (isInScreenRect(x, y, getHitArea(0)))
            closeCurrentPanel();
        else if (isInScreenRect(x, y, getHitArea(1)))
            GameView.push(new TroopListPage(this, 0));
        else if (isInScreenRect(x, y, getHitArea(2)))
            GameView.push(new TroopListPage(this, 1));
        else if (isInScreenRect(x, y, getHitArea(3)))
            GameView.push(new TroopListPage(this, 2));
        else if (isInScreenRect(x, y, getHitArea(4)))
            GameView.push(new TroopListPage(this, 3));
        else if (isInScreenRect(x, y, getHitArea(5)))
            GameView.push(new TroopListPage(this, 4));
        else if (isInScreenRect(x, y, getHitArea(6)))
            GameView.push(new TroopListPage(this, 5));
        else if (isInScreenRect(x, y, getHitArea(7)))
            GameView.push(new TroopListPage(this, 6));
        else if (isInScreenRect(x, y, getHitArea(8)))
            GameView.push(new TroopListPage(this, 7));
        else if (isInScreenRect(x, y, getHitArea(9)))
        {
            // Starts a separate Android activity from the main activity instance, leaving the game
            // view.
            Intent intent = new Intent(MainActivity.instance, PaymentTypeActivity.class);
            MainActivity.instance.startActivity(intent);
        }
    }

    @Override
    public final void paint(Painter g)
    {
        super.paint(g);
    }
}
