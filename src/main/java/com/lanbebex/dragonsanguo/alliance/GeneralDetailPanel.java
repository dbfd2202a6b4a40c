/*
 * Shows one general's troop counts. The constructor sends a comtype 1037 request keyed by the
 * squad id and shows the waiting indicator. onServerResponse fills stats with soldier type and
 * count pairs. paint draws a title, a deployed or not-deployed label, and a soldier name and count
 * for each stats entry.
 */
package com.lanbebex.dragonsanguo.alliance;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;

import java.util.Hashtable;

/**
 * 武将兵力详情页面
 */
public final class GeneralDetailPanel extends AbstractPanel {
  private Layer game;

  private int category = 1;

  private int deployed;

  private String generalName;

  private FrameAnimator header;

  private int commType = 1037;

  /**
   * Keys are soldier type codes as strings and values are Integer counts; only onServerResponse
   * fills it.
   */
  private Hashtable stats;

  public GeneralDetailPanel(Layer parent, int mode, String id, String name) {
    super(parent, (short) 87);

    overlaySprite = new FrameAnimator((short) 87, 9);
    subSprite = new FrameAnimator((short) 87, 12);
    if (mode == 0) {
      header = new FrameAnimator((short) 87, 11);
    } else {
      header = new FrameAnimator((short) 87, 10);
    }

    loadHitAreas(overlaySprite);
    // Read here, while construction runs, so a failure dialog can later be parented to the view
    // that was on top then.
    game = GameView.peek();
    generalName = name;
    stats = new Hashtable();

    StringBuffer sb = new StringBuffer("&comtype=" + this.commType).append("&squid="
        + id);

    HttpWorker.dispatch(new HttpRequest(1, sb.toString(), GameController
        .serverUrl, this));
    GameController.showWaiting();
  }

  @Override
  public final void update(int tick, int x, int y) {
    super.update(tick, x, y);

    if (super.subSprite != null) {
      if (isInScreenRect(x, y, subSprite.getMarker(0))) {
        closeCurrentPanel();
      }
    }
  }

  @Override
  public final void paint(Painter g) {
    super.paint(g);

    header.draw(g);
    DrawUtil.drawTextCentered(g, generalName + "的武将", getHitArea(0), 0xffcc00);
    if (deployed == 1)
      DrawUtil.drawTextCentered(g, "出征", getHitArea(1), 0xffcc00);
    else
      DrawUtil.drawTextCentered(g, "未出征", getHitArea(1), 0xffcc00);
    // Type codes are rebuilt as category*100+1+i. For example, with category 2 and three entries
    // it looks up "201", "202" and "203", drawing names in hit areas 10-12 and counts in hit areas
    // 2-4.
    for (int i = 0; i < stats.size(); i++) {
      DrawUtil.drawTextCentered(g, GameData
          .getSoldierName(this.category * 100 + 1 + i), getHitArea(i + 10),
          0xffcc00);
      DrawUtil.drawNumberInRect(g, 5, ((Integer) stats
          .get(this.category * 100 + 1 + i + "")).toString(), getHitArea(i + 2));
    }
  }

  @Override
  public final void onServerResponse(int status, DataTable response, int requestId,
      String message) {
    super.onServerResponse(status, response, requestId, message);

    if (response != null && status == 1) {
      int result = response.getInt("TR.result");
      if (result == 0) {
        int size = response.sizeOf("SCI");
        for (int i = 0; i < size; i++) {
          Integer sType = response.getInteger("SCI." + i + ".type");
          Integer count = response.getInteger("SCI." + i + ".count");
          stats.put(sType.toString(), count);
          // Each pass overwrites category, so the last returned type decides it; type 203 gives 2.
          category = sType.intValue() / 100;
        }
      } else {
        // On a nonzero result the top view is popped before the dialog with TR.desc is pushed over
        // game.
        GameView.pop();
        String desc = response.getString("TR.desc");
        GameView.push(new ConfirmDialog(game, null, desc));
      }
    }
  }
}
