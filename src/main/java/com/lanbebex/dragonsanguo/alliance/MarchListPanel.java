/*
 * Lists march entries five to a page, either handed in by the caller or fetched with a comtype
 * 1099 request. update handles row taps, paging and the detail and close buttons, and after each
 * change it calls selectSlot and then computeSlotBounds so that selectedIndex, slots and
 * slotBounds stay in step. paint reads the same state to place rows, and the selected row grows by
 * 42 and shows extra fields.
 */
package com.lanbebex.dragonsanguo.alliance;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.data.GeneralInfo;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;

import java.util.Vector;

/**
 * 出征列表页面，每页显示五条
 */
public final class MarchListPanel extends AbstractPanel {
  private int commType = 1099;

  private FrameAnimator headerSlot;

  private FrameAnimator selectedSlot;

  private FrameAnimator normalSlot;

  private FrameAnimator pageBar;

  private BitmapImage[] slotIcons;

  /**
   * Holds only the two shared animators; paint treats a row as selected exactly when its slot is
   * selectedSlot.
   */
  private FrameAnimator[] slots = new FrameAnimator[5];

  private BitmapImage iconSheet;

  private int selectedIndex = 0;

  /**
   * Five row tap rectangles, each a copy of normalSlot's marker 0 with only its second value
   * shifted for the row.
   */
  private short[][] slotBounds;

  /**
   * Zero-based page; row i shows entries[pageNo*5+i].
   */
  private int pageNo = 0;

  private int spare = 0;

  private Vector entries = new Vector();

  private Layer game;

  private int mode;

  public MarchListPanel(Layer parent, int mode, int id, int type, Vector entries) {
    super(parent, (short) 87);

    overlaySprite = new FrameAnimator((short) 87, 4);
    subSprite = new FrameAnimator((short) 87, 16);

    this.mode = mode;
    if (mode == 0) {
      headerSlot = new FrameAnimator((short) 87, 11);
      pageBar = new FrameAnimator((short) 87, 7);
    } else {
      headerSlot = new FrameAnimator((short) 87, 10);
      pageBar = new FrameAnimator((short) 87, 6);
    }
    selectedSlot = new FrameAnimator((short) 87, 5);
    normalSlot = new FrameAnimator((short) 87, 8);

    slots[0] = selectedSlot;
    slots[1] = normalSlot;
    slots[2] = normalSlot;
    slots[3] = normalSlot;
    slots[4] = normalSlot;

    this.game = GameView.peek();

    refreshUi();

    slotBounds = new short[5][4];
    computeSlotBounds();

    // A supplied vector is used as is and no request is sent; otherwise the list stays empty until
    // the response arrives, and cate is sent as mode+1.
    if (entries == null) {
      StringBuffer sb = new StringBuffer("&comtype=" + this.commType).append(
          "&cate=" + (mode + 1)).append("&type=" + type).append("&id=" + id);
      HttpWorker.dispatch(new HttpRequest(1, sb.toString(), GameController
          .serverUrl, this));
      GameController.showWaiting();
    } else {
      this.entries = entries;
    }

  }

  /**
   * Resets every slot before marking one, so only one row is selected; index must be 0-4.
   */
  private void selectSlot(int index) {
    selectedIndex = index;

    for (int i = 0; i < this.slots.length; i++) {
      slots[i] = normalSlot;
    }
    slots[selectedIndex] = selectedSlot;
  }

  // 加载国家图标，从图集中切出三个 13x13 的小图
  private void refreshUi() {
    iconSheet = DrawUtil
        .loadAssetImage("/hei/wsw.png");
    slotIcons = new BitmapImage[3];
    for (int i = 0; i < slotIcons.length; i++) {
      slotIcons[i] = BitmapImage.crop(iconSheet, i * 13, 0, 13, 13);
    }
  }

  // 选中行之后的各行向下偏移 42
  private void computeSlotBounds() {
    // Example: with selectedIndex 1 and a marker value Y, the rows get Y, Y+23, Y+88, Y+111 and
    // Y+134.
    short[] bounds = normalSlot.getMarker(0);
    for (int idx = 0; idx < this.slotBounds.length; idx++) {
      if (idx <= selectedIndex) {
        for (int i = 0; i < 4; i++) {
          if (i == 1)
            slotBounds[idx][i] = (short) (bounds[i] + idx * 23);
          else
            slotBounds[idx][i] = bounds[i];
        }
      } else {
        for (int i = 0; i < 4; i++) {
          if (i == 1)
            slotBounds[idx][i] = (short) (bounds[i] + idx * 23 + 42);
          else
            slotBounds[idx][i] = bounds[i];
        }
      }
    }
  }

  @Override
  public final void update(int tick, int x, int y) {
    super.update(tick, x, y);

    if (super.subSprite != null) {
      for (int i = 0; i < slotBounds.length; i++) {
        // A row tap is consumed even when ignored, so tapping the current row or a row past the
        // list end returns without checking the buttons.
        if (isInScreenRect(x, y, slotBounds[i])) {
          if (this.selectedIndex != i)
            if (pageNo * 5 + i < this.entries.size()) {
              this.selectedIndex = i;
              selectSlot(this.selectedIndex);
              computeSlotBounds();
            }
          return;
        }
      }
      // Buttons are subSprite markers 0 to 4: first page, previous, next, detail, close. Each page
      // change resets the selection to row 0.
      if (isInScreenRect(x, y, subSprite.getMarker(0))) {
        pageNo = 0;
        this.selectedIndex = 0;
        selectSlot(this.selectedIndex);
        computeSlotBounds();
        return;
      } else if (isInScreenRect(x, y, subSprite.getMarker(1))) {
        if (pageNo > 0) {
          pageNo--;
          this.selectedIndex = 0;
          selectSlot(this.selectedIndex);
          computeSlotBounds();
        }
        return;
      } else if (isInScreenRect(x, y, subSprite.getMarker(2))) {
        // Next works only while a later entry exists: with 10 entries on page 1, 2*5 < 10 fails
        // and the page stays.
        if ((pageNo + 1) * 5 < this.entries.size()) {
          pageNo++;
          this.selectedIndex = 0;
          selectSlot(this.selectedIndex);
          computeSlotBounds();
        }
        return;
      } else if (isInScreenRect(x, y, subSprite.getMarker(3))) {
        // name carries the squid and description the player name, matching GeneralDetailPanel's id
        // and name parameters; any mode other than 0 opens it in mode 1.
        if (this.entries.size() > 0) {
          if (mode == 0) {
            GameView.push(new GeneralDetailPanel(this, 0,
                ((GeneralInfo) (this.entries.elementAt(pageNo * 5 + selectedIndex))).name,
                ((GeneralInfo) (this.entries
                    .elementAt(pageNo * 5 + selectedIndex))).description));
          } else {
            GameView.push(new GeneralDetailPanel(this, 1,
                ((GeneralInfo) (this.entries.elementAt(pageNo * 5 + selectedIndex))).name,
                ((GeneralInfo) (this.entries
                    .elementAt(pageNo * 5 + selectedIndex))).description));
          }
        }
        return;
      } else if (isInScreenRect(x, y, subSprite.getMarker(4))) {
        closeCurrentPanel();
        return;
      }
    }
  }

  @Override
  public final void paint(Painter g) {
    super.paint(g);
    headerSlot.draw(g);

    if (this.selectedIndex > 4) {
      if (this.entries.size() / 5 <= pageNo && this.entries.size() % 5 != 0
          && this.entries.size() > 5)
        pageBar.setOffsetY((this.entries.size() % 5 - 1) * 23);
      else if (this.entries.size() < 5)
        pageBar.setOffsetY((this.entries.size() - 1) * 23);
      else
        pageBar.setOffsetY(4 * 23);
    } else {
      pageBar.setOffsetY(this.selectedIndex * 23);
    }
    if (this.entries.size() > 0)
      pageBar.draw(g);

    // The two animators are shared by several rows, so each offset is set right before that row
    // draws; rows below the selection get the extra 42.
    for (int i = 0; i < this.slots.length; i++) {
      if (i <= selectedIndex) {
        slots[i].setOffsetY(i * 23);
      } else {
        slots[i].setOffsetY(i * 23 + 42);
      }
      // Only rows that hold an entry are drawn. With 7 entries on page 1 only rows 0 and 1
      // (entries 5 and 6) appear, and an empty list draws none.
      if (pageNo * 5 + i <= this.entries.size() - 1)
        slots[i].draw(g);
    }

    for (int i = 0; i < 5; i++) {
      if (pageNo * 5 + i <= this.entries.size() - 1) {
        if (slots[i] == selectedSlot) {
          GeneralInfo entry = (GeneralInfo) this.entries
              .elementAt(pageNo * 5 + i);
          // hitAreas is switched to this row's markers so getHitArea(n) addresses fields inside
          // the row; no 42 shift is needed because nothing above the selected row is expanded.
          this.hitAreas = selectedSlot.getMarkers(i * 23);
          DrawUtil.drawTextCentered(g, entry.description, getHitArea(0),
              0xffcc00);
          // image holds the country name, and its last character picks one of the three cropped
          // icons; any other ending draws no icon.
          if (entry.image.endsWith("魏"))
            DrawUtil.drawImageCentered(g, slotIcons[0], getHitArea(1));
          else if (entry.image.endsWith("蜀"))
            DrawUtil.drawImageCentered(g, slotIcons[1], getHitArea(1));
          else if (entry.image.endsWith("吴"))
            DrawUtil.drawImageCentered(g, slotIcons[2], getHitArea(1));
          // level and cost hold the x and y values and count holds the deadline, as set in
          // onServerResponse.
          DrawUtil.drawNumberInRect(g, 5,
              entry.level + "", getHitArea(2));
          DrawUtil.drawNumberInRect(g, 5,
              entry.cost + "", getHitArea(3));
          DrawUtil.drawTextCentered(g, entry.count + "", getHitArea(4),
              0xffcc00);
        } else {
          // Unselected rows also use selectedSlot's markers, shifted by 42 when below the
          // selection, and show only the name and country.
          if (i <= selectedIndex)
            this.hitAreas = selectedSlot.getMarkers(i * 23);
          else
            this.hitAreas = selectedSlot.getMarkers(i * 23 + 42);
          GeneralInfo entry = (GeneralInfo) this.entries.elementAt(pageNo * 5 + i);
          DrawUtil.drawTextCentered(g, entry.description, getHitArea(0),
              0xffcc00);
          if (entry.image.endsWith("魏"))
            DrawUtil.drawImageCentered(g, slotIcons[0], getHitArea(1));
          else if (entry.image.endsWith("蜀"))
            DrawUtil.drawImageCentered(g, slotIcons[1], getHitArea(1));
          else if (entry.image.endsWith("吴"))
            DrawUtil.drawImageCentered(g, slotIcons[2], getHitArea(1));
        }
      }
    }
  }

  @Override
  public final void onServerResponse(int status, DataTable response, int requestId,
      String message) {
    super.onServerResponse(status, response, requestId, message);

    if (response != null && status == 1) {
      if (requestId == 1) {
        int result = response.getInt("TR.result");
        if (result == 1) {
          GameView.pop();
          String desc = response.getString("TR.desc");
          GameView.push(new ConfirmDialog(game, null, desc));
        } else {
          // Appends without clearing and maps countryName, deadLine, playName, squid, x and y onto
          // image, count, description, name, level and cost.
          int size = response.sizeOf("MACTI");
          for (int i = 0; i < size; i++) {
            GeneralInfo item = new GeneralInfo();
            item.image = response.getString("MACTI." + i + ".countryName");
            item.count = response.getInt("MACTI." + i + ".deadLine");
            item.description = response.getString("MACTI." + i + ".playName");
            item.name = response.getString("MACTI." + i + ".squid");
            item.level = response.getInt("MACTI." + i + ".x");
            item.cost = response.getInt("MACTI." + i + ".y");
            entries.addElement(item);
          }
        }
      } else if (requestId == 2) {
        // Shows totalAttack and totalDefend in an AmountPage. Unlike the requestId 1 failure path,
        // this one pops no view and parents the dialog to this panel.
        int result = response.getInt("TR.result");
        if (result == 0) {
          int attackAmount = response.getInt("totalAttack");
          int defenseAmount = response.getInt("totalDefend");
          GameView.push(new AmountPage(this, attackAmount, defenseAmount, 1));
        } else {
          String desc = response.getString("TR.desc");
          GameView.push(new ConfirmDialog(this, null, desc));
        }

      }
    }
  }
}
