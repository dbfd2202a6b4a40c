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
import com.lanbebex.dragonsanguo.data.CityEntry;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Pages through received invitations six per row-page, and sends the answers the player picks.
 */
public final class InvitationListPage extends AbstractPanel implements TableCallback {

    private Vector invitations;
    private int pageIndex;
    private int rowIndex;
    private int rowOffset;
    private FrameAnimator background;
    private FrameAnimator activeTab;
    private FrameAnimator normalRow;
    private FrameAnimator selectedRow;

    public InvitationListPage(Layer parent) {
        super(parent, (short) 98);
        this.background = new FrameAnimator((short) 98, (byte) 1);
        this.activeTab = new FrameAnimator((short) 98, (byte) 2);
        this.selectedRow = new FrameAnimator((short) 98, (byte) 3);
        this.normalRow = new FrameAnimator((short) 98, (byte) 4);
        // The markers are loaded here as well, so hit testing works before the first paint.
        this.loadHitAreas(this.background);
        StringBuffer sb=new StringBuffer("&comtype=");
        sb.append(1075);
        HttpWorker.dispatch(new HttpRequest((byte) 0, sb.toString(), GameController.serverUrl, this));
    }

    @Override
    public final void exit() {
        super.exit();
        this.background.release();
        this.background = null;
        this.activeTab.release();
        this.activeTab = null;
        this.selectedRow.release();
        this.normalRow.release();
    }

    @Override
    public final void update(int deltaTime, int x, int y) {
        super.update(deltaTime, x, y);
        if (this.background != null) {
            this.loadHitAreas(this.background);
            if (this.isInScreenRect(x, y, this.getHitArea(0))) {
                if (this.rowIndex > 0) {
                    --this.rowIndex;
                }
            } else if (this.isInScreenRect(x, y, this.getHitArea(1))) {
                // The row cap is page size minus one (5) and the last invitation. For example,
                // with 8 invitations on page 1, only rows 0 and 1 exist.
                if (this.invitations != null && this.rowIndex < 5 && this.rowIndex + this.pageIndex * 6 < this.invitations.size() - 1) {
                    ++this.rowIndex;
                }
            } else if (this.isInScreenRect(x, y, this.getHitArea(2))) {
                // Unlike the city page, the row is kept when the page changes.
                this.pageIndex = 0;
            } else if (this.isInScreenRect(x, y, this.getHitArea(3))) {
                if (this.pageIndex > 0) {
                    --this.pageIndex;
                }
            } else if (this.isInScreenRect(x, y, this.getHitArea(4))) {
                // The next page exists only if it holds at least one invitation. With 12
                // invitations, page 1 is the last.
                if (this.invitations != null && (this.pageIndex + 1) * 6 < this.invitations.size()) {
                    ++this.pageIndex;
                }
            } else if (this.isInScreenRect(x, y, this.getHitArea(5))) {
            	this.closeCurrentPanel();
            } else if (this.invitations != null) {
                // each row has two buttons: type 1 and type 2 answer to the invitation
                for (int i = 6; i < 17; ++i) {
                    // Buttons from 6 on come in pairs per row, with row = (i-6)/2. Even indices
                    // send type 1, odd ones send type 2. Only the selected row reacts.
                    if (i % 2 == 0 && (i - 6) / 2 == this.rowIndex && this.isInScreenRect(x, y, this.getHitArea(i))) {
                        // The invitation index is row + page*6. For example, page 1 row 2 gives 8.
                        final CityEntry _cityEntry0 = (CityEntry) this.invitations.elementAt(this.rowIndex + this.pageIndex * 6);
                        StringBuffer sb0=new StringBuffer("&comtype=");
                        sb0.append(1076);
                    	sb0.append("&name="+_cityEntry0.userName);
                    	sb0.append("&type=1");
                    	HttpWorker.dispatch(new HttpRequest((byte)2, sb0.toString(), GameController.serverUrl, this));   	
                    }else if(i % 2 != 0 && (i - 6) / 2 == this.rowIndex && this.isInScreenRect(x, y, this.getHitArea(i))) {
                    	final CityEntry _cityEntry1 = (CityEntry) this.invitations.elementAt(this.rowIndex + this.pageIndex * 6);
                        StringBuffer sb1=new StringBuffer("&comtype=");
                        sb1.append(1076);
                    	sb1.append("&name="+_cityEntry1.userName);
                    	sb1.append("&type=2");
                    	HttpWorker.dispatch(new HttpRequest((byte)1, sb1.toString(), GameController.serverUrl, this));               	
                    }
                }
            }
        }
    }

    @Override
    public final void paint(Painter g) {
        super.paint(g);
        this.background.draw(g);
        this.activeTab.draw(g);
        this.rowOffset = 0;
        if (this.invitations == null || this.invitations.size() == 0) {
            return;
        }
        // This draws at most six rows and stops at the list end.
        for (int i = 0; i < 6 && this.pageIndex * 6 + i <= this.invitations.size() - 1; ++i) {
            final CityEntry entry = (CityEntry) this.invitations.elementAt(this.pageIndex * 6 + i);
            if (i == this.rowIndex) {
                // The selected row is 43 px tall, the others 24 px. rowOffset moves the markers of
                // later rows by that height.
                this.hitAreas = this.selectedRow.getMarkers(this.rowOffset);
                this.selectedRow.draw(g);
                DrawUtil.drawTextInRect(g, entry.userName, this.getHitArea(0), 0xffcc00, 0);
                StringBuffer sb = new StringBuffer();
                sb.append(entry.x).append("/").append(entry.y);
                DrawUtil.drawNumberInRect(g, (byte) 0, sb.toString(), this.getHitArea(1));
                g.setColor(0xFFFF00);
                g.strokeRect(24, 83 + i * 24, 193, 42);
                this.rowOffset += 43;
            } else {
                this.hitAreas = this.normalRow.getMarkers(this.rowOffset);
                this.rowOffset += 24;
                this.normalRow.draw(g);
                DrawUtil.drawTextInRect(g, entry.userName, this.getHitArea(0), 0xffcc00, 0);
            }
        }
    }

	@Override
	public final void onTableReady(final Hashtable infos) {
		parent.setVisible(true);
        GameView.pop();
		
	}

    @Override
    public final void onServerResponse(final int status, final DataTable dataTable, final int requestId, final String extraInfo) {
        super.onServerResponse(status, dataTable, requestId, extraInfo);
    	if(dataTable!=null){
    		if(requestId == 0){
    			final int count = dataTable.listSize();
    			// An empty reply shows a notice, but the list is still set to an empty vector.
    			// That empty vector makes paint skip the rows.
    			if(count==0){
    				GameView.push(new ConfirmDialog(this,this,"您暂时没有接收到任何邀请信函"));
    			}
    			invitations = new Vector(count);
                for(int i = 0; i < count; i++) {
                	final CityEntry _cityEntry = new CityEntry();
                	// Invitation rows carry the fields "name", "x" and "y". The name is kept as
                	// userName and is sent back when answering.
                	_cityEntry.userName = dataTable.getString(i + "." + "name");
                	_cityEntry.x = dataTable.getInt(i + "." + "x");
                	_cityEntry.y = dataTable.getInt(i + "." + "y");
                	invitations.addElement(_cityEntry);
                }
    		}
    		// requestId 1 and 2 both show "desc" in a dialog that has no callback target.
    		if(requestId == 1){
    			String desc = dataTable.getString("desc");
    			GameView.push(new ConfirmDialog(this, null, desc));
    		}
    		if(requestId == 2){
    			String desc = dataTable.getString("desc");
    			GameView.push(new ConfirmDialog(this, null, desc));
    		}
    	}
    }
}
