/*
 * Result callback used with the hero picker. It always pops the top layer first, then, only when
 * the listing is non-null, pushes a HeroTrainPage over whatever layer is now on top.
 */
package com.lanbebex.dragonsanguo.logic;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.data.GeneralListing;
import com.lanbebex.dragonsanguo.army.ui.HeroTrainPage;

final class GameCallback implements ResultCallback {
    private GameController owner;

    GameCallback(GameController owner) {
        this.owner = owner;
    }

    public final void deliverResult(GeneralListing result) {
        GameView.pop();
        if (result != null) {
            GameView.push(new HeroTrainPage(result, GameView.peek()));
        }
    }
}
