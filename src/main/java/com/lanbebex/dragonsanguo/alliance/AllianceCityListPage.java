/*
 * Lists the player's alliance cities five to a page and lets the player pick one and send troops
 * at it. The constructor builds the row sprites and the three city-type icons, then sends command
 * 1058 and shows the waiting screen. Each successful reply appends one UnionMember per table row
 * to cities. Taps in update move the selection, turn pages, open LegionListPage with a
 * CityAttackListener for the chosen city's coordinates, or close the panel. The selected row is
 * drawn expanded and every row below it is pushed down 46 pixels; paint and the tap rectangles in
 * slotBounds follow that same rule, so selectSlot and refreshUi are always called together.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.army.ui.LegionListPage;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.UnionMember;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;
import app.graphics.BitmapImage;
import app.graphics.Painter;

import java.util.Vector;

public final class AllianceCityListPage extends AbstractPanel implements ResponseListener {

   /**
    * Zero-based page; row i shows cities.elementAt(page * 5 + i).
    */
   private int page = 0;
   
   /**
    * One entry per visible row, each pointing at one of the two shared animators below rather than
    * at its own copy.
    */
   private FrameAnimator[] slots = new FrameAnimator[5];
   private FrameAnimator activeSlot;
   private FrameAnimator inactiveSlot;
   
   private Vector cities;
   
   /**
    * Row within the current page, 0 to 4, that is expanded and drawn with full details.
    */
   private int selected = 0;
	
   private BitmapImage cityIcon;
   private BitmapImage[] cityIcons;
   /**
    * Tap rectangle per row, copied from marker 0 of the main sprite with element 1 shifted by the
    * same vertical offset paint applies to that row.
    */
   private short[][] slotBounds;
   
   private int commandType = 1058;// 1058获得同盟城池信息
   
   public AllianceCityListPage(Layer screen) {
      super(screen, (short) 86);//同盟城池列表
      overlaySprite = new FrameAnimator((short) 86, 1);
      activeSlot = new FrameAnimator((short) 86, 2);//已选中城池
      inactiveSlot = new FrameAnimator((short) 86, 3);//未选中城池
      
      cityIcon = DrawUtil.loadAssetImage("/hei/wsw.png");
      cityIcons = new BitmapImage[3];
      // Cuts the strip into three 13x13 tiles side by side, at x = 0, 13 and 26; the city id picks
      // one of them in paint.
      for (int i = 0; i < cityIcons.length; i++) {
         cityIcons[i] = BitmapImage.crop(cityIcon, i * 13, 0, 13, 13);
      }
      
      // The hit areas come from the expanded row sprite; paint later replaces them with copies
      // shifted to each row.
      loadHitAreas(activeSlot);
      
      // Row 0 starts expanded, matching selected = 0.
      slots[0] = activeSlot;
      slots[1] = inactiveSlot;
      slots[2] = inactiveSlot;
      slots[3] = inactiveSlot;
      slots[4] = inactiveSlot;
      
      slotBounds = new short[5][4];
      
      // The rectangles are ready before any reply arrives; taps on rows that have no city are
      // filtered out in update.
      refreshUi();
      
      cities = new Vector();
      
      StringBuffer b = new StringBuffer("&comtype=" + commandType);
      HttpRequest request = new HttpRequest(1, b.toString(), GameController.serverUrl, this);
      HttpWorker.dispatch(request);
      
      GameController.showWaiting();
      
   }
   
   /**
    * Marks only the given row as expanded. It leaves slotBounds untouched, so refreshUi must run
    * afterwards for taps to match what is drawn.
    */
   private void selectSlot(int index) {
      selected = index;

      for (int i = 0; i < slots.length; i++) {
         slots[i] = inactiveSlot;
      }
      slots[selected] = activeSlot;
   }
   
   private void refreshUi() {
      short[] marker = mainSprite.getMarker(0);

      // Rows at or above the selection sit i * 21 below marker 0, and rows after it sit a further
      // 46 lower to clear the expanded row; with selected = 1, rows 0 to 4 are offset by 0, 21,
      // 88, 109 and 130.
      for (int i = 0; i < slotBounds.length; i++) {
         if (i <= selected) {
            for (int j = 0; j < 4; j++) {
               if (j == 1) {
                  slotBounds[i][j] = (short) (marker[j] + i * 21);
               } else {
                  slotBounds[i][j] = marker[j];
               }
            }
         } else {
            for (int j = 0; j < 4; j++) {
               if (j == 1) {
                  slotBounds[i][j] = (short) (marker[j] + i * 21 + 46);
               } else {
                  slotBounds[i][j] = marker[j];
               }
            }
         }

      }
   }
   
   @Override
   public final void exit() {
      // Rows in slots only reference these two animators, so releasing them frees every row
      // sprite.
      super.exit();

      if (activeSlot != null) {
         activeSlot.release();
         activeSlot = null;
      }

      if (inactiveSlot != null) {
         inactiveSlot.release();
         inactiveSlot = null;
      }

      if (cityIcon != null) {
         cityIcon = null;
      }
   }
   
   @Override
   public final void update(int type, int pointerX, int pointerY) {
      super.update(type, pointerX, pointerY);

      if (mainSprite != null) {
         // The first row whose rectangle holds the point handles the tap and ends it, even when
         // that row has no city.
         for (int i = 0; i < slotBounds.length; i++) {
            if (isInScreenRect(pointerX, pointerY, slotBounds[i])) {
               
               // A row takes the selection only if a city exists for it; with 7 cities on page 1,
               // rows 0 and 1 (cities 5 and 6) respond and row 2 does not.
               if(selected != i && page * 5 + i < cities.size()){
                  selected = i;
                  this.selectSlot(selected);
                  this.refreshUi();   
               }
               return;
            }
         }

         // Marker 1 turns back a page; the selection resets to row 0 so it points at a city that
         // exists on the new page.
         if(isInScreenRect(pointerX, pointerY, mainSprite.getMarker(1))){
            if(page > 0){
               page = page - 1;
               selected = 0;
               selectSlot(selected);
               refreshUi();
            }
            return;
         }
         if(isInScreenRect(pointerX, pointerY, mainSprite.getMarker(2))){
            // Moves on only if the next page has at least one city: with 7 cities, page 0 may
            // advance because 5 < 7, but page 1 may not because 10 >= 7.
            if((page + 1) * 5 < cities.size()){
               page =  page + 1;
               selected = 0;
               selectSlot(selected);
               refreshUi();
            }
            return;
         }
         if (isInScreenRect(pointerX, pointerY, mainSprite.getMarker(3))) {
            if(cities.size() > 0 ){
               // The row and page checks keep page * 5 + selected inside the list whenever the
               // list is not empty.
               UnionMember member = (UnionMember)cities.elementAt(page * 5 + selected);
                  
               CityAttackListener cityAttack = new CityAttackListener(this,member.x,member.y);

               GameView.push(new LegionListPage(cityAttack, this, (byte) 0));
            }
            return;
         }
         if (isInScreenRect(pointerX, pointerY, mainSprite.getMarker(4))) {
            closeCurrentPanel();
            return;
         }
      }
   }

   @Override
   public final void paint(Painter g) {
      super.paint(g);

      for (int i = 0; i < slots.length; i++) {
         if (i <= selected) {
            // Offsets follow the same rule as refreshUi and are set for every row, even one that
            // is then skipped.
            slots[i].setOffsetY(i * 21);
         } else {
            slots[i].setOffsetY(i * 21 + 46);
         }
         // Skips rows past the last city; with no cities, size() - 1 is -1, so nothing is drawn.
         if(page * 5 + i > cities.size()-1 ) continue;
         slots[i].draw(g);
      }
      
      for (int i = 0; i < 5; i++) {
         if(page * 5 + i > cities.size()-1 ) continue;

         // Only the selected row holds activeSlot, so only it shows coordinates, rank, population
         // and devotion; because that row is at or above the selection, its offset is i * 21.
         if (slots[i] == activeSlot) {
            UnionMember unionMember = (UnionMember)cities.elementAt(page*5+i);
            
            hitAreas = activeSlot.getMarkers(i * 21);

            DrawUtil.drawTextCentered(g, unionMember.cityName , getHitArea(0),  0xffcc00);
            
            // cityId is expected from 1 to 3, picking the matching 13x13 tile.
            DrawUtil.drawImageCentered(g, cityIcons[unionMember.cityId - 1], getHitArea(1));
        
            DrawUtil.drawNumberInRect(g, 5, unionMember.x+"", getHitArea(2));
            
            DrawUtil.drawNumberInRect(g, 5, unionMember.y+"", getHitArea(3));
            
            // uRank 2 is shown as leader, 1 as deputy, and any other value as member.
            if(unionMember.uRank == 2){
               DrawUtil.drawTextCentered(g, "盟主" , getHitArea(4),  0xffcc00);
            }else if(unionMember.uRank == 1){
               DrawUtil.drawTextCentered(g, "副盟主" , getHitArea(4),  0xffcc00);
            }else{
               DrawUtil.drawTextCentered(g, "成员" , getHitArea(4),  0xffcc00);
            }
            
            DrawUtil.drawNumberInRect(g, 5, unionMember.population+"", getHitArea(5));
            
            DrawUtil.drawNumberInRect(g, 5, unionMember.devote+"", getHitArea(6));
            
            
         } else {
            // Collapsed rows reuse the expanded sprite's markers with the row's own offset, so the
            // name and icon land inside that row.
            if (i <= selected) {
               hitAreas = activeSlot.getMarkers(i * 21);
            } else {
               hitAreas = activeSlot.getMarkers(i * 21 + 46);
            }

            UnionMember unionMember = (UnionMember)cities.elementAt(page*5+i);
            DrawUtil.drawTextCentered(g, unionMember.cityName, getHitArea(0), 0xffcc00);

            DrawUtil.drawImageCentered(g, cityIcons[unionMember.cityId - 1], getHitArea(1));
         }
      }
   }
   
   @Override
   public final void onServerResponse(int status, DataTable table, int requestId, String errorMsg) {

      super.onServerResponse(status, table, requestId, errorMsg);
      
      // Each successful reply appends to the existing list rather than replacing it; a null table
      // or any status other than 1 adds nothing. Fields are read under keys prefixed by the row
      // index, such as "0.x".
      if(table != null){
         if (status == 1) {
            int count = table.listSize();
            for (int i = 0; i < count; i++) {
               UnionMember member = new UnionMember();
               member.x = table.getInt(i + "."+ "x");
               member.y = table.getInt(i + "."+ "y");
               member.cityId = table.getInt(i + "."+ "cid");
               member.cityName = table.getString(i + "."+ "cirtyName");
               member.devote = table.getInt(i + "."+ "devote");
               member.population = table.getInt(i + "."+ "population");
               member.unionName = table.getString(i + "."+ "uName");
               member.uRank = table.getInt(i + "."+ "uRank");
               
               cities.addElement(member);
            }
         }
      }
      
   }
   
}
