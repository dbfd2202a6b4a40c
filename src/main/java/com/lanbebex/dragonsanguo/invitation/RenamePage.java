/*
 * Gets a player name from the game's text input and sends it to the server as an add request. A
 * tap on hit area 0 opens the input, and its result comes back through showText and is kept in
 * name, which paint then draws centred in that area. A tap on hit area 1 sends the request only
 * once a non-empty name is stored. The request names this panel as its reply target, so
 * onServerResponse runs on the answer.
 */
package com.lanbebex.dragonsanguo.invitation;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.StringCallback;

/**
 * Adds a player to the friend list (list type 0, comtype 1073) or the blacklist (list type 1,
 * comtype 1074): the name comes from the text input, and the server's desc is shown in a dialog.
 */
public final class RenamePage extends AbstractPanel implements StringCallback {
  private byte listType;

  private String name;

  public RenamePage(byte listType, Layer parent) {
    super(parent, (short)99);
    this.listType = listType;
    // Hit areas are read from frame 1 of resource 99 in the sub sprite, not from the main sprite.
    this.subSprite = new FrameAnimator((short)99, 1);
    loadHitAreas(this.subSprite);
  }

  @Override
  public final void update(int keyState, int x, int y) {
    super.update(keyState, x, y);
    if (isInScreenRect(x, y, getHitArea(0))) {
      GameController.showInput(this, this.listType == 0 ? "输入好友名称" : "输入黑名单名称");
    } else if (isInScreenRect(x, y, getHitArea(1))) {
      // Type 1 adds the name; CityListPage removes with type 2.
      if (this.name != null && !"".equals(this.name)) {
        GameController.showWaiting();
        StringBuffer sb = new StringBuffer("&comtype=");
        // Any listType other than 0 selects 1074, so listType 1 with name "abc" sends
        // &comtype=1074&name=abc&type=1.
        sb.append(this.listType == 0 ? 1073 : 1074);
        sb.append("&name=" + this.name);
        sb.append("&type=1");
        HttpWorker.dispatch(new HttpRequest((byte)0, sb.toString(), GameController.serverUrl, this));
      } else {
        GameView.push(new ConfirmDialog(this, null, "内容不能为空!"));
      }
    } else if (isInScreenRect(x, y, getHitArea(2))) {
      closeCurrentPanel();
    }
  }

  @Override
  public final void paint(Painter g) {
    super.paint(g);
    // Nothing is drawn until showText has stored a non-empty name.
    if (this.name != null && !"".equals(this.name))
      DrawUtil.drawTextCentered(g, this.name, getHitArea(0), 16777215);
  }

  @Override
  public final void showText(String s) {
    this.name = s;
  }

  @Override
  public final void onServerResponse(int status, DataTable data, int requestId, String desc) {
    super.onServerResponse(status, data, requestId, desc);
    // A null table shows no dialog, but the superclass call above still gets the status and the
    // error message.
    if (data != null) {
      GameView.push(new ConfirmDialog(this, null, data.getString("desc")));
    }
  }
}
