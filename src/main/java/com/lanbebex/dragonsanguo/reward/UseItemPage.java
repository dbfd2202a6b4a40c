/*
 * Confirms the use of one item. The constructor picks an image from the item kind. Hit area 0 or
 * key 45 sends the use request with the kind, target and extra parameter, and area 1 closes the
 * page. The reply's message and result code go into a confirm dialog whose handler is given this
 * page and the result.
 */
package com.lanbebex.dragonsanguo.reward;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.logic.GameController;

public final class UseItemPage extends AbstractPanel
{
  boolean confirmed;
  private String para;
  int pageMode;
  int pageIndex;
  int itemId;
  int targetId;

  public UseItemPage(Layer layer, int itemKind, int targetId, String para, boolean withConfirm)
  {
    super(layer, (short)106);
    this.overlaySprite = new FrameAnimator((short)106, 1);
    // The frame is itemKind + 1, so kind 4 loads frame 5.
    if (withConfirm)
      this.subSprite = new FrameAnimator((short)106, itemKind + 1);
    else this.subSprite = new FrameAnimator((short)106, itemKind + 1);
    this.confirmed = withConfirm;
    this.itemId = itemKind;
    this.targetId = targetId;
    this.para = para;

    loadHitAreas(this.mainSprite);
  }

  /**
   * Each call shows the waiting indicator and sends one request, so repeated taps send repeated
   * requests.
   */
  private void refreshUi()
  {
    GameController.showWaiting();
    StringBuffer buffer = new StringBuffer("&comtype=1087");

    if (this.confirmed)
      buffer.append("&cid=" + this.itemId);
    else buffer.append("&cid=" + this.itemId);
    // para is appended as given, so an empty string sends "&para=" with no value.
    buffer.append("&pid=" + this.targetId).append("&para=" + this.para);

    HttpWorker.dispatch(new HttpRequest(1, buffer.toString(), GameController.serverUrl, this));
  }

  @Override
  public final void exit() {
    super.exit();
  }

  @Override
  public final void update(int key, int x, int y) {
    super.update(key, x, y);

    if (isInScreenRect(x, y, getHitArea(0)))
    {
      refreshUi();
    } else if (isInScreenRect(x, y, getHitArea(1)))
    {
      closeCurrentPanel();
    }
    else {
      switch (key) {
      case 45:
        refreshUi();
      }
    }
  }

  @Override
  public final void onServerResponse(int status, DataTable data, int requestId, String desc)
  {
    super.onServerResponse(status, data, requestId, desc);
    if ((data != null) && 
      (status == 1)) {
      String content = data.getString("desc");
      // The result code and this page go to ScreenActionHandler, which the dialog holds as its
      // callback.
      int result = data.getInt("result");
      GameView.push(new ConfirmDialog(this, new ScreenActionHandler(this, result), content));
    }
  }

  /**
   * Stores the value as given, with no range check.
   */
  public final void setPageMode(int mode) {
    this.pageMode = mode;
  }

  public final void setPageIndex(int index) {
    this.pageIndex = index;
  }
}
