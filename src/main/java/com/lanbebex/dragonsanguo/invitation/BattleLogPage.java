package com.lanbebex.dragonsanguo.invitation;

import app.graphics.Painter;

import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;

/**
 * 喊话记录: the chat room's history, eight entries a page. Mode 0 pages through the chat lines
 * (CASAY, num/page) and mode 1 through the highlighted ones (CALB, num2/page2) of the same
 * comtype 1115 reply that ShoutScreen reads.
 */
public final class BattleLogPage extends AbstractPanel {
	private int mode;
	private int page;
	private ScrollText logLabel;

	public BattleLogPage(int mode, Layer layer) {
		super(layer, (short) 101);
		this.mode = mode;
		// Hit area 0 is the text region, 1 and 2 the previous and next page, 3 closes.
		loadHitAreas(this.mainSprite);
		request();
	}

	/**
	 * With mode 0 and page 2, the request sends num=8, num2=0, page=2 and page2=0. Mode 1 moves
	 * both the 8 and the page to num2 and page2.
	 */
	private void request() {
		String param = "&comtype=1115";
		if (this.mode == 0) {
			param += "&num=8&num2=0&page=" + this.page + "&page2=0";
		} else {
			param += "&num=0&num2=8&page=0&page2=" + this.page;
		}
		HttpWorker.dispatch(new HttpRequest(0, param, GameController.serverUrl, this));
	}

	@Override
	public final void update(int command, int x, int y) {
		super.update(command, x, y);
		if (isInScreenRect(x, y, getHitArea(1))) {
			// On page 0 the previous tap sends no request.
			if (this.page > 0) {
				this.page--;
				GameController.showWaiting();
				request();
			}
		} else if (isInScreenRect(x, y, getHitArea(2))) {
			// Next has no upper bound here. If the reply is empty, onServerResponse steps the page
			// back.
			this.page++;
			GameController.showWaiting();
			request();
		} else if (isInScreenRect(x, y, getHitArea(3))) {
			closeCurrentPanel();
		}
	}

	@Override
	public final void paint(Painter g) {
		super.paint(g);
		if (this.logLabel != null) {
			this.logLabel.draw(g);
		}
	}

	@Override
	public final void onServerResponse(int status, DataTable table, int requestId, String errorMessage) {
		super.onServerResponse(status, table, requestId, errorMessage);
		// A null table leaves the current text and page unchanged.
		if (table == null) {
			return;
		}
		String list = this.mode == 0 ? "CASAY" : "CALB";
		int count = table.sizeOf(list);
		// An empty page past the first one steps back and keeps the text already shown.
		if (count == 0 && this.page > 0) {
			this.page--;
			return;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < count; i++) {
			// Chat lines carry the same [全体]/[联盟] prefix as in ShoutScreen.
			if (this.mode == 0) {
				int type = table.getInt(list + "." + i + ".type");
				// Types other than 0 and 1 get no prefix.
				if (type == 0) {
					buffer.append("[全体]");
				} else if (type == 1) {
					buffer.append("[联盟]");
				}
			}
			buffer.append(table.getString(list + "." + i + ".name"));
			buffer.append(" : ");
			buffer.append(table.getString(list + "." + i + ".mess"));
			buffer.append("\n");
		}
		// Each reply rebuilds the whole text and replaces the previous ScrollText.
		this.logLabel = new ScrollText(buffer.toString(), getHitArea(0), 0x80ffff, -1, 1);
	}
}
