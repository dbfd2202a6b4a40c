/*
 * Displays a chat panel with a scrolling message log, up to three highlighted messages, a pop-up
 * menu and a help overlay. The constructor and the refresh path both request the same page of
 * messages from the server. Each reply is parsed by `loadMessages` into the labels that `paint`
 * draws. The `scroller` countdown is shared between `update` and the auto-refresh switch, so that
 * refreshes repeat while auto-refresh is on. Sends and battle-log pages are given to input
 * listeners and to pushed pages that hold a reference to this panel.
 */
package com.lanbebex.dragonsanguo.invitation;

import app.graphics.BitmapImage;
import app.graphics.Painter;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.CountdownTimer;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;

import java.util.Hashtable;
import java.util.Vector;

public final class ShoutScreen extends AbstractPanel {
	private ScrollText[] nameLabels, messageLabels;
	private BitmapImage[] toggleImages;
	private Vector messages;
	private ScrollText chatLabel;
	private FrameAnimator background, menuPanel, helpPanel;
	private HttpRequest request;
	private CountdownTimer scroller;
	private int panelX, panelY, panelWidth, panelHeight;
	/**
	 * These flags start false. `menuOpen` and `autoRefresh` are flipped by taps, and `helpOpen` is
	 * set by one tap and cleared by another.
	 */
	private boolean menuOpen, helpOpen, autoRefresh;
	/**
	 * 喊话构造函数
	 * @param layer 所属图层
	 */
	public ShoutScreen(Layer layer) {
		super(layer, (short) 100);
		super.setTouchable(true);
		this.background = new FrameAnimator((short) 100, 1);
		this.menuPanel = new FrameAnimator((short) 100, 2);
		this.helpPanel = new FrameAnimator((short) 100, 3);
		this.scroller = new CountdownTimer();
		// The countdown is started here even though auto-refresh is off. When the switch is turned
		// on later, a refresh happens only once this first countdown has run out.
		this.scroller.start(45);
	    loadHitAreas(this.mainSprite);
        short[] hitArea = getHitArea(18);
        this.panelX = hitArea[0];
        this.panelY = hitArea[1];
        this.panelWidth = hitArea[2];
        this.panelHeight = hitArea[3];
		this.toggleImages = new BitmapImage[2];
		BitmapImage temp = DrawUtil.loadAssetImage("/hei/kaiguan.png");
		// The switch sprite is split into two halves of equal width. The left half, index 0, is
		// drawn while auto-refresh is off, and the right half, index 1, while it is on.
		this.toggleImages[0] = BitmapImage.crop(temp, 0, 0, temp.bitmap.getWidth() / 2, temp.bitmap.getHeight());
		this.toggleImages[1] = BitmapImage.crop(temp, temp.bitmap.getWidth() / 2, 0, temp.bitmap.getWidth() / 2, temp.bitmap.getHeight());
		StringBuffer buffer = new StringBuffer();
		String param = "&comtype=1115";
		param += "&num=8&num2=3";
		param += "&page=0&page2=0";
		buffer.append(param);
		// Only this first request, with id 0, is kept in a field, so it is the only one `exit` can
		// cancel.
		this.request = new HttpRequest(0, buffer.toString(), GameController.serverUrl,this);
		HttpWorker.dispatch(request);
	}
	/**
	 * 加载消息
	 */
	private void loadMessages(DataTable table) {
		// Every reply rebuilds all the labels from scratch, so a newer response fully replaces the
		// log and the highlighted messages.
		int messageCount = table.sizeOf("CASAY");
		this.messages = new Vector(messageCount);
		for (int index = 0; index < messageCount; index++) {
			Hashtable message = new Hashtable();
			message.put("name", table.getString("CASAY." + index + ".name"));
			message.put("mess", table.getString("CASAY." + index + ".mess"));
			message.put("type", new StringBuilder().append(table.getInt("CASAY." + index + ".type")).toString());
			this.messages.addElement(message);
		}
		StringBuffer MessageBuffer = new StringBuffer();
		for (int i = 0; i < this.messages.size(); i ++) {
			Hashtable msgTable = (Hashtable)this.messages.elementAt(i);
			// A type of 0 adds the all-chat tag, a type of 1 adds the alliance tag, and any other
			// type adds no prefix.
			int fromPlayer = Integer.parseInt(msgTable.get("type").toString());
		    if(fromPlayer == 0) {
		    	MessageBuffer.append("[全体]");
		    }else if(fromPlayer == 1) {
		    	MessageBuffer.append("[联盟]");
		    }
			MessageBuffer.append(msgTable.get("name"));
			MessageBuffer.append(" : ");
			MessageBuffer.append(msgTable.get("mess"));
			MessageBuffer.append("\n");
		}
		int bigWordCount = table.sizeOf("CALB");
		// At most three highlighted entries are shown. Their name labels use hit areas 19 to 21
		// and their message labels use hit areas 2 to 4.
		if (bigWordCount > 3) {
			bigWordCount = 3;
		}
		this.nameLabels = new ScrollText[bigWordCount];
		this.messageLabels = new ScrollText[bigWordCount];
		for (int index = 0; index < bigWordCount; index++) {
			StringBuffer playername = new StringBuffer();
			playername.append(table.getString("CALB." + index + ".name" ));
			playername.append(" : ");
			this.nameLabels[index] = new ScrollText(playername.toString(), getHitArea(19 + index), 0x60ff40, -1, 0);
			
			this.messageLabels[index] = new ScrollText(table.getString("CALB." + index + ".mess").toString(), getHitArea(2 + index), 0xa060ff, -1, 0);
		}
		// The log label is created last, and `paint` checks it to tell whether the name and
		// message arrays exist yet.
		this.chatLabel = new ScrollText(MessageBuffer.toString(), getHitArea(1), 0x80ffff, -1, 1);
		this.chatLabel.updateScroll();
	}
	/**
	 * 刷新喊话界面
	 */
	private void refreshUi(){
		// This sends the same query as the constructor but with request id 1, and the request is
		// not stored.
		StringBuffer buffer = new StringBuffer();
		String param = "&comtype=1115";
		param += "&num=8&num2=3";
		param += "&page=0&page2=0";
		buffer.append(param);
		HttpWorker.dispatch(new HttpRequest (1, buffer.toString(), GameController.serverUrl,this));
	}
	@Override
	public final void exit() {
		super.exit();
		this.background.release();
		this.menuPanel.release();
		this.helpPanel.release();
		this.toggleImages = null;
		// Refresh and send requests are not cancelled here. Replies that arrive after exit skip
		// the superclass handling but are still parsed.
		if (this.request != null) {
			this.request.cancel();
		}
	}

	/**
	 * Auto-refresh is only checked when `update` runs. While it is on, it refreshes each time the
	 * countdown has ended and then starts a new 45-unit countdown.
	 */
	@Override
	public final void update(int command, int x, int y) {
		// 定时刷新
		if (this.autoRefresh && !this.scroller.isRunning()) {
            super.enter();
            refreshUi();
            this.scroller.start(45);
        }
		// The hit tests form one chain, so only the first area that matches handles the tap.
		if (isInScreenRect(x, y, getHitArea(5))) {
			this.menuOpen = (!this.menuOpen);
		} else if (isInScreenRect(x, y, getHitArea(6))) {
			super.enter();
			refreshUi();
		} else if (isInScreenRect(x, y, getHitArea(7))) {//内容栏喊话
            super.enter();
            GameController.showRomChatInput(new TypedMessageSendListener(this));
        } else if (isInScreenRect(x, y, getHitArea(8))) {//输入栏喊话
			super.enter();
			GameController.showInput(new MessageSendListener(this), "输入喊话内容");
		} else if ((isInScreenRect(x, y, getHitArea(9))) || (command == 4)) {
			this.helpOpen = true;
		} else if (isInScreenRect(x, y, getHitArea(10))) {
			this.autoRefresh = (!this.autoRefresh);
		} else if (isInScreenRect(x, y, getHitArea(11))) {
			GameView.push(new BattleLogPage(0, this));
			GameController.showWaiting();
		} else if (isInScreenRect(x, y, getHitArea(12))) {
			GameView.push(new BattleLogPage(1, this));
			GameController.showWaiting();
		} else if (isInScreenRect(x, y, getHitArea(13))) {
			closeCurrentPanel();
			this.helpOpen=(false);
		} else if (isInScreenRect(x, y, getHitArea(14))) {//关闭
			this.helpOpen=(false);
		} else if (isInScreenRect(x, y, getHitArea(18))) {
            // The tap's height inside the log area becomes a scroll percentage. For example, with
            // panelY 100, height 200 and offsetY 0, a tap at y 150 gives (150 − 100) × 100 / 200 =
            // 25.
            int scroll = ((y - GameView.offsetY - this.panelY) * 100 / this.panelHeight);
            if (this.chatLabel != null) {
                this.chatLabel.setScrollPercent(scroll);
            }
        }
	}

	@Override
	public final void paint(Painter g) {
		super.paint(g);
		if (this.chatLabel != null) {
			Hashtable scrollInfo = this.chatLabel.drawWithCounters(g);
			int verticalCounter = Integer.parseInt(scrollInfo.get("vCounter").toString());
			int verticalAll = Integer.parseInt(scrollInfo.get("allCounter").toString());
			// The track runs the full height of the panel. A 30-pixel thumb is placed at vCounter
			// × (height − 30) / allCounter, so with height 200, vCounter 5 and allCounter 10 it
			// sits 85 pixels down. The zero check prevents division by zero when there is nothing
			// to scroll.
			if (verticalAll != 0) {
                g.setColor(0xffffff);
                g.fillRect(this.panelX + this.panelWidth / 2 + 2, this.panelY, 4, this.panelHeight);
                g.setColor(0xa060ff);
                g.fillRect(this.panelX + this.panelWidth / 2 + 2, this.panelY + verticalCounter * (this.panelHeight - 30) / verticalAll, 4, 30);
            }
			for (int i = 0; i < this.nameLabels.length; i++) {
				this.nameLabels[i].draw(g);
			}
			for (int i = 0; i < this.messageLabels.length; i++) {
				this.messageLabels[i].draw(g);
			}
		}
		// The background frame is drawn after the text, so it appears on top of the labels. The
		// menu and help are drawn above it.
		this.background.draw(g);
		if (this.menuOpen) {
			this.menuPanel.draw(g);
			// The switch is drawn around the fixed point 80,90 in a box half as wide as the "on"
			// image.
			short[] toggleArea = { 80, 90, (short)(this.toggleImages[1].bitmap.getWidth() / 2),
					(short)this.toggleImages[1].bitmap.getHeight() };
			if (this.autoRefresh) {
				DrawUtil.drawImageCentered(g, this.toggleImages[1], toggleArea);
			} else {
				DrawUtil.drawImageCentered(g, this.toggleImages[0], toggleArea);
			}
		}
		if (this.helpOpen)
			this.helpPanel.draw(g);
	}
	/**
	 * 接收
	 */
	@Override
	public final void onServerResponse(int status,DataTable table,int requestId,String errorMessage){
		// The superclass response handling is skipped once the panel is destroyed, but the reply
		// is still parsed below.
		if(!isDestroyed()){
			super.onServerResponse(status,table,requestId,errorMessage);
		}
		if (table == null)return;
		// Replies to the initial load, a refresh or request id 2 all simply rebuild the labels.
		if (requestId == 0) {
			loadMessages(table);
		}
		if (requestId == 1) {
			loadMessages(table);
		}
		if (requestId == 2) {
			loadMessages(table);
		}
		if (requestId == 3) {
			 int commandResult = table.getInt("TR.result");
		     String errMsg = table.getString("TR.desc");
		     // When the result is 0 and the description is empty, a default success message is
		     // shown. Otherwise the server's description is shown, and the message lists are then
		     // reloaded from the same reply.
		     if( commandResult == 0 && "".equals(errMsg)) {
		    	 errMsg = "喊话成功";
		     }
		     GameView.push(new ConfirmDialog(this, null, errMsg));
			loadMessages(table);
		}
		
	}
	@Override
	public final void enter() {
        // This only defers to the superclass, which `update` also calls directly before each
        // refresh and input.
        super.enter();
    }
}
