/*
 * Shows the alliance's six upgrade types with their experience and level, plus the alliance
 * tiger-token count, and lets the player open details or donate tokens. The constructor sends
 * command 1093 with request id 0. The reply fills roles, hoofuCount and devote; when TR.result is
 * 1 it instead shows its description in a dialog, whose callback reveals the parent and pops this
 * panel. A first tap on a tab selects it, and a second tap on the same tab opens CityInfoPage for
 * it. The donate button opens TigerTokenPage in mode 0 for the selected tab.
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
import com.lanbebex.dragonsanguo.data.UnionUpgrade;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import app.graphics.Painter;

import java.util.Hashtable;
import java.util.Vector;

public final class AllianceRolePage extends AbstractPanel implements TableCallback{
	
	private FrameAnimator titleImage;
	
	private FrameAnimator tabImage;
	
	/**
	 * Upgrade entries in server order; null until the first reply, and refreshUi indexes it
	 * directly.
	 */
	private Vector roles;
	
	private int hoofuCount; // 盟邦虎符
	private int devote;		// 捐献度
	
	/**
	 * Highlighted tab, 0 to 5; passed on to CityInfoPage and TigerTokenPage.
	 */
	private int selectedTab; 

	public AllianceRolePage(Layer screen) {
		super(screen, (short) 93);

		titleImage = new FrameAnimator((short) 93, 1);
		tabImage = new FrameAnimator((short) 93, 2);
		
		loadHitAreas(tabImage);
		
		// 请求联盟信息
		StringBuffer b = new StringBuffer("&comtype=1093");
		HttpRequest r = new HttpRequest(0, b.toString(), GameController.serverUrl, this);
		HttpWorker.dispatch(r);
	}
	
	/**
	 * Maps the tab to a fixed list position: tabs 0 to 5 take entries 2, 4, 3, 5, 0 and 1. It
	 * needs roles loaded with at least six entries, and passes the counts and this panel along to
	 * CityInfoPage.
	 */
	private void refreshUi() {
      UnionUpgrade role = null;
      switch (selectedTab) {
         case 0:
             role = (UnionUpgrade)roles.elementAt(2);
             break;
        case 1:
             role = (UnionUpgrade)roles.elementAt(4);
             break;
        case 2:
            role = (UnionUpgrade)roles.elementAt(3);
            break;
        case 3:
           role = (UnionUpgrade)roles.elementAt(5);
           break;
        case 4:
           role = (UnionUpgrade)roles.elementAt(0);
           break;
        case 5:
             role = (UnionUpgrade)roles.elementAt(1);
             break;
      }
      
      CityInfoPage p = new CityInfoPage(selectedTab, hoofuCount, devote, role, this);
      
      GameView.push(p);
	}
	
	@Override
	public final void exit() {
		super.exit();
	}
	
	@Override
	public final void update(int type, int pointerX, int pointerY) {
		super.update(type, pointerX, pointerY);
		
		// Hit areas 13 to 18 are the six tabs; tapping an unselected tab only moves the highlight,
		// while tapping the highlighted one opens its details.
		if(isInScreenRect(pointerX,pointerY,getHitArea(13))){
          if (selectedTab == 0) {
              refreshUi();
          } else {
              selectedTab = 0;
          }
		}else if(isInScreenRect(pointerX,pointerY,getHitArea(14))){
          if (selectedTab == 1) {
              refreshUi();
          } else {
              selectedTab = 1;
          }
		}else if(isInScreenRect(pointerX,pointerY,getHitArea(15))){
          if (selectedTab == 2) {
              refreshUi();
          } else {
              selectedTab = 2;
          }
		}else if(isInScreenRect(pointerX,pointerY,getHitArea(16))){
          if (selectedTab == 3) {
              refreshUi();
          } else {
              selectedTab = 3;
          }
		}else if(isInScreenRect(pointerX,pointerY,getHitArea(17))){
          if (selectedTab == 4) {
              refreshUi();
          } else {
              selectedTab = 4;
          }
		}else if(isInScreenRect(pointerX,pointerY,getHitArea(18))){
          if (selectedTab == 5) {
              refreshUi();
          } else {
              selectedTab = 5;
          }
		}else if(isInScreenRect(pointerX,pointerY,getHitArea(19))){
          // Mode 0 is donation, and the selected tab becomes the donation type that page sends.
          TigerTokenPage p = new TigerTokenPage(0, this);
          p.setTypeIndex(selectedTab);
          GameView.push(p);
	    }else if (isInScreenRect(pointerX, pointerY, getHitArea(20))) {
	       closeCurrentPanel();
		}
		
	}
	
	@Override
	public final void paint(Painter g) {
		super.paint(g);
		
		titleImage.draw(g);
		
		tabImage.draw(g);
      
		// 画盟邦虎符
		DrawUtil.drawNumberInRect(g, 1, String.valueOf(hoofuCount), getHitArea(0));
		
		// Each entry is matched to its pair of number slots by type: type 3 uses areas 1 and 2, 4
		// uses 3 and 4, 5 uses 5 and 6, 6 uses 7 and 8, 1 uses 9 and 10, and 2 uses 11 and 12;
		// experience and level are drawn in number styles 2 and 0.
		if (roles != null && roles.size() != 0) {
			for(int i = 0; i < roles.size();i++){
				UnionUpgrade role = (UnionUpgrade)roles.elementAt(i);
				if(role.getType() == 3){
					DrawUtil.drawNumberInRect(g, 2, String.valueOf(role.getExp()), getHitArea(1));
					DrawUtil.drawNumberInRect(g, 0, String.valueOf(role.getLevel()), getHitArea(2));
				}
				if(role.getType() == 4){
					DrawUtil.drawNumberInRect(g, 2, String.valueOf(role.getExp()), getHitArea(3));
					DrawUtil.drawNumberInRect(g, 0, String.valueOf(role.getLevel()), getHitArea(4));
				}
				if(role.getType() == 5){
					DrawUtil.drawNumberInRect(g, 2, String.valueOf(role.getExp()), getHitArea(5));
					DrawUtil.drawNumberInRect(g, 0, String.valueOf(role.getLevel()), getHitArea(6));
				}
				if(role.getType() == 6){
					DrawUtil.drawNumberInRect(g, 2, String.valueOf(role.getExp()), getHitArea(7));
					DrawUtil.drawNumberInRect(g, 0, String.valueOf(role.getLevel()), getHitArea(8));
				}
				if(role.getType() == 1){
					DrawUtil.drawNumberInRect(g, 2, String.valueOf(role.getExp()), getHitArea(9));
					DrawUtil.drawNumberInRect(g, 0, String.valueOf(role.getLevel()), getHitArea(10));
				}
				if(role.getType() == 2){
					DrawUtil.drawNumberInRect(g, 2, String.valueOf(role.getExp()), getHitArea(11));
					DrawUtil.drawNumberInRect(g, 0, String.valueOf(role.getLevel()), getHitArea(12));
				}
				
	        	// Sets yellow for the highlight frame drawn after the loop; it is only set when
	        	// roles has entries.
	        	g.setColor(0xffff00);
	
			}
		}
		
		// Frames the selected tab row; tab 2, for example, gets a frame starting at y = 158.
		g.strokeRect(24, selectedTab * 22 + 114, 193, 21);
	}

	@Override
	public final void onTableReady(Hashtable table) {
      // Reached when the error dialog from onServerResponse calls back: shows the parent again and
      // pops this panel.
      parent.setVisible(true);
      GameView.pop();
	}

	@Override
	public final void onServerResponse(int status, DataTable table, int requestId, String errorMsg) {
	
		super.onServerResponse(status, table, requestId, errorMsg);
		
		if(table != null){
			// TR.result 1 marks an error whose TR.desc is shown; with any other value, a reply to
			// request id 0 stores the data.
			int error = table.getInt("TR.result");
			if (error == 1) {
				String desc = table.getString("TR.desc");
				GameView.push(new ConfirmDialog(this, this, desc));
			} else {
				if(requestId == 0){
					roles = UnionUpgrade.load(table);
					hoofuCount = table.getInt("hoofuCount_union");
					devote = table.getInt("devote");
				}
			}
		}
	}
}
