/*
 * Shows the player's city list as pages of five rows, one of them expanded as the selected row,
 * and lets the player act on a city, mail its owner or send a request about it. The constructor
 * asks the server for the list with request id 0, and onServerResponse swaps in the parsed list,
 * which update and paint then read at pageIndex * 5 + cityIndex. Touches in update are matched
 * against hit areas reloaded from the background each time, while paint overwrites hitAreas with
 * the markers of each row it draws. Requests sent with id 1 come back as a message shown in a
 * confirmation dialog.
 */
package com.lanbebex.dragonsanguo.invitation;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.army.ui.LegionListPage;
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
import com.lanbebex.dragonsanguo.mail.MailComposePage;

import java.util.Hashtable;
import java.util.Vector;

public final class CityListPage extends AbstractPanel implements TableCallback {

    /**
     * Set from the constructor's action, 0 or 1. It picks the tab art, the rename page type and
     * which server command the third row button sends.
     */
    private int pageType;
    private FrameAnimator background;
    /**
     * Zero-based page of five rows. Together with cityIndex it gives the list index pageIndex * 5
     * + cityIndex.
     */
    private int pageIndex;
    /**
     * Row within the current page, from 0 to 4.
     */
    private int cityIndex;
    /**
     * Vertical offset passed to the row animators while painting, restarted at 0 on every paint.
     */
    private int rowOffset;
    /**
     * Stays null until the first reply to request id 0 arrives, so reads of the list check for
     * null first.
     */
    private Vector cityList;
    private FrameAnimator activeTab;
    private FrameAnimator selectedRow;
    private FrameAnimator normalRow;
    private BitmapImage[] icons;
    private BitmapImage iconSheet;

    /**
     * Only action 0 or 1 builds the active tab, the selected row and the sub sprite, which paint
     * and exit call into, so the page expects one of those two values.
     */
    public CityListPage(int action, Layer parent, byte type) {
        super(parent, type);
        this.background = new FrameAnimator((short) 96, (byte) 1);
        switch (this.pageType = action) {
            case 0:
            case 1:
            {
                activeTab = new FrameAnimator((short) 96, (byte) (action + 2));
                selectedRow = new FrameAnimator((short) 96, (byte) 4);
                this.subSprite = new FrameAnimator((short) 96, (byte) (6 + action));
                break;
            }
        }
        this.normalRow = new FrameAnimator((short) 96, (byte) 5);
        this.iconSheet = DrawUtil.loadAssetImage("/hei/wsw.png");
        this.icons = new BitmapImage[3];
        // The sheet holds three 13 by 13 icons side by side, cut at x = 0, 13 and 26. Paint picks
        // one by cityId - 1, so city ids are expected to run from 1 to 3.
        for(int i = 0; i < this.icons.length; ++i) {
        	this.icons[i] = BitmapImage.crop(iconSheet, i * 13, 0, 13, 13);
        }
        iconSheet = null;
        // Requests the list for this page kind: action 0 sends type=1 and action 1 sends type=2.
        // The request uses id 0, so onServerResponse rebuilds cityList from the reply.
        StringBuffer sb = new StringBuffer("&comtype=");
        sb.append(1072);
        sb.append("&type=" + (action + 1));
        HttpWorker.dispatch(new HttpRequest((byte) 0, sb.toString(), GameController.serverUrl, this));
    }

    /**
     * Opens a legion list whose choice is handed to an ActionCallback holding these three values.
     * That callback then closes this panel and opens the march screen.
     */
    private final void performAction(int action, int x, int y) {
        ActionCallback actionCallback = new ActionCallback(this, action, x, y);
        GameView.push(new LegionListPage(actionCallback, this, (byte) 0));
    }

    @Override
    public final void exit() {
        // Releases the animators after the base panel has exited.
        super.exit();
        this.background.release();
        this.background = null;
        this.activeTab.release();
        this.activeTab = null;
        this.selectedRow.release();
        this.normalRow.release();
        this.icons = null;
    }

    @Override
    public final void update(int deltaTime,int x, int y) {
        super.update(deltaTime,x,y);
        if (this.background != null) {
            // Paint replaces hitAreas with row markers, so the background's areas are loaded again
            // before any touch is tested. Areas 0 to 6 are the fixed controls and areas 7 onward
            // are the row buttons.
            this.loadHitAreas(this.background);
            // The checks are chained with else-if, so one touch triggers at most one control.
            if (this.isInScreenRect(x, y, this.getHitArea(0))) {
                if (this.cityIndex > 0) {
                    --this.cityIndex;
                }
            } else if (this.isInScreenRect(x, y, this.getHitArea(1))) {
                // Moving down stops at the fifth row and at the last city. With 7 cities on page
                // 1, cityIndex can reach 1, since 1 + 5 = 6 is the last index.
                if (this.cityList != null && this.cityIndex < 4 && this.cityIndex + pageIndex * 5 < cityList.size() - 1) {
                    ++this.cityIndex;
                }
            } else if (this.isInScreenRect(x, y, this.getHitArea(2))) {
                // Jumps back to the first page and first row.
                this.pageIndex = 0;
                this.cityIndex = 0;
            } else if (this.isInScreenRect(x, y, this.getHitArea(3))) {
                if (this.pageIndex > 0) {
                    --this.pageIndex;
                    this.cityIndex = 0;
                }
            } else if (this.isInScreenRect(x, y, this.getHitArea(4))) {
                // Advances only if the next page has at least one city. With 10 cities, page 0
                // advances because 5 < 10, but page 1 does not because 10 < 10 fails.
                if (this.cityList != null && (this.pageIndex + 1) * 5 < this.cityList.size()) {
                    ++this.pageIndex;
                    this.cityIndex = 0;
                }
            } else if (this.isInScreenRect(x, y, this.getHitArea(5))) {
                // The rename page type follows pageType.
                if (this.pageType == 0) {
                    GameView.push(new RenamePage((byte) 0, this));
                } else {
                    GameView.push(new RenamePage((byte) 1, this));
                }
            } else if (this.isInScreenRect(x, y, this.getHitArea(6))) {
                this.closeCurrentPanel();
            } else if (this.cityList != null) {
                // each row has three buttons: act on the city, write mail, send a request
                for (int i = 7; i < 21; ++i) {
                    // The first button of rows 0 to 4 is 7, 10, 13, 16 or 19, found by i % 3 == 1
                    // and row (i - 7) / 3. For cityIndex 1 the row's buttons are 10, 11 and 12,
                    // and only the selected row's buttons respond.
                    if (i % 3 == 1 && (i - 7) / 3 == this.cityIndex && this.isInScreenRect(x, y, this.getHitArea(i))) {
                        if (pageType == 0) {
                        	// The city sits at pageIndex * 5 + cityIndex, so page 2, row 3 gives
                        	// element 13.
                        	CityEntry _cityEntry0 = ((CityEntry) this.cityList.elementAt(this.cityIndex + this.pageIndex * 5));
                            this.performAction( _cityEntry0.x, _cityEntry0.y, 4);
                        } else {
                        	CityEntry _cityEntry1 = ((CityEntry) this.cityList.elementAt(this.cityIndex + this.pageIndex * 5));
                            this.performAction( _cityEntry1.x, _cityEntry1.y, 1);
                        }
                    }else if(i % 3 == 2 && (i - 7) / 3 == this.cityIndex && this.isInScreenRect(x, y, this.getHitArea(i))){
                    	// The second button opens mail composition addressed to the city's name.
                    	CityEntry _cityEntry1 = ((CityEntry) this.cityList.elementAt(this.cityIndex + this.pageIndex * 5));
                        MailComposePage mailComposePage = new MailComposePage(0, this, (short) 11);
                        mailComposePage.setRecipient(_cityEntry1.cityName);
                        GameView.push(mailComposePage);
                    }else if(i % 3 == 0 && (i - 7) / 3 == this.cityIndex && this.isInScreenRect(x, y, this.getHitArea(i))){
                    	// The third button sends command 1073 when pageType is 0 and 1074
                    	// otherwise, with the city name. It uses request id 1, so the reply's desc
                    	// opens a dialog.
                    	if(pageType==0){
                    		CityEntry _cityEntry3 = ((CityEntry) this.cityList.elementAt(this.cityIndex + this.pageIndex * 5)); 
                    		StringBuffer sb3 = new StringBuffer("&comtype=");
                    		sb3.append(1073);
                    		sb3.append("&name=" + _cityEntry3.cityName);
                    		sb3.append("&type=2");
                    		HttpWorker.dispatch(new HttpRequest((byte)1, sb3.toString(), GameController.serverUrl, this));
                    	}else{
                    		CityEntry _cityEntry4 = ((CityEntry) this.cityList.elementAt(this.cityIndex + this.pageIndex * 5)); 
                    		StringBuffer sb4 = new StringBuffer("&comtype=");
                    		sb4.append(1074);
                    		sb4.append("&name=" + _cityEntry4.cityName);
                    		sb4.append("&type=2");
                    		HttpWorker.dispatch(new HttpRequest((byte)1, sb4.toString(), GameController.serverUrl, this));
                    	}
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
        // Rows are stacked by rowOffset: a normal row takes 24 and the selected row takes 64. So
        // with cityIndex 2 the rows start at 0, 24, 48, 112 and 136.
        this.rowOffset = 0;
        if (this.cityList == null || this.cityList.size() == 0) {
            return;
        }
        // Draws at most five rows and stops at the end of the list, so a last page may show fewer.
        for (int i = 0; i < 5 && this.pageIndex * 5 + i <= this.cityList.size() - 1; ++i) {
            CityEntry _cityEntry = (CityEntry) this.cityList.elementAt(pageIndex * 5 + i);
            if (i == this.cityIndex) {
                // hitAreas now holds this row's markers, so getHitArea below places the row's text
                // and icons rather than the touch controls.
                this.hitAreas = this.selectedRow.getMarkers(this.rowOffset);
                this.selectedRow.draw(g);
                // The sub sprite and the yellow frame are placed at i * 24. This matches the row's
                // position because only one row is selected, so every row above it has normal
                // height.
                this.subSprite.setOffsetY(i * 24);
                this.subSprite.draw(g);
                DrawUtil.drawTextInRect(g, _cityEntry.cityName, this.getHitArea(0), 0xff00, 0);
                StringBuffer sb = new StringBuffer();
                // An online flag of 1 picks the online label, and any other value shows the
                // offline label.
                if(_cityEntry.online==1){
                	sb.append("在线");
                }else{
                	sb.append("不在线");
                }
                DrawUtil.drawTextInRect(g, sb.toString(), this.getHitArea(1), 0xc9eadf, 0);
                sb.setLength(0);
                sb.append(_cityEntry.x).append("/").append(_cityEntry.y);
                DrawUtil.drawNumberInRect(g, (byte) 0, sb.toString(), this.getHitArea(2));
                DrawUtil.drawNumberInRect(g, (byte) 0, String.valueOf(_cityEntry.population), this.getHitArea(3));

                DrawUtil.drawImageCentered(g, this.icons[_cityEntry.cityId - 1], this.getHitArea(4));
                g.setColor(0xFFFF00);
                g.strokeRect(24, 83 + i * 24, 193, 63);
                this.rowOffset += 64;
            } else {
                this.hitAreas = this.normalRow.getMarkers(this.rowOffset);
                this.rowOffset += 24;
                this.normalRow.draw(g);
                DrawUtil.drawTextInRect(g, _cityEntry.cityName, this.getHitArea(0), 0xff00, 0);
                StringBuffer sb = new StringBuffer();
                if(_cityEntry.online==1){
                	sb.append("在线");
                }else{
                	sb.append("不在线");
                }
                DrawUtil.drawTextInRect(g, sb.toString(), this.getHitArea(1), 0xc9eadf, 0);
            }
        }
    }

	@Override
	public final void onTableReady(final Hashtable infos) {
		// Shows the parent layer again and pops the top screen from the view.
		parent.setVisible(true);
        GameView.pop();
	}	

    @Override
    public final void onServerResponse(final int status, final DataTable dataTable, final int requestId, final String extraInfo) {
        // The base panel handles the response first, and a null table is ignored here.
        super.onServerResponse(status, dataTable, requestId, extraInfo);
    	if(dataTable!=null){
    		if(requestId == 0){
    			// Each row is read through keys of the form "<row>.<field>", for example
    			// "0.cityName". The list is replaced whole only on requestId 0.
    			final int count = dataTable.listSize();
                final Vector data = new Vector(count);
                for(int i = 0; i < count; i++) {
                	CityEntry _cityEntry = new CityEntry();
                	_cityEntry.cityName = dataTable.getString(i + "." + "cityName");
                	_cityEntry.cityId = dataTable.getInt(i + "." + "cid");
                	_cityEntry.population = dataTable.getInt(i + "." + "population");
                	_cityEntry.userName = dataTable.getString(i + "." + "uName");
                	_cityEntry.x = dataTable.getInt(i + "." + "x");
                	_cityEntry.y = dataTable.getInt(i + "." + "y");
                	_cityEntry.online = dataTable.getInt(i + "." + "isOnLine");
                	data.addElement(_cityEntry);
                }
                // The new list replaces the old one whole, but pageIndex and cityIndex are left as
                // they were.
                cityList = data;
    		}
    		// requestId 1 carries a message in "desc", which is shown in a dialog. Any other code
    		// leaves the list unchanged.
    		if(requestId == 1){
    			// Request id 1 comes only from a row's third button.
    			String desc = dataTable.getString("desc");
    			GameView.push(new ConfirmDialog(this, this, desc));
    		}
    	}
    }
}
