/*
 * Form for creating a union from a name entered through GameController.showInput and a number
 * typed into a NumberInput, sent on by pushing AllianceDiplomacy. While the number field is
 * enabled, every touch goes to it and super.update is skipped, so the buttons stay inactive until
 * the field is disabled. onTableReady shows the parent again and pops this screen.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

public final class UnionCreateScreen extends AbstractPanel implements TableCallback {
  /**
   * Last value read back from inputField; it is passed to AllianceDiplomacy on submit.
   */
  private int inputLength;
  
  String unionName;
  
  private int cursorRow;
  
  private NumberInput inputField;
  
  private int blinkTick = 0;
  
  public UnionCreateScreen(Layer layer) {
    super(layer, (short)103);
    this.subSprite = new FrameAnimator((short)103, 1);
    loadHitAreas(this.subSprite);
    this.inputField = new NumberInput(255, true);
  }
  
  @Override
  public final void exit() {
    super.exit();
  }
  
  @Override
  public final void update(int keyState, int x, int y) {
    if (this.inputField.isEnabled()) {
      this.inputField.handleTouch(x, y);
      // The value is read back after every touch, so the submit button always sends the latest
      // number.
      this.inputLength = this.inputField.getValue();
    } else {
      super.update(keyState, x, y);
      if (isInScreenRect(x, y, getHitArea(0))) {
        GameController.showInput(new NameCallback(this), "输入联盟名称");
      } else if (isInScreenRect(x, y, getHitArea(1))) {
        this.inputField.setEnabled(true);
      } else if (isInScreenRect(x, y, getHitArea(2))) {
        // A name that was never entered is sent as an empty string rather than null.
        if (this.unionName == null)
          this.unionName = ""; 
        // The waiting indicator is shown after the diplomacy screen is pushed; onTableReady later
        // restores the parent.
        GameView.push(new AllianceDiplomacy(this.unionName, this.inputLength, this));
        GameController.showWaiting();
      } else if (isInScreenRect(x, y, getHitArea(3))) {
        closeCurrentPanel();
      } 
    } 
  }
  
  @Override
  public final void paint(Painter g) {
    super.paint(g);
    // blinking text cursor: hidden on every fifth frame
    if (this.blinkTick == 0 || this.blinkTick % 5 != 0) {
      // blinkTick counts 0 to 4 while drawing the cursor, then at 5 it skips the draw and resets,
      // so one frame in six is blank.
      this.blinkTick++;
      switch (this.cursorRow) {
        case 0:
          DrawUtil.drawText(g, "|", 99, 102, 16777215, 17);
          break;
        case 1:
          DrawUtil.drawText(g, "|", 99, 160, 16777215, 17);
          break;
      } 
    } else {
      this.blinkTick = 0;
    } 
    if (this.unionName != null && !"".equals(this.unionName))
      DrawUtil.drawTextCentered(g, this.unionName, getHitArea(0), 16777215); 
    this.inputField.draw(g, getHitArea(1));
  }
  
  @Override
  public final void onTableReady(Hashtable table) {
    this.parent.setVisible(true);
    GameView.pop();
  }
}
