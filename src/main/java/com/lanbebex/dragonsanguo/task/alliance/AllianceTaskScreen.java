/*
 * Shows one type of task fetched from the server as six rows with a description. A detail mode
 * offers action buttons that depend on the selected task's status. Requests go out through
 * HttpWorker, and every answer returns to onServerResponse, which switches on the request id: 1
 * rebuilds the list and shows the panel, 2 to 5 show the server's message with a reload callback
 * on success, and 6 opens an AmountPage. The field mode switches update and paint between the list
 * (1) and the detail view (2), and the lock keeps description updates and drawing apart.
 */
package com.lanbebex.dragonsanguo.task.alliance;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.alliance.AmountPage;
import com.lanbebex.dragonsanguo.army.ui.LegionListPage;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.MainCityScreen;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;

import java.util.Hashtable;
import java.util.Vector;

public final class AllianceTaskScreen extends AbstractPanel {
   /**
    * Zero-length array used only as the monitor shared by refreshDesc and the description drawing
    * in paint.
    */
   private byte[] lock = new byte[0];
   /**
    * Rows as Hashtables with String keys tid, name and desc and an Integer under status; null
    * until the list response arrives and again after exit.
    */
   private Vector tasks;
   /**
    * Chooses the overlay frame (type 1, 4 or 3 gives frame 2, 3 or 4) and is sent as type in the
    * list request. Value 3 enables buttons 16 to 19 and blocks cancelling.
    */
   private int taskType;
   /**
    * Sent as the id by buttons 17 to 19; only the first constructor sets it, and otherwise it
    * keeps the int default of 0.
    */
   private int currentTaskIndex;
   private ScrollText descLabel;
   private HttpRequest currentRequest;
   /**
    * Visible slot from 0 to 5; the task it points to is at selectedIndex + pageOffset in tasks.
    */
   int selectedIndex;
   int pageOffset;
   int detailIndex;
   /**
    * 1 shows the list and description, 2 shows the action buttons for the selected task.
    */
   int mode;
   FrameAnimator rowPanel;
   FrameAnimator statusPanel;
   private FrameAnimator actionPanel;

   /**
    * refreshUi must run first because initView configures the sprites it creates.
    */
   public AllianceTaskScreen(Layer layer) {
      super(layer, (short)84);
      this.taskType = 3;
      this.currentTaskIndex = 0;
      this.refreshUi();
      this.initView();
   }

   public AllianceTaskScreen(Layer layer, int taskType) {
      super(layer, (short)84);
      this.taskType = taskType;
      this.refreshUi();
      this.initView();
   }

   /**
    * The callback keeps the id and number so that, once LegionListPage hands it a marker, it can
    * close this panel and open the march screen.
    */
   private void sendTaskAction(int taskType, int mode) {
      TaskRewardCallback callback = new TaskRewardCallback(this, taskType, mode);
      GameView.push(new LegionListPage(callback, this, (byte)0));
   }

   /**
    * Builds every sprite from the same panelId and resets the selection to the first slot in list
    * mode; it sends no request.
    */
   private void refreshUi() {
      this.subSprite = new FrameAnimator(this.panelId);
      this.overlaySprite = new FrameAnimator(this.panelId);
      this.rowPanel = new FrameAnimator(this.panelId);
      this.statusPanel = new FrameAnimator(this.panelId);
      this.actionPanel = new FrameAnimator(this.panelId);
      this.selectedIndex = 0;
      this.pageOffset = 0;
      this.detailIndex = 0;
      this.mode = 1;
   }

   /**
    * Hit areas come from frame 1 of subSprite: 0 to 5 hold row names, 6 the description, 7 to 12
    * and 20 to 25 the row taps, 13 to 19 the action buttons, and 26 close or back. rowPanel spans
    * frames 6 to 8 so paint can show status 1 to 3. The panel stays hidden until the list response
    * calls setVisible(true).
    */
   private void initView() {
      this.mainSprite.setFrame(0);
      this.subSprite.setFrame(1);
      this.loadHitAreas(this.subSprite);
      this.rowPanel.setStartFrame(6);
      this.rowPanel.setMaxFrame(8);
      this.statusPanel.setStartFrame(9);
      this.statusPanel.setMaxFrame(9);
      this.descLabel = new ScrollText("", this.getHitArea(6), 12632256, 0, 1);
      if (this.taskType == 1) {
         this.overlaySprite.setFrame(2);
      } else if (this.taskType == 4) {
         this.overlaySprite.setFrame(3);
      } else if (this.taskType == 3) {
         this.overlaySprite.setFrame(4);
      }

      this.setVisible(false);
      this.requestTaskList();
   }

   /**
    * Shows the desc of the task at selectedIndex + pageOffset; a missing list, an index past the
    * end or a null desc each clear the text. Example: slot 4 with offset 0 and a three-task list
    * gives index 4, which is not below 3, so the label goes blank.
    */
   private void refreshDesc() {
      synchronized(this.lock) {
         if (this.tasks != null && this.selectedIndex + this.pageOffset < this.tasks.size()) {
            Hashtable task = (Hashtable)this.tasks.elementAt(this.selectedIndex + this.pageOffset);
            String desc = (String)task.get("desc");
            if (desc != null) {
               this.descLabel.setText(desc);
               return;
            }
         }

         this.descLabel.setText("");
      }
   }

   /**
    * Stored in currentRequest so exit can cancel it; any later request kept in this field replaces
    * it.
    */
   final void requestTaskList() {
      GameController.showWaiting();
      // Request id 1 is the task list; onServerResponse switches on the request id.
      this.currentRequest = new HttpRequest(1, "&comtype=1026&type=" + this.taskType, GameController.serverUrl, this);
      HttpWorker.dispatch(this.currentRequest);
   }

   /**
    * Cancels only the request held in currentRequest, then releases the three sprites created
    * here, nulling each one, and drops the list and label.
    */
   public final void exit() {
      super.exit();
      if (this.currentRequest != null) {
         this.currentRequest.cancel();
      }

      if (this.rowPanel != null) {
         this.rowPanel.release();
         this.rowPanel = null;
      }

      if (this.statusPanel != null) {
         this.statusPanel.release();
         this.statusPanel = null;
      }

      if (this.actionPanel != null) {
         this.actionPanel.release();
         this.actionPanel = null;
      }

      this.tasks = null;
      this.descLabel = null;
   }

   /**
    * Press coordinates of -1 mean no press and are ignored in both modes.
    */
   public final void update(int eventType, int pressedX, int pressedY) {
      if (this.mode == 1) {
         super.update(eventType, pressedX, pressedY);
         if (pressedX == -1 || pressedY == -1) {
            return;
         }

         // Area 26 closes the panel in list mode but only returns to the list in detail mode.
         if (isInScreenRect(pressedX, pressedY, this.getHitArea(26))) {
            closeCurrentPanel();
            return;
         }

         // Area slot + 7 selects the row and opens the detail view if the slot has a task; area
         // slot + 20 only selects it. Example: a tap in area 9 selects slot 2. The size test uses
         // the slot alone, not slot plus pageOffset.
         for(int taskSlot = 0; taskSlot < 6; ++taskSlot) {
            if (isInScreenRect(pressedX, pressedY, this.getHitArea(taskSlot + 7))) {
               this.selectedIndex = taskSlot;
               this.refreshDesc();
               if (this.tasks != null && this.selectedIndex < this.tasks.size()) {
                  this.mode = 2;
               }
               break;
            }

            if (isInScreenRect(pressedX, pressedY, this.getHitArea(taskSlot + 20))) {
               this.selectedIndex = taskSlot;
               this.refreshDesc();
               break;
            }
         }
      } else {
         if (this.mode != 2 || pressedX == -1 || pressedY == -1) {
            return;
         }

         if (isInScreenRect(pressedX, pressedY, this.getHitArea(26))) {
            this.mode = 1;
            return;
         }

         boolean isAction = false;
         int action = 13;

         // Scans areas 13 to 19 for the first hit. A hit leaves action at that area's number; with
         // no hit, action runs up to 20 and control falls through to return to the list.
         while(true) {
            if (action < 20) {
               if (!isInScreenRect(pressedX, pressedY, this.getHitArea(action))) {
                  ++action;
                  continue;
               }

               isAction = true;
            }

            if (isAction) {
               // status is unboxed from the Integer stored by the list response. A hit button
               // whose status test fails returns without leaving detail mode, and so does a null
               // tid.
               Hashtable currentTask = (Hashtable)this.tasks.elementAt(this.selectedIndex + this.pageOffset);
               String tid = (String)currentTask.get("tid");
               int status = (Integer)currentTask.get("status");
               // Area 13 on a status-1 task sends request 2 (comtype 1027).
               if (action == 13 && status == 1) {
                  if (tid != null) {
                     GameController.showWaiting();
                     this.currentRequest = new HttpRequest(2, "&comtype=1027&tid=" + tid, GameController.serverUrl, this);
                     HttpWorker.dispatch(this.currentRequest);
                     return;
                  }

                  return;
               }

               // Area 15 on a status-2 task: type 3 only shows a message that alliance tasks
               // cannot be cancelled, while other types send request 3 (comtype 1028).
               if (action == 15 && status == 2) {
                  if (this.taskType == 3) {
                     GameView.push(new ConfirmDialog(this, null, "很抱歉，联盟任务无法进行取消。"));
                     return;
                  }

                  if (tid != null) {
                     GameController.showWaiting();
                     this.currentRequest = new HttpRequest(3, "&comtype=1028&tid=" + tid, GameController.serverUrl, this);
                     HttpWorker.dispatch(this.currentRequest);
                     return;
                  }

                  return;
               }

               // Area 14 on a status-3 task also uses request id 3, with comtype 1029, so its
               // answer takes the same dialog path.
               if (action == 14 && status == 3) {
                  if (tid != null) {
                     GameController.showWaiting();
                     this.currentRequest = new HttpRequest(3, "&comtype=1029&tid=" + tid, GameController.serverUrl, this);
                     HttpWorker.dispatch(this.currentRequest);
                     return;
                  }

                  return;
               }

               // Buttons 16 to 19 act only for type 3 on a status-2 task, matching the four extra
               // frames paint draws in that case. This request is sent without the waiting
               // indicator and is not stored in currentRequest.
               if (action == 16 && status == 2 && this.taskType == 3) {
                  StringBuffer queryStr = (new StringBuffer("&comtype=1098")).append("&id=0").append("&type=2");
                  HttpRequest request = new HttpRequest(6, queryStr.toString(), GameController.serverUrl, this);
                  HttpWorker.dispatch(request);
                  return;
               }

               // Buttons 17 and 18 differ only in the number, 9 or 10, passed on to the march
               // screen.
               if (action == 17 && status == 2 && this.taskType == 3) {
                  this.sendTaskAction(this.currentTaskIndex, 9);
                  return;
               }

               if (action == 18 && status == 2 && this.taskType == 3) {
                  this.sendTaskAction(this.currentTaskIndex, 10);
                  return;
               }

               // Button 19 sends request 5 (comtype 1097) with currentTaskIndex as the id.
               if (action == 19 && status == 2 && this.taskType == 3) {
                  GameController.showWaiting();
                  this.currentRequest = new HttpRequest(5, "&comtype=1097&type=2&id=" + this.currentTaskIndex, GameController.serverUrl, this);
                  HttpWorker.dispatch(this.currentRequest);
               }

               return;
            }
            break;
         }

         // No action button was hit: leave the detail view
         this.mode = 1;
      }

   }

   /**
    * Draws at most six rows starting at pageOffset. Each row's status badge uses frame status + 5,
    * so status 1, 2 and 3 map to frames 6, 7 and 8, placed 18 pixels below the top of the row's
    * area.
    */
   public final void paint(Painter painter) {
      super.paint(painter);
      if (this.tasks != null) {
         int currentStatus = 0;

         for(int row = this.pageOffset; row < this.pageOffset + 6 && row < this.tasks.size(); ++row) {
            Hashtable task = (Hashtable)this.tasks.elementAt(row);
            String name = (String)task.get("name");
            int status = (Integer)task.get("status");
            // Records the selected row's status to choose the detail buttons; it stays 0 when that
            // row is not drawn, and then no action frame is shown.
            if (this.selectedIndex + this.pageOffset == row) {
               currentStatus = status;
            }

            short[] area = this.getHitArea(row - this.pageOffset);
            DrawUtil.drawTextCentered(painter, name, area, 65280);
            FrameAnimator panel = this.rowPanel;
            status += 5;
            panel.setFrame(status);
            panel.setOffsetX(area[0]);
            panel.setOffsetY(area[1] + 18);
            panel.draw(painter);
         }

         if (this.mode == 1) {
            synchronized(this.lock) {
               this.descLabel.draw(painter);
            }
         } else if (this.mode == 2) {
            this.statusPanel.draw(painter);
            if (currentStatus == 1) {
               this.actionPanel.setFrame(10);
               this.actionPanel.draw(painter);
            } else if (currentStatus == 3) {
               this.actionPanel.setFrame(11);
               this.actionPanel.draw(painter);
            } else if (currentStatus == 2) {
               this.actionPanel.setFrame(12);
               this.actionPanel.draw(painter);
               if (this.taskType == 3) {
                  this.actionPanel.setFrame(13);
                  this.actionPanel.draw(painter);
                  this.actionPanel.setFrame(14);
                  this.actionPanel.draw(painter);
                  this.actionPanel.setFrame(15);
                  this.actionPanel.draw(painter);
                  this.actionPanel.setFrame(16);
                  this.actionPanel.draw(painter);
               }
            }
         }
      }

      // The selection box is drawn even with no list, on a two-column grid of 100 by 45 pixel
      // cells. Example: slot 3 gives column 1 and row 1, so the box starts at 121, 124.
      painter.setColor(16777079);
      painter.strokeRect(this.selectedIndex % 2 * 100 + 21, this.selectedIndex / 2 * 45 + 79, 99, 44);
   }

   /**
    * super handles the response first; beyond that, a null table is ignored here.
    */
   public final void onServerResponse(int status, DataTable table, int requestId, String errorReason) {
      super.onServerResponse(status, table, requestId, errorReason);
      if (table != null) {
         switch(requestId) {
         case 1:
            // A new Vector replaces the old list; each task's fields come from keys prefixed by
            // its index, such as 0.tid and 0.name.
            this.tasks = new Vector();
            int taskCount = table.listSize();

            for(int index = 0; index < taskCount; ++index) {
               Hashtable task = new Hashtable();
               task.put("tid", table.getString(index + ".tid"));
               task.put("status", table.getInteger(index + ".status"));
               task.put("name", table.getString(index + ".name"));
               task.put("desc", table.getString(index + ".desc"));
               this.tasks.addElement(task);
            }

            // Selection goes back to the first slot, and the description is refreshed before the
            // panel is shown.
            this.selectedIndex = 0;
            this.pageOffset = 0;
            this.refreshDesc();
            if (this.taskType == 1) {
               MainCityScreen.resetTimer();
            }

            this.setVisible(true);
            break;
         case 2:
         case 3:
         case 4:
         case 5:
            // Result 0 gives the dialog a TaskResetCallback that resets the selection and reloads
            // the list; any other result shows the message with no callback.
            int responseCode = table.getInt("result");
            String responseMessage = table.getString("desc");
            TaskResetCallback callback = responseCode == 0 ? new TaskResetCallback(this) : null;
            GameView.push(new ConfirmDialog(this, callback, responseMessage));
            break;
         case 6:
            // Request 6 reads its result and desc under the TR prefix. On success the attack and
            // defend totals open an AmountPage with choice 0; otherwise the TR.desc message is
            // shown.
            if (table.getInt("TR.result") == 0) {
               int totalAttack = table.getInt("totalAttack");
               int totalDefend = table.getInt("totalDefend");
               AmountPage amountPage = new AmountPage(this, totalAttack, totalDefend, 2);
               amountPage.setChoice(0);
               GameView.push(amountPage);
               break;
            }

            String msg = table.getString("TR.desc");
            GameView.push(new ConfirmDialog(this, null, msg));
            break;
         default:
            break;
         }

      }
   }
}
