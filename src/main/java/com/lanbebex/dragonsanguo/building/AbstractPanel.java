/*
 * Base layer for full-screen panels that draw up to three sprites, test taps against rectangles
 * and talk to the server. A subclass builds its sprites in its constructor, usually copies tap
 * rectangles from a sprite's markers with loadHitAreas, and reads them back by index with
 * getHitArea. sendRequest shows the waiting indicator and dispatches an HTTP request. The reply
 * reaches onResponse, which makes the panel visible again and then either shows an error dialog or
 * forwards the reply to onServerResponse. Panels close through closeCurrentPanel, which shows the
 * stored parent again and pops the top layer.
 */
package com.lanbebex.dragonsanguo.building;

import app.graphics.Painter;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.CityMapView;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.logic.WorldMap;

import java.util.Vector;
import android.view.KeyEvent;

public abstract class AbstractPanel extends Layer implements UiResourceTable, ResponseListener {
	/**
	 * Static and shared by every panel; sendRequest sets it to null when the panel passed in
	 * reports isEnded.
	 */
	public static StringBuffer buffer;
	public Layer parent;
	public short panelId = 0;
	protected String tipText;
	protected boolean closeOnExit;
	/**
	 * Each element is a short[] read as x, y, width, height; stays null until loadHitAreas finds
	 * at least one marker.
	 */
	protected Vector hitAreas = null;
	protected FrameAnimator mainSprite = null, subSprite = null, overlaySprite = null;
	protected ScrollText textView;
	/**
	 * Handed to the ConfirmDialog that onResponse pushes when a failed reply carries a
	 * description.
	 */
	private TableCallback callback = new ReloadCallback(this);

		/**
		 * With no markers the method returns and leaves hitAreas as it was, possibly null, so
		 * getHitArea may only be used after a sprite with markers was loaded; otherwise any
		 * earlier list is replaced.
		 */
		public final void loadHitAreas(FrameAnimator sprite) {
			int count = sprite.countMarkers();
			if (count == 0) {
				return;
			}
			hitAreas = new Vector();

			for (int i = 0; i < count; i++) {
				hitAreas.addElement(sprite.getMarker(i));
			}

		}

		public final short[] getHitArea(int index) {
			hitAreas.size();
			return (short[]) hitAreas.elementAt(index);
		}
		/**
		 * The tap is shifted by the global view offset and must lie strictly inside, so edges
		 * count as outside: with offset 0 and offestX 10, x=10 misses and x=11 hits.
		 */
		public static boolean isInOffsetRect(int x, int y, int offestX, int offsetY, int w, int h) {
			int offset_x = x - GameView.offsetX;
			int offset_y = y - GameView.offsetY;
			if (offset_x > offestX && offset_x < offestX + w && offset_y > offsetY && offset_y < offsetY + h) {
				return true;
			}
			return false;
		}
		/**
		 * No view offset is subtracted, so x and y must already be in the rectangle's coordinates.
		 */
		public static boolean isInRect(int x, int y, short[] rectData) {
			if (x > rectData[0] && x < (rectData[0] + rectData[2]) && y > rectData[1]&& y < (rectData[1] + rectData[3])) {
				return true;
			}
			return false;
		}
		
		/**
		 * Same test as isInScreenRect, except the rectangle is first moved down by extraOffsetY.
		 */
		public static boolean isInRectWithOffset(int x, int y, short[] rectData, int extraOffsetY) {
			int offset_x = x - GameView.offsetX;
			int offset_y = y - GameView.offsetY;
			if (offset_x > rectData[0] && offset_x < (rectData[0] + rectData[2]) && offset_y > (rectData[1] + extraOffsetY) && offset_y < (rectData[1] + extraOffsetY + rectData[3])) {
				return true;
			}
			return false;
		}
		
		public static boolean isInScreenRect(int x, int y, short[] rectData){
			int offset_x = x - GameView.offsetX;
			int offset_y = y - GameView.offsetY;
			if (offset_x > rectData[0] && offset_x < (rectData[0] + rectData[2]) && offset_y > (rectData[1]) && offset_y < (rectData[1] + rectData[3])) {
				return true;
			}
			return false;
		}

		public static boolean isInRectRaw(int x, int y, short[] rectData) {
			if (x > rectData[0] && x < (rectData[0] + rectData[2]) && y > rectData[1]&& y < (rectData[1] + rectData[3])) {
				return true;
			}
			return false;
		}
		
		/**
		 * Item i is baseRect moved right by width*i*xStride and down by height*i*yStride plus
		 * yOffset*i, and the first item hit wins. Example: base {10,20,30,40}, xStride 1, yStride
		 * 0, yOffset 0 puts item 2 at x=70. Returns -1 when no item is hit.
		 */
		public static byte findHitIndex(int x, int y, short[] baseRect, int itemCount, int xStride, int yStride, int yOffset) {
			for (int i = 0; i < itemCount; i++) {
				short[] dest = new short[4];
				dest[0] = (short) (baseRect[0] + baseRect[2] * i * xStride + i * 0);
				dest[1] = (short) (baseRect[1] + baseRect[3] * i * yStride + yOffset * i);
				dest[2] = baseRect[2];
				dest[3] = baseRect[3];
				if (isInRect(x, y, dest)) {
					return (byte) i;
				}
			}
			return -1;
		}
		
		/**
		 * Treats each row as a key in column 0 and a value in column 1, returns the first match,
		 * or -1 when the key is absent.
		 */
		public static short lookupValue(short[][] subGroupIds, int key) {
			for (int i = 0; i < subGroupIds.length; i++) {
				if (subGroupIds[i][0] == key) {
					return subGroupIds[i][1];
				}
			}
			return -1;
		}
		
		/**
		 * Searches the inherited componentIds table by its first column and returns the whole row,
		 * or null.
		 */
		public static short[] findRow(short key) {
			for (int i = 0; i < componentIds.length; i++) { 
				if (componentIds[i][0] == key) {
					return componentIds[i];
				}
			}
			return null;
		 }

	public AbstractPanel(Layer parent, short panelId) {
		super(GameView.getScreenWidth(), GameView.getScreenHeight());
		this.panelId = panelId;
		closeOnExit = false;
		// The three map or menu screens stay visible under the panel; any other parent is hidden
		// until closeCurrentPanel shows it again.
		if (parent != null) {
			if (!(parent instanceof CityMapView) && !(parent instanceof WorldMap) && !(parent instanceof MainMenu)) {
				parent.setVisible(false);
			}
			this.parent = parent;
		}
		mainSprite = new FrameAnimator(panelId, 0);
		
		//--For add_point tip text-------------------------------------------------------------------
		switch (panelId) {
			// Only panel ids 53 to 65 get a tip; any other panel leaves tipText null.
			case 53:
				tipText="将领每提升1级，可以获得1点自由分配的属性点。";
				break;
			case 54:
				tipText="文官职越高，武将获得的内政值与体力值附加点也就越多。";
				break;
			case 55:
				tipText="武官职越高，武将获得的武力值附加点也就越多。";
				break;
			case 56:
				tipText="生命值为0时，将领死亡。每次战斗，将领最多扣除生命值35%，注意保护好您的将领。";
				break;
			case 57:
			case 58:
			case 59:
			case 60:
			case 61:
			case 62:
				tipText="将领每提升1级，可以获得1点自由分配的属性点。";
				break;
			case 63:
				tipText="将领每提升1级，可以获得1点自由分配的属性点。";
				break;
			case 64:
				tipText="将领每提升1级，可以获得1点自由分配的属性点。";
				break;
			case 65:
				tipText="将领每提升1级，可以获得1点自由分配的属性点。";
				break;
		}

	}

	/**
	 * The top panel's parent must be non-null. It is shown again before the pop, so the screen
	 * underneath reappears.
	 */
	public static void closeCurrentPanel() {
		Layer top = GameView.peek();
		if (top != null && (top instanceof AbstractPanel)) {
			((AbstractPanel) top).parent.setVisible(true);
			GameView.pop();
		}

	}

	/**
	 * Hides the waiting indicator except when the panel is a MainCityScreen.
	 */
	private void refreshUi() {
		if (this instanceof MainCityScreen) {
			return;
		}
		GameController.hideWaiting();
	}

	/**
	 * Releases each sprite that exists and drops the parent reference; the subclasses shown here
	 * call super.exit first.
	 */
	@Override
	public void exit() {
		this.parent = null;
		 if (this.mainSprite != null){
			 this.mainSprite.release();
			 this.mainSprite = null;
		 }
		 if(this.subSprite != null){
			 this.subSprite.release();
			 this.subSprite = null;
		 }
		 if(this.overlaySprite != null){
			 this.overlaySprite.release();
			 this.overlaySprite = null;
		 }
	}

	@Override
	public void enter() {
		destroy();
	}

	/**
	 * A tap inside MainCityScreen.cityHitArea or the back key closes the top panel; subclasses
	 * call this first and then run their own hit tests.
	 */
	@Override
	public void update(int keyCode,int x,int y) {
		if ((isInRect(x, y, MainCityScreen.cityHitArea))||(keyCode == KeyEvent.KEYCODE_BACK)) {
			AbstractPanel.closeCurrentPanel();
		}
	}

	public final Layer getParent() {
		return parent;
	}

	/**
	 * A reply counts as failed when status is not 1 or the table is null. A failure with no
	 * description closes the panel only after setCloseOnExit. A failure with a description is
	 * shown in a dialog. A success goes to onServerResponse before the waiting indicator is
	 * hidden.
	 */
	@Override
	public final void onResponse(int status, DataTable response, int requestId, String desc) {
		setVisible(true);
		if (status != 1 || response == null) {
			if (desc == null) {
				if (closeOnExit) {
					AbstractPanel.closeCurrentPanel();
				}
				refreshUi();
				return;
			}
			refreshUi();
			GameView.push(new ConfirmDialog(this, callback, desc));
			return;
		}
                onServerResponse(status, response, requestId, desc);
		refreshUi();
	}
	
        /**
         * Hook for subclasses, reached only with status 1 and a non-null table.
         */
        public void onServerResponse(int status,DataTable response,int requestId,String desc) {
        }



	/**
	 * Drawn in the order main, sub, overlay, so later sprites appear on top.
	 */
	@Override
	public void paint(Painter g) {
		if (mainSprite != null)
			this.mainSprite.draw(g);
		if (subSprite != null)
			this.subSprite.draw(g);
		if (overlaySprite != null)
			this.overlaySprite.draw(g);
	}

	/**
	 * If the given panel has ended, this panel stays visible and buffer is cleared; otherwise this
	 * panel is hidden until onResponse makes it visible.
	 */
	public final void sendRequest(AbstractPanel abstractpanel, String request,int type) {
		if (abstractpanel.isEnded()) {
			GameController.showWaiting();
			buffer = null;
		} else {
			setVisible(false);
			GameController.showWaiting();
		}
		HttpWorker.dispatch(new HttpRequest(type, request, GameController.serverUrl, this));
	}

	/**
	 * After this call, a failed reply with no description also closes the panel.
	 */
	public final void setCloseOnExit() {
		closeOnExit = true;
	}
}
