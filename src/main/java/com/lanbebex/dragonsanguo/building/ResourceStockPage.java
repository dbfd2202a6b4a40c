/*
 * Shows the player's city name with per-resource stock and hourly output fetched from the server.
 * The constructor hides the page, shows the waiting indicator and dispatches request 1.
 * onServerResponse fills the text fields, sets loaded and makes the page visible, after which
 * paint draws them. Taps open the payment screen or close the page, and exit cancels the request.
 */
package com.lanbebex.dragonsanguo.building;

import android.content.Intent;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.base.MainActivity;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.PaymentTypeActivity;

public final class ResourceStockPage extends AbstractPanel {
   private HttpRequest request;
   private String cityName;
   private String farmOutput;
   private String mineOutput;
   private String farmStock;
   private String mineStock;
   private String woodcutOutput;
   private String quarryOutput;
   private String woodcutStock;
   private String quarryStock;
   private String woodStock;
   private String ironStock;
   /**
    * Gates paint: until the response arrives only the city name is drawn.
    */
   private boolean loaded = false;

   public ResourceStockPage(Layer layer) {
      super(layer, (short)95);
      // Hit areas are read from subSprite, so indexes 0 to 12 refer to its layout.
      this.subSprite = new FrameAnimator(this.panelId);
      this.cityName = "\u57ce\u6c60\u540d\u79f0:" + GameView.getLogic().getOrder().getCName();
      this.mainSprite.setFrame(0);
      this.subSprite.setFrame(1);
      this.loadHitAreas(this.subSprite);
      // Hidden until onServerResponse calls setVisible(true); the waiting indicator covers the
      // gap.
      this.setVisible(false);
      GameController.showWaiting();
      // Request id 1 is what onServerResponse checks before parsing.
      this.request = new HttpRequest(1, "&comtype=1020", GameController.serverUrl, this);
      HttpWorker.dispatch(this.request);
   }

   @Override
   public final void exit() {
      super.exit();
      // Cancels the request made in the constructor, which may still be pending.
      if(this.request != null) {
         this.request.cancel();
      }

   }

   @Override
   public final void update(int gameTime, int mouseX, int mouseY) {
      super.update(gameTime, mouseX, mouseY);
      // A -1 coordinate skips both button tests.
      if(mouseX != -1 && mouseY != -1) {
         if(isInScreenRect(mouseX, mouseY, this.getHitArea((byte)11))) {
            // Hit area 11 starts PaymentTypeActivity from the main activity; hit area 12 shows the
            // parent again and pops this page off GameView.
            Intent intent = new Intent(MainActivity.instance, PaymentTypeActivity.class);
            MainActivity.instance.startActivity(intent);
         } else if(isInScreenRect(mouseX, mouseY, this.getHitArea((byte)12))) {
            this.parent.setVisible(true);
            GameView.pop();
         }

      }
   }

   @Override
   public final void paint(Painter painter) {
      super.paint(painter);
      // The city name is drawn even before loading; the other ten values wait for loaded.
      DrawUtil.drawTextInRect(painter, this.cityName, this.getHitArea((byte)0), '\uff00', 20);
      if(this.loaded) {
         // Hit areas 1, 3, 5 and 7 get current/max strings as numbers, areas 2, 4, 6 and 8 the
         // per-hour strings as aligned text, and areas 9 and 10 the single counts.
         DrawUtil.drawNumberInRect(painter, 1, this.farmOutput, this.getHitArea((byte)1));
         DrawUtil.drawTextInRectAligned(painter, this.mineOutput, this.getHitArea((byte)2), '\uff00', 0, 20);
         DrawUtil.drawNumberInRect(painter, 1, this.farmStock, this.getHitArea((byte)3));
         DrawUtil.drawTextInRectAligned(painter, this.mineStock, this.getHitArea((byte)4), '\uff00', 0, 20);
         DrawUtil.drawNumberInRect(painter, 1, this.woodcutOutput, this.getHitArea((byte)5));
         DrawUtil.drawTextInRectAligned(painter, this.quarryOutput, this.getHitArea((byte)6), '\uff00', 0, 20);
         DrawUtil.drawNumberInRect(painter, 1, this.woodcutStock, this.getHitArea((byte)7));
         DrawUtil.drawTextInRectAligned(painter, this.quarryStock, this.getHitArea((byte)8), '\uff00', 0, 20);
         DrawUtil.drawNumberInRect(painter, 0, this.woodStock, this.getHitArea((byte)9));
         DrawUtil.drawNumberInRect(painter, 0, this.ironStock, this.getHitArea((byte)10));
      }

   }

   @Override
   public final void onServerResponse(int status, DataTable data, int requestId, String message) {
      super.onServerResponse(status, data, requestId, message);
      // Only request 1 with data is parsed; any other response just goes to the base handler.
      if(data != null && requestId == 1) {
         // Keys are addressed as index.field; for example, entry 0's type is read from key 0.type.
         int count = data.listSize();
         StringBuffer buffer = new StringBuffer();

         // Each entry is one resource: stock as "current/max" and hourly output minus the transport share
         for(int i = 0; i < count; ++i) {
            int type = data.getInt(i + ".type");
            int output = data.getInt(i + ".output");
            int maxStock = data.getInt(i + ".maxStock");
            int currentStock = data.getInt(i + ".currentStock");
            int transport = data.getInt(i + ".transport");
            // Types 1 to 4 each fill a stock string and a per-hour string, types 5 and 6 only a
            // current count, and any other type is skipped; a field whose type never arrives stays
            // null.
            switch(type) {
            case 1:
               // Type 1's stock goes into farmStock and its output into mineStock, which paint
               // draws in hit areas 3 and 4; currentStock 350 and maxStock 1000 give 350/1000.
               buffer.setLength(0);
               buffer.append(currentStock);
               buffer.append("/");
               buffer.append(maxStock);
               this.farmStock = buffer.toString();
               buffer.setLength(0);
               // Integer division truncates: output 333 with transport 10 gives 333 * 90 / 100 =
               // 299, not 299.7.
               buffer.append(output * (100 - transport) / 100);
               buffer.append("/\u65f6");
               this.mineStock = buffer.toString();
               break;
            case 2:
               buffer.setLength(0);
               buffer.append(currentStock);
               buffer.append("/");
               buffer.append(maxStock);
               this.woodcutStock = buffer.toString();
               buffer.setLength(0);
               buffer.append(output * (100 - transport) / 100);
               buffer.append("/\u65f6");
               this.quarryStock = buffer.toString();
               break;
            case 3:
               buffer.setLength(0);
               buffer.append(currentStock);
               buffer.append("/");
               buffer.append(maxStock);
               this.woodcutOutput = buffer.toString();
               buffer.setLength(0);
               buffer.append(output * (100 - transport) / 100);
               buffer.append("/\u65f6");
               this.quarryOutput = buffer.toString();
               break;
            case 4:
               buffer.setLength(0);
               buffer.append(currentStock);
               buffer.append("/");
               buffer.append(maxStock);
               this.farmOutput = buffer.toString();
               buffer.setLength(0);
               buffer.append(output * (100 - transport) / 100);
               buffer.append("/\u65f6");
               this.mineOutput = buffer.toString();
               break;
            case 5:
               this.ironStock = String.valueOf(currentStock);
               break;
            case 6:
               this.woodStock = String.valueOf(currentStock);
            }
         }

         // loaded is set before the page becomes visible, so the first visible paint already draws
         // the values.
         this.loaded = true;
         this.setVisible(true);
         buffer.setLength(0);
      }
   }
}
