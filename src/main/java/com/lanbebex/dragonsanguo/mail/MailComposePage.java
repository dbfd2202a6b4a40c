/*
 * Builds and sends one mail from three text fields: recipient, title and body. Tapping a field
 * sets `state` and opens a platform input prompt for it, with the current value as its default.
 * Tapping send checks that no field is empty, then sends a request. In mode 0 the request is
 * comtype 1100 and includes the recipient; in mode 1 it is comtype 1111, with the recipient fixed
 * by the constructor. `update`, `paint` and `onServerResponse` all hold `lock`, and `paint` draws
 * a blinking cursor at the field chosen by `state`.
 */
package com.lanbebex.dragonsanguo.mail;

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
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

public final class MailComposePage extends AbstractPanel implements TableCallback {
	private int              frameCounter;
	/**
	 * Index of the active field: 0 is recipient, 1 is title and 2 is content; it picks both the
	 * prompt `refreshUi` opens and where the cursor blinks.
	 */
	private int              state;
	/**
	 * Mode 0 lets the user type a recipient and sends it as `cname`; mode 1 presets the recipient
	 * and never sends it.
	 */
	private int              mode;
	ScrollText               recipientLabel;
	ScrollText               contentLabel;
	ScrollText               titleLabel;
	String title;
	String recipient;
	String content;
	private FrameAnimator    divider;
	private FrameAnimator    background;
	/**
	 * Zero-length array used only as the monitor that `update`, `paint` and `onServerResponse`
	 * share.
	 */
	private byte[]           lock = new byte[0];

	public MailComposePage(final int n, final Layer parent, final short panelId) {
		super(parent, panelId);
		divider = new FrameAnimator((short) 73, 5);
		background = new FrameAnimator((short) 73, 1);
		mode = n;
		// Hit areas must be loaded from `divider` before `getHitArea(0..2)` is used to place the
		// labels below.
		loadHitAreas(divider);
		// Mode 1 starts on the title field, because `refreshUi` opens no prompt for state 0 unless
		// mode is 0.
		if (n == 1) {
			recipient = "\u5168\u4f53\u8054\u76df\u6210\u5458";
			state = 1;
		} else {
			recipient = "";
		}
		recipientLabel = new ScrollText(recipient, getHitArea(0), 16777215, -1);
		titleLabel = new ScrollText("", getHitArea(1), 16777215, -1);
		contentLabel = new ScrollText("", getHitArea(2), 16777215, -1, 1);
	}

	/**
	 * Opens the prompt for the active field with a length limit: 20 for recipient and title, 100
	 * for content.
	 */
	private void refreshUi() {
		switch (this.state) {
			case 0: {
				if (this.mode != 0) {
					break;
				}
				GameController.showInputWithDefault(new ReceiverInputCallback(this), "输入收件城池", this.recipient, 20);
				break;
			}
			case 1: {
				GameController.showInputWithDefault(new TitleInputCallback(this), "输入信函主题", this.title, 20);
				break;
			}
			case 2: {
				GameController.showInputWithDefault(new ContentInputCallback(this), "输入城池内容", this.content, 100);
				break;
			}
		}
	}

	@Override
	public final void exit() {
		super.exit();
		background.release();
		divider.release();
	}

	@Override
	public final void update(final int key, final int x, final int y) {
		synchronized (lock) {
			super.update(key, x, y);
			// Hit areas 0–2 are the fields, 3 is send and 4 is close; the first matching area
			// wins.
			if (isInScreenRect(x, y, getHitArea(0))) {
				state = 0;
				refreshUi();
			} else if (isInScreenRect(x, y, getHitArea(1))) {
				state = 1;
				refreshUi();
			} else if (isInScreenRect(x, y, getHitArea(2))) {
				state = 2;
				refreshUi();
			} else if (isInScreenRect(x, y, getHitArea(3))) {
				switch (mode) {
					case 0: {
						// If any field is null or empty, a warning dialog opens and no request is
						// sent.
						if (title == null || recipient == null || content == null || "".equals(title)
								|| "".equals(recipient) || "".equals(content)) {
							final SendCloseCallback sendCloseCallback = new SendCloseCallback(this);
							GameView.push(new ConfirmDialog(this, sendCloseCallback, "信息不能为空"));
							break;
						}
						GameController.showWaiting();
						// For example, title "Hi", recipient "Wu" and content "Go" give
						// "&comtype=1100&title=Hi&cname=Wu&context=Go"; values are appended
						// without escaping.
						final StringBuffer sb = new StringBuffer("&comtype=1100").append(new StringBuilder("&title=")
								.append(title).toString()).append(new StringBuilder("&cname=").append(recipient).toString())
								.append(new StringBuilder("&context=").append(content).toString());
						// Request id 0 lets `onServerResponse` tell this reply apart.
						HttpWorker.dispatch(new HttpRequest(0, sb.toString(), GameController.serverUrl, this));
						break;
					}
					case 1: {
						// Recipient is still checked, but the constructor set it for this mode.
						if (title == null || recipient == null || content == null || "".equals(title)
								|| "".equals(recipient) || "".equals(content)) {
							final ComposeCloseCallback composeCloseCallback = new ComposeCloseCallback(this);
							GameView.push(new ConfirmDialog(this, composeCloseCallback, "信息不能为空"));
							break;
						}
						GameController.showWaiting();
						final StringBuffer sb2 = new StringBuffer("&comtype=1111").append(new StringBuilder("&title=")
								.append(title).toString())
								.append(new StringBuilder("&context=").append(content).toString());
						// Request id 1 marks the request that has no recipient.
						HttpWorker.dispatch(new HttpRequest(1, sb2.toString(), GameController.serverUrl, this));
						break;
					}
				}
			} else if (isInScreenRect(x, y, getHitArea(4))) {
				closeCurrentPanel();
			}
		}
	}

	@Override
	public final void paint(final Painter painter) {
		synchronized (lock) {
			super.paint(painter);
			divider.draw(painter);
			background.draw(painter);
			// Blinking text cursor for the active input field
			if (frameCounter != 0 && frameCounter % 5 == 0) {
				frameCounter = 0;
			} else {
				++frameCounter;
				switch (state) {
					case 0: {
						DrawUtil.drawText(painter, "|", 85, 85, 16777215, 17);
						break;
					}
					case 1: {
						DrawUtil.drawText(painter, "|", 85, 116, 16777215, 17);
						break;
					}
					case 2: {
						DrawUtil.drawText(painter, "|", 30, 170, 16777215, 17);
						break;
					}
				}
			}
			recipientLabel.draw(painter);
			titleLabel.draw(painter);
			contentLabel.draw(painter);
		}
	}

	public final void setRecipient(final String recipient) {
		this.recipient = recipient;
		recipientLabel.setText(recipient);
	}

	@Override
	public final void onTableReady(final Hashtable hashtable) {
		parent.setVisible(true);
	}

	@Override
	public final void onServerResponse(final int status, final DataTable dataTable, final int requestId, final String s) {
		synchronized (lock) {
			super.onServerResponse(status, dataTable, requestId, s);
			// Both request ids show the server's "desc" text in a dialog that uses this page as
			// its listener.
			if (dataTable != null) {
				if (requestId == 0) {
					final String s2 = dataTable.getString("desc");
					GameView.push(new ConfirmDialog(this, this, s2));
				}
				if (requestId == 1) {
					final String s3 = dataTable.getString("desc");
					GameView.push(new ConfirmDialog(this, this, s3));
				}
			}
		}
	}

	/**
	 * Warns only when the input is null or empty; any other input is ignored here.
	 */
	final void onEmptyInput(final String s) {
		if (s == null || "".equals(s)) {
			GameView.push(new ConfirmDialog(this, null, "内容不能为空!"));
		}
	}
}
