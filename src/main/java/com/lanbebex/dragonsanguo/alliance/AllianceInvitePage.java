/*
 * Lists alliance invitations six per page and lets the player answer the highlighted one with one
 * of two buttons. The panel starts hidden and requests the list (comtype 1049) as request 1. A
 * non-empty reply fills invites and shows the panel; an empty one pushes a notice instead. Each
 * button sends comtype 1054 as request 2 with type 0 or 1 and the invite's unit name, and the
 * reply's desc is shown in a dialog. update and paint both locate the invite at pageIndex * 6 +
 * selectedRow.
 */
package com.lanbebex.dragonsanguo.alliance;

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

import java.util.Hashtable;
import java.util.Vector;

public final class AllianceInvitePage extends AbstractPanel {
    /**
     * Highlighted row on the page; rows 0 to 5 hold invites.
     */
    int selectedRow;
    /**
     * Last dispatched request, kept so that exit can cancel it.
     */
    private HttpRequest request;
    private FrameAnimator listPanel;
    private Vector invites;
    int pageIndex;

    public AllianceInvitePage(Layer layer) {
        super(layer, (short)102);
        // Stays hidden until the list reply arrives, so an empty list never shows the panel.
        setVisible(false);
        selectedRow = 0;
        // subSprite supplies the hit areas, and listPanel is the highlight strip drawn at the
        // selected row.
        subSprite = new FrameAnimator(panelId);
        listPanel = new FrameAnimator(panelId);
		mainSprite.setFrame(0);
        subSprite.setFrame(1);
        listPanel.setStartFrame(2);
        listPanel.setMaxFrame(2);
        listPanel.setFrame(2);
        loadHitAreas(subSprite);
        refreshUi();
    }

    /**
     * optype is 0 or 1 depending on which button was pressed; request id 2 routes the reply in
     * onServerResponse.
     */
    private void requestInvite(int optype, String userName) {
		GameController.showWaiting();
        StringBuffer sb = new StringBuffer("&comtype=1054&type=").append(optype).append("&uname=").append(userName);
        request = new HttpRequest(2, sb.toString(), GameController.serverUrl, this);
        HttpWorker.dispatch(request);
    }

    final void refreshUi() {
        GameController.showWaiting();
        request = new HttpRequest(1, "&comtype=1049", GameController.serverUrl, this);
        HttpWorker.dispatch(request);
    }

    @Override
    public final void exit() {
        super.exit();
        if(request != null)
            request.cancel();
        if(listPanel != null) {
            listPanel.release();
            listPanel = null;
        }
        // invites is null until the first type 1 response arrives.
        if(invites != null)
            invites.removeAllElements();
        invites = null;
    }

    @Override
    public final void update(int key, int x, int y) {
        super.update(key, x, y);
        // A coordinate of -1 means there is no touch position, so only the base class handles the
        // event.
        if(x == -1 || y == -1)
            return;
        if(isInScreenRect(x, y, getHitArea(3)))
            closeCurrentPanel();
        else
        if(isInScreenRect(x, y, new short[] {
            135, (short)(selectedRow * 22 + 106), 39, 18
        }) && selectedRow < 6) {
            int inviteIndex = pageIndex * 6 + selectedRow;
            if(invites != null && inviteIndex < invites.size()) {
                Hashtable invite = (Hashtable)invites.elementAt(inviteIndex);
                String unitName = (String)invite.get("unitName");
                requestInvite(0, unitName);
            }
        } else if(isInScreenRect(x, y, new short[] {
            178, (short)(selectedRow * 22 + 106), 39, 18
        }) && selectedRow < 6) {
            int inviteIndex = pageIndex * 6 + selectedRow;
            if(invites != null && inviteIndex < invites.size()) {
                Hashtable invite = (Hashtable)invites.elementAt(inviteIndex);
                String unitName = (String)invite.get("unitName");
                requestInvite(1, unitName);
            }
        } else {
            // Row areas start at 7, and the selected row uses two consecutive areas (see paint),
            // so a slot after the selected row is one row lower. With row 2 selected, slot 3 is
            // still row 2 and slot 4 selects row 3.
            int slot = 0;
            do {
                if(slot >= 7)
                    break;
                if(isInScreenRect(x, y, getHitArea(slot + 7))) {
                    if(slot > selectedRow) {
                        selectedRow = slot - 1;
                        return;
                    }
                    selectedRow = slot;
                    return;
                }
                slot++;
            } while(true);
            if(isInScreenRect(x, y, getHitArea(0))) {
                pageIndex = 0;
                selectedRow = 0;
            } else
            if(isInScreenRect(x, y, getHitArea(1))) {
                if(pageIndex > 0) {
                    selectedRow = 0;
                    pageIndex--;
                }
            } else
            if(isInScreenRect(x, y, getHitArea(2)) && invites != null && (pageIndex + 1) * 6 <= invites.size() - 1) {
                selectedRow = 0;
                pageIndex++;
            }
        }
    }

    @Override
	public final void paint(Painter painter){
        super.paint(painter);
        // The strip offset is capped at row 5, 22 px per row.
        int i = selectedRow < 5 ? selectedRow : 5;
        if(listPanel != null) {
            listPanel.setOffsetY(i * 22);
            listPanel.draw(painter);
        }
		painter.setColor(0xffff00);
		// Row 6 is outlined by a fixed box instead of a row rectangle.
		if(selectedRow < 6)
			painter.strokeRect(24, selectedRow * 22 + 83, 193, 43);
		else
			painter.strokeRect(115, 239, 107, 20);

        if(invites != null) {
			int area = 7;
            for(int j = 0; j < 6; j++) {
                int k = pageIndex * 6 + j;
                // The return ends the whole of paint once the list runs out.
                if(k >= invites.size())
                    return;
                Hashtable invite = (Hashtable)invites.elementAt(k);
                String unitTop = ((Integer)invite.get("unitTop")).toString();
                String unitOwner = (String)invite.get("unitOwner");
                int font = j == selectedRow ? 0xff00 : 0xffff00;
                DrawUtil.drawTextInRectAligned(painter, unitOwner, getHitArea(area), font, 0, 20);
                // Keeps area in step with update, because the selected row takes two hit areas.
                if(j == selectedRow)
                    area += 2;
                else
                    area++;
                // The top value is drawn only for the selected row, or in row 5's slot when row 6
                // is selected.
                if(j == selectedRow)
                    DrawUtil.drawNumberString(painter, 1, unitTop, 92, j * 22 + 117, 33);
                else
                if(selectedRow == 6 && j == 5)
                    DrawUtil.drawNumberString(painter, 1, unitTop, 92, 227, 33);
            }

        }
    }

    @Override
    public final void onServerResponse(int status, DataTable dt, int requestId, String s) {
        super.onServerResponse(status, dt, requestId, s);
        if(dt != null) {
            if(requestId == 1) {
                // Each reply rebuilds the list from dt's indexed keys, such as 0.unitOwner,
                // 0.unitTop and 0.unitName.
                invites = new Vector();
                int k = dt.listSize();
                for(int l = 0; l < k; l++) {
                    java.util.Hashtable invite = new java.util.Hashtable();
                    invite.put("unitOwner", dt.getString(l + ".unitOwner"));
                    invite.put("unitTop", dt.getInteger(l + ".unitTop"));
                    invite.put("unitName", dt.getString(l + ".unitName"));
                    invites.addElement(invite);
                }

				// An empty list leaves the panel hidden and shows a notice with a DismissListener.
				if(invites.size() == 0){
					DismissListener listener = new DismissListener(this);
					String msg = "没有邀请函信息!";
					GameView.push(new ConfirmDialog(this,listener,msg));
					return;
				}
				
				pageIndex = 0;
                setVisible(true);
            } else
            if(requestId == 2) {
				int result = dt.getInt("result");
                String msg = dt.getString("desc");
				RefreshListener listener = null;
				// Only a result of 0 attaches a RefreshListener to the dialog; any other result
				// shows desc with no listener.
				if(result==0)
					listener= new RefreshListener(this);
				GameView.push(new ConfirmDialog(this,listener,msg));
            }
        }
    }
}
