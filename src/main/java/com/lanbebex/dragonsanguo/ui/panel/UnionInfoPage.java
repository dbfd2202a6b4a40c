/*
 * Shows a union's name, level and description, fetched once from the server with comtype 1301. The
 * constructor hides the panel and shows the waiting indicator. The reply fills the three fields,
 * paint draws them into hit areas 0–2, and a tap on hit area 3 closes the panel.
 */
package com.lanbebex.dragonsanguo.ui.panel;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;

public final class UnionInfoPage extends AbstractPanel {
	private HttpRequest request;
	private ScrollText description;
	private String unionName;
	private String level;
	
	public UnionInfoPage(Layer previousLayer) {
		super(previousLayer, (short) 132);
		subSprite = new FrameAnimator(panelId);
		this.mainSprite.setFrame(0);
		this.subSprite.setFrame(1);
		this.loadHitAreas(this.subSprite);
		// Empty strings let paint run before the reply arrives.
		this.unionName = "";
		this.level = "";
		this.description = new ScrollText("", this.getHitArea((short)0), 16777215, 0, 1);
		this.setVisible(false);
		GameController.showWaiting();
		this.request = new HttpRequest((byte)0, "&comtype=1301",
				GameController.serverUrl, this);
		HttpWorker.dispatch(this.request);
	}
	@Override
	public final void exit() {
		super.exit();
		if (this.request != null) {
			this.request.cancel();
		}
	}
	@Override
	public final void update(final int key, final int x, final int y) {
		super.update(key, x, y);
		if (x != -1 && y != -1 && isInScreenRect(x, y, this.getHitArea((short)3))) {
			this.closeCurrentPanel();
		}
	}
	@Override
	public final void paint(final Painter g) {
		super.paint(g);
		this.description.draw(g);
		DrawUtil.drawTextInRect(g, this.unionName,
				this.getHitArea((short)1), 16776960, 17);
		DrawUtil.drawTextInRect(g, this.level,
				this.getHitArea((short)2), 16776960, 17);
	}
	@Override
	public final void onServerResponse(final int status, final DataTable dataTable, final int requestId,
			final String s) {
		// The panel becomes visible for any reply, even one without a table, in which case the
		// empty fields are shown.
		this.setVisible(true);
		super.onServerResponse(status, dataTable, requestId, s);
		if (dataTable == null) {
			return;
		}
		this.unionName = dataTable.getString("unionName");
		// Level is read as an int and stored as its decimal text for drawing.
		this.level = String.valueOf(dataTable.getInt("level"));
		// The description is rebuilt in the same hit area 0 that the constructor's empty one used.
		this.description = new ScrollText(dataTable.getString("desc"),
				this.getHitArea((short)0), 16777215, 0, 1);
	}
}
