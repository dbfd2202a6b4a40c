/*
 * Shows one section of items in pages of three rows, each row with an icon, name, price, countdown
 * and owned count, and sends the chosen row to a buy page or a use action. The list comes from the
 * static refreshUi, which requests the section in currentSection and sends the reply to the most
 * recently built page, so other pages can make it reload. onServerResponse rebuilds items, labels
 * and timers under the lock that paint also holds. update changes the page, selected row and mode,
 * and turns row-button taps into key 66, which opens the next page. Rows are 44 pixels apart, and
 * each later row uses the first row's hit areas shifted down by that amount.
 */
package com.lanbebex.dragonsanguo.reward;

import java.util.Vector;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.city.CoordinatePickPanel;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.ListItem;
import com.lanbebex.dragonsanguo.data2.CountdownTimer;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.trade.StockPanel;

public final class TroopListPage extends AbstractPanel {
    /**
     * One timer per item, indexed the same way as items, each started from that item's deadline.
     */
    private CountdownTimer[] timers;
    /**
     * Static together with instance, so the page opened last decides which section refreshUi
     * requests.
     */
    private static int currentSection;
    // icon frame index per section and item position
    private int[][] slotIcons = { 
    	{ 5, 10, 15, 0, 5, 10, 15, 0, 5, 10, 15, 0, 3 }, 
    	{ 7, 7, 7 }, 
    	{ 21, 21, 23, 23, 23, 22 }, 
    	{ 9, 9, 18, 4, 17, 16, 12 },
        { 1, 6, 11, 2, 2 }, { 14, 14, 14, 14, 14 }, { 19, 13, 13, 13, 13, 13 }, {} };
    /**
     * 24 icons cropped from one sheet. The slotIcons entries are indexes into this array.
     */
    private BitmapImage[] frames;
    private int gold; 
    private Vector items; 
    /**
     * Zero-based page number. The items on it run from pageIndex * 3 to pageIndex * 3 +
     * visibleCount - 1.
     */
    private int pageIndex;
    private int perPage;
    /**
     * Hit areas of the overlay sprite, kept separately because hitAreas is later replaced by the
     * tab markers.
     */
    private Vector buttonIds; 
    private FrameAnimator backgroundImage;
    private FrameAnimator headerImage;
    private FrameAnimator cursorImage;
    private FrameAnimator footerImage;
    private FrameAnimator tabImage;
    /**
     * One row background per visible row. Sections 4 and 5 use their own frames.
     */
    private FrameAnimator[] slotImages;
    private ScrollText[] labels;
    /**
     * Row on the current page, from 0 to 2. After the key 66 page change it can equal
     * visibleCount.
     */
    private int selectedSlot;
    private short[] leftButtonArea;
    private short[] rightButtonArea;
    /**
     * 0 opens the buy page and 1 the use action. update sets it from the row buttons.
     */
    private int mode;
    private boolean firstLoad;
    private BitmapImage sheet;
    private byte[] lock;
    private int visibleCount;
    private ScrollText selectedHint;
    private static TroopListPage instance;

    public TroopListPage(Layer objLayer, int type) {
        super(objLayer, (short) 104);
    
        this.pageIndex = 0;
        this.selectedSlot = 0;
        this.mode = 0;
        this.slotImages = new FrameAnimator[3];

        this.frames = new BitmapImage[24];
        this.perPage = 3;

        this.firstLoad = true;
        this.lock = new byte[0];
      
       
        this.overlaySprite = new FrameAnimator((short) 104, 1);
        this.backgroundImage = new FrameAnimator((short) 104, 2);
        
         currentSection = type;
         instance = this;
        
        this.headerImage = new FrameAnimator((short) 104, type + 6);
        
        this.footerImage = new FrameAnimator((short) 104, 2);
        this.cursorImage = new FrameAnimator((short) 104, 14);
        
        sheet = DrawUtil.loadAssetImage("/hei/tb.png");
        for (int i = 0; i < this.frames.length; i++) {
            // The sheet is five icons wide, each 24 by 23 pixels, so icon 7 is cropped at x 48, y
            // 23.
            this.frames[i] = BitmapImage.crop(sheet, i % 5 * 24, i / 5 * 23, 24, 23);
        }
        sheet = null;
        
        loadHitAreas(this.overlaySprite);
        // Must be read before the next loadHitAreas call, which replaces hitAreas with the tab
        // markers.
        this.buttonIds = this.hitAreas;

        this.tabImage = new FrameAnimator((short) 104, 3);
        loadHitAreas(this.tabImage);
        this.items = new Vector();
        for (int i = 0; i < this.slotImages.length; i++) {
        	if(type==4)this.slotImages[i] = new FrameAnimator((short) 104, 4); else
            if(type==5)this.slotImages[i] = new FrameAnimator((short) 104, 5); else
            this.slotImages[i] = new FrameAnimator((short) 104, 3);
        }
      
        // Left and right button areas of the first row, taken from the tab markers. update shifts
        // them down 44 pixels for each row below the first.
        this.leftButtonArea = getHitArea(5); 
        this.rightButtonArea = getHitArea(6);
      
        // The page opens empty; rows appear once the reply arrives.
        refreshUi();
    }

 
    /**
     * Static so other pages can ask for a reload. The request carries section currentSection + 1,
     * and its reply goes to instance.
     */
    public static void refreshUi() {
    
    	GameController.showWaiting();
        StringBuffer buffer = new StringBuffer("&comtype=1085");
        buffer.append("&cid=" + (currentSection + 1));
        HttpWorker.dispatch(new HttpRequest(1, buffer.toString(),
                GameController.serverUrl, instance));
    }

    private void updateVisibleCount() {
        // Example: with 7 items, page 2 leaves 7 - 6 = 1 row, while page 0 is clamped to 3 rows.
        int remaining = this.items.size() - this.pageIndex * this.perPage;
        this.visibleCount = (remaining > this.perPage ? this.perPage : remaining);
    }

    /**
     * Sets the hint text to the selected item's description. Does nothing when the row is past the
     * visible rows or the list is empty.
     */
    private void selectSlot() {
        if ((this.selectedSlot < this.visibleCount) && (this.items.size() > 0))
        {
            ListItem item = (ListItem) this.items.elementAt(this.pageIndex * 3 + this.selectedSlot);
            this.selectedHint.setText(item.desc);
        }
    }

    @Override
    public final void exit(){
        super.exit();
        this.backgroundImage.release();
        this.backgroundImage = null;
        this.headerImage.release();
        this.headerImage = null;
        this.cursorImage.release();
        this.cursorImage = null;
        this.footerImage.release();
        this.footerImage = null;
        this.tabImage.release();
        this.tabImage = null;
    }

    @Override
    public final void update(int key, int x, int y) {
        super.update(key, x, y);
    
        // Buttons 5 to 7 select rows 0 to 2. Rows 1 and 2 can be selected only when the page has
        // an item there.
        if (isInScreenRect(x, y, (short[]) this.buttonIds.elementAt(5))) {
            this.selectedSlot = 0;
            selectSlot();
        } else if (isInScreenRect(x, y, (short[]) this.buttonIds.elementAt(6))) {
            if (this.pageIndex * 3 + 1 < this.items.size()) {
            	this.selectedSlot=1;
                selectSlot();
            }
        } else if (isInScreenRect(x, y, (short[]) this.buttonIds.elementAt(7))) {
            if (this.pageIndex * 3 + 2 < this.items.size()) {
            	this.selectedSlot=2;
                selectSlot();
            }
        }

        if (isInScreenRect(x, y, (short[]) this.buttonIds.elementAt(8))) {
            closeCurrentPanel();
        }

        // The left row button picks buy mode, except in sections 4 and 5. Either row button sets
        // key to 66 so the switch below acts on it.
        if (isInOffsetRect(x, y, this.leftButtonArea[0],this.leftButtonArea[1] + this.selectedSlot * 44,
                this.leftButtonArea[2], this.leftButtonArea[3])&&(currentSection != 5)
        				&&(currentSection != 4)) {
            this.mode = 0;
            key = 66;
        }

        if (isInOffsetRect(x, y, this.rightButtonArea[0],this.rightButtonArea[1] + this.selectedSlot * 44,
                this.rightButtonArea[2], this.rightButtonArea[3])) {
        	// In sections 4 and 5 the right button buys rather than uses.
        	if ((currentSection != 5)&&(currentSection != 4)){
        		this.mode = 1;
        		key = 66;
        	}else{
        		this.mode = 0;
        		key = 66;
        	}
        }

        // Buttons 2, 3 and 4 go to the first, previous and next page. Previous stops at page 0,
        // and next moves only when the next page has items.
        if (isInScreenRect(x, y, (short[]) this.buttonIds.elementAt(2))) {
            this.pageIndex = 0;
            updateVisibleCount();
            selectSlot();
            this.selectedSlot = 0;
        }
        if (isInScreenRect(x, y, (short[]) this.buttonIds.elementAt(3))) {
            this.pageIndex -= 1;
            if (this.pageIndex < 0) {
                this.pageIndex = 0;
            }
            updateVisibleCount();
            selectSlot();
            this.selectedSlot = 0;
        }
        if (isInScreenRect(x, y, (short[]) this.buttonIds.elementAt(4))) {
            if ((this.pageIndex + 1) * this.perPage < this.items.size()) {
                this.pageIndex += 1;
            }
            updateVisibleCount();
            selectSlot();
            this.selectedSlot = 0;
        }
        switch (key) {
        case 66:
            if (this.items.size() > 0) {
                // The selected row exists on this page, or no row count has been computed yet, so
                // the item at pageIndex * 3 + selectedSlot is used.
                if ((this.visibleCount <= 0) || (this.visibleCount > this.selectedSlot)) {
                    ListItem item = (ListItem) this.items.elementAt(this.pageIndex * 3 + this.selectedSlot);
                   
                	// Items with cid 6 always take the use path, whatever the mode.
                	if((item.cid!=6)&&(this.mode==0)){
                		GameView.push(new ExchangePage(this, currentSection, this.gold, item.prince, item.pid));
                    }else if((this.mode==1)||(item.cid==6)){ 
                    	// Two item kinds open their own panels: cid 1 with pid 12 opens a stock
                    	// panel, and cid 4 with pid 3 opens a coordinate picker. Every other use
                    	// goes to UseItemPage with confirmation on.
                    	if((item.cid==1) && (item.pid==12)){
                    		GameView.push(new StockPanel(this, (short)19));
                    	}else if((item.cid==4)  && (item.pid==3)){
                    		GameView.push(new CoordinatePickPanel(1, this, (short)81));
                    	}else GameView.push(new UseItemPage(this, item.cid, item.pid, "",true));
                    }
                } else {
                    // The selected row is past this page's rows. The mode picks the first or the
                    // previous page, and the selection moves to the row just after the last
                    // visible one.
                    if (this.mode == 0) {
                        this.pageIndex = 0;
                    } else if (this.mode == 1) {
                        this.pageIndex -= 1;
                        if (this.pageIndex < 0) {
                            this.pageIndex = 0;
                        }
                    } else if ((this.pageIndex + 1) * this.perPage < this.items.size()) {
                        this.pageIndex += 1;
                    }
                    updateVisibleCount();
                    this.selectedSlot = this.visibleCount;
                }
            }
        }
    }

    @Override
    public final void paint(Painter canvas) {
        super.paint(canvas);
        this.backgroundImage.draw(canvas);
        this.headerImage.draw(canvas);
        
        synchronized (this.lock) {
            for (int i = 0; i < this.visibleCount; i++) {
                this.slotImages[i].setOffsetY(i * 44);
                this.slotImages[i].draw(canvas);
            }
        
            for (int i = this.pageIndex * 3; i < this.pageIndex * 3 + this.visibleCount; i++) {
                if (i < this.items.size()) {
                    ListItem item = (ListItem) this.items.elementAt(i);
                    // Replaces hitAreas with the tab markers shifted down to this row, so the
                    // getHitArea calls below refer to this row's icon, name, price, countdown and
                    // count areas.
                    this.hitAreas = this.tabImage.getMarkers((i - this.pageIndex * 3) * 44);
               
                    // i is the item's absolute index, so icons follow list order across pages. An
                    // index past the section's list, or any item in section 7, whose list is
                    // empty, falls back to frames[13].
                    DrawUtil.drawImageCentered(canvas, (currentSection >= this.slotIcons.length) || 
                    		(i >= this.slotIcons[currentSection].length) ?  this.frames[this.slotIcons[6][1]] : 
                    				this.frames[this.slotIcons[currentSection][i]], getHitArea(0));
                  
                    labels[i].drawInBounds(canvas, getHitArea(1));
                       
                    DrawUtil.drawNumberInRect(canvas, 5, "" + item.prince,getHitArea(2));
                                  
                    // Sections 4 and 5 draw no countdown. Other sections show a fixed zero time
                    // for an item with no deadline.
                    if((currentSection != 4)&&(currentSection != 5)){
                    if((item.deadLine!=0)&&(this.timers!=null))
                    	DrawUtil.drawNumberInRect(canvas, 1, TextUtils.formatTime(timers[i].getRemainingSeconds()),getHitArea(3));                     
                    else DrawUtil.drawNumberInRect(canvas, 1, "0:0:0",getHitArea(3));
                   }
                   DrawUtil.drawNumberInRect(canvas, 4, "" + item.count,getHitArea(4));                     
                    
                    
                }
            }
          
            // Gold is drawn in overlay area 0.
            DrawUtil.drawNumberInRect(canvas, 5, "" + this.gold, (short[]) this.buttonIds.elementAt(0));
          
            // The cursor follows the selected row at 44 pixels per row.
            this.cursorImage.setOffsetY(this.selectedSlot * 44);
            this.cursorImage.draw(canvas);
            
            if ((this.selectedHint != null) &&
                    (this.selectedSlot < this.visibleCount) && 
                    (this.items.size() > 0)) {
                this.selectedHint.draw(canvas);
            }
        }
    }

    @Override
    public final void onServerResponse(int status, DataTable data, int requestId, String desc) {
        super.onServerResponse(status, data, requestId, desc);
        // Only a status 1 reply with data replaces the list. Any other reply leaves the page as it
        // is.
        if (data != null)
            synchronized (this.lock) {
                if (status == 1) {
                    this.gold = data.getInt("gold");
                    // Items come from the PAWI list, read with keys such as "PAWI.0.pid".
                    int itemCount = data.sizeOf("PAWI");
                    // Timers and labels are sized to the reply, so their indexes match items.
                    this.timers = new CountdownTimer[itemCount];
                    this.items = new Vector();
                    this.labels = new ScrollText[itemCount];
                    
                    for (int i = 0; i < itemCount; i++) {
                        ListItem item = new ListItem();
                        item.pid = data.getInt("PAWI." + i + ".pid");
                        item.cid = data.getInt("PAWI." + i + ".cid");
                       
                        item.name = data.getString("PAWI." + i + ".name");
                        // Name label that paint draws inside the row's name area.
                        labels[i] = new ScrollText(item.name, 3390208, -1);
                        
                        item.count = data.getInt("PAWI." + i + ".count");
                        item.prince = data.getInt("PAWI." + i + ".prince");
                        item.deadLine = data.getInt("PAWI." + i + ".deadLine");
                        
                        timers[i] = new CountdownTimer();
                        // Each timer counts down from the deadline starting at the moment the
                        // reply is parsed.
                        timers[i].start(item.deadLine);
                      
                        item.number = data.getInt("PAWI." + i + ".number");
                        item.desc = data.getString("PAWI." + i + ".desc");
                        this.items.addElement(item);
                    }                   
                
                    // The hint is created on the first load that returns items; the visible row
                    // count is recomputed on every load, keeping the page while it still has items.
                    if (this.firstLoad) {
                        this.firstLoad = false;
                    }
                    if ((this.selectedHint == null) && (this.items.size() != 0))
                        this.selectedHint = new ScrollText(((ListItem) this.items.elementAt(0)).desc,(short[]) this.buttonIds.elementAt(1),0xFFFFFF, -1);
                    if (this.pageIndex * this.perPage >= this.items.size())
                        this.pageIndex = 0;
                    updateVisibleCount();
                }
            }
    }
}
