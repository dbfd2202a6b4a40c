/*
 * Lets the player give tiger tokens, either as an alliance donation (mode 0) or as a bid to
 * challenge a target (other modes). The constructor shows the waiting screen and asks for the
 * current token count, with command 1091 in mode 0 or 1092 otherwise; the reply sets the displayed
 * count and the slider's maximum. The confirm button sends the chosen count with request id 1. The
 * reply's description appears in a dialog whose callback either returns to the parent or, in
 * challenge mode, closes two panels and opens StrongholdScreen.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import app.graphics.Painter;

import java.util.Hashtable;

public final class TigerTokenPage extends AbstractPanel implements TableCallback {

   /**
    * 0 for donation, anything else for challenge; it also picks sub-sprite frame mode + 2.
    */
   private int mode;

   private FrameAnimator headerImage;
   private ScrollText description;

   private int hoofuCountType0;
   private int hoofuCountType1;

   /**
    * Starts with a maximum of 9999 until the count reply lowers it to the tokens held.
    */
   private NumberInput countSlider;
   /**
    * Last value read from the slider; stays 0 until the slider is touched.
    */
   private int count;
   
   /**
    * Sent as type = typeIndex + 1 in a donation, so tab 0 sends type=1; AllianceRolePage sets it
    * right after construction.
    */
   private int typeIndex;
   private int targetId;
	
   public TigerTokenPage(int mode, Layer screen) {
      super(screen, (short) 94);

      this.mode = mode;

      headerImage = new FrameAnimator((short) 94, 1);

      subSprite = new FrameAnimator((short) 94, mode + 2);// 2捐献 3挑战

      loadHitAreas(headerImage);

      countSlider = new NumberInput(9999, true, (byte) 0);

      switch (mode) {
      case 0:
         GameController.showWaiting();
         // 获取当前虎符数量
         StringBuffer b = new StringBuffer("&comtype=1091");
         // Request id 0 makes the reply arrive with requestId 0, which fills hoofuCountType0.
         HttpRequest r = new HttpRequest(0, b.toString(), GameController.serverUrl, this);
         HttpWorker.dispatch(r);

         description = new ScrollText("每捐献一枚虎符可以获得3点贡献度。", getHitArea(4), 0xffffff, -1);
         break;
      default:
         // 获取挑战模式下的虎符数量
         GameController.showWaiting();
         b = new StringBuffer("&comtype=1092");
         // Request id 2 makes the reply arrive with requestId 2, which fills hoofuCountType1.
         r = new HttpRequest(2, b.toString(), GameController.serverUrl, this);
         HttpWorker.dispatch(r);

         description = new ScrollText("捐献最多的联盟将获得挑战权，未获得挑战权会退回80%的虎符，挑战申请时间为每天13:30~21:00，21:00-13:00期间可以派遣兵力。", getHitArea(4), 0xffffff, -1);
         break;
      }
   }

   @Override
   public final void exit() {
      super.exit();

      headerImage.release();
   }

   @Override
   public final void update(int type, int pointerX, int pointerY) {
      // While the slider is active it takes every touch, and the panel's own buttons and
      // super.update are skipped.
      if (countSlider.isEnabled()) {
         countSlider.handleTouch(pointerX, pointerY);
         count = countSlider.getValue();
      } else {
         super.update(type, pointerX, pointerY);

         if (this.isInScreenRect(pointerX, pointerY, getHitArea(2))) {
            // Only modes 0 and 1 send a request here; both use id 1, so their replies are handled
            // the same way.
            switch (mode) {
            case 0:
               // 发送捐献虎符请求
               GameController.showWaiting();
               StringBuffer b = new StringBuffer("&comtype=1062").append("&count=" + count).append("&type=" + (typeIndex + 1));
               HttpRequest r = new HttpRequest(1, b.toString(), GameController.serverUrl, this);
               HttpWorker.dispatch(r);
               break;
            case 1:
               GameController.showWaiting();
               b = new StringBuffer("&comtype=1095").append("&id=" + targetId).append("&count=" + count);
               r = new HttpRequest(1, b.toString(), GameController.serverUrl, this);
               HttpWorker.dispatch(r);
               break;
            }
         } else if (this.isInScreenRect(pointerX, pointerY, getHitArea(3))) {
            this.closeCurrentPanel();
         }
      }
   }

   @Override
   public final void paint(Painter g) {
      super.paint(g);

      headerImage.draw(g);
      subSprite.draw(g);

      // 画虎符
      if (mode == 0) {
         DrawUtil.drawNumberInRect(g, 0, String.valueOf(hoofuCountType0), getHitArea(0));
      } else {
         DrawUtil.drawNumberInRect(g, 0, String.valueOf(hoofuCountType1), getHitArea(0));
      }
      
      if (description != null) {
         description.draw(g);
      }
      
      countSlider.draw(g, getHitArea(1));
   }

   @Override
   public final void onTableReady(Hashtable table) {
      // Donation returns to the parent, made visible again; any other mode closes two panels and
      // pushes StrongholdScreen on top of whatever layer is then topmost.
      if (mode == 0) {
         parent.setVisible(true);
         GameView.pop();
      } else {
         this.closeCurrentPanel();
         this.closeCurrentPanel();
         GameView.push(new StrongholdScreen(GameView.peek()));
      }
   }

   @Override
   public final void onServerResponse(int status, DataTable table, int requestId, String errorMsg) {
   
      super.onServerResponse(status, table, requestId, errorMsg);

      // Replies are told apart only by requestId; a null table is ignored.
      if(table != null){
         if(requestId == 0){
     
            hoofuCountType0 = table.getInt("hoofuCount");

            countSlider.setMaxValue(hoofuCountType0);
         }
         // Request id 1 is the reply to either confirm request; its description is shown in a dialog
         // that calls back onTableReady.
         if(requestId == 1 ){
        	 
            String desc = table.getString("desc");
            
            GameView.push(new ConfirmDialog(this, this, desc));
         }
         if(requestId == 2){
            hoofuCountType1 = table.getInt("hoofuCount");
            
            countSlider.setMaxValue(hoofuCountType1);
            
         }
      }
     
   }

   public final void setTypeIndex(int typeIndex) {
      this.typeIndex = typeIndex;
   }

   /**
    * Target id sent as &id= by the challenge request.
    */
   public final void setTargetId(int targetId) {
      this.targetId = targetId;
   }
   
}
