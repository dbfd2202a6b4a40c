/*
 * Shows one equipment item's attributes, lets the player lock up to two of them, and asks the
 * server to reroll the rest. The constructor calls refreshUi, which sends request 1. Its reply
 * rebuilds attrNames, attrTypes, locked and the frame and label arrays, all sized to the attribute
 * count, and update and paint read those arrays afterwards. Touching a lock area or pressing key
 * 66 flips a locked flag. The wash button or key 45 opens a confirm dialog whose callback calls
 * submitWash, which sends request 0. A reply to request 0 with an empty desc reloads the
 * attributes; any other desc is shown in a dialog.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.EquipmentItem;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;

import app.graphics.Painter;

public final class AttributeWashPanel extends AbstractPanel {

	/**
	 * Its id goes into both requests, and its type, ctype, name and required level are drawn.
	 */
	private EquipmentItem hero;

	/** 物品显示列表 */
	private SlotGroup layout;

	private FrameAnimator background;

	/** 状态框效果 */
	private FrameAnimator statusFrame;

	/** 属性框 */
	private FrameAnimator[] attrFrames;

	/** 锁定标记 */
	private FrameAnimator[] lockFrames;

	/**
	 * Mirrors the status frame, so selectedIndex - 4 is the attribute row; the starting 4 is row
	 * 0.
	 */
	private byte selectedIndex;

	/**
	 * One label per attribute, placed in hit areas 4, 6 and 8 (j * 2 + 4).
	 */
	private ScrollText[] attrLabels;

	/**
	 * The desc string from the request 1 reply, drawn in hit area 10 when present.
	 */
	private String description;

	private HttpRequest request;

	/**
	 * Its length is the attribute count that bounds every row check in update and submitWash.
	 */
	private String[] attrNames;

	/**
	 * Parallel to attrNames and attrTypes; a true entry puts that row's type into the lock list
	 * sent by submitWash.
	 */
	private boolean[] locked;

	/**
	 * Row toggled by key 66, taken from the status frame's current frame.
	 */
	private int lockIndex;

	/**
	 * For request 0 replies, an empty string means success and triggers a reload.
	 */
	private String tip;

	/**
	 * Server type ids; these, not the row numbers, are what submitWash sends.
	 */
	private int[] attrTypes;

	public AttributeWashPanel(EquipmentItem hero, Layer parent) {
		super(parent, (short) 142);

		this.hero = hero;
		this.background = new FrameAnimator((short) 142, 0);
		// 默认选中位置
		this.selectedIndex = 4;
		// The keys move it over the lock frames, 4 to 6, one for each attribute row.
		this.statusFrame = new FrameAnimator((short) 142, this.selectedIndex);
		// Caps stepToMax at frame 6, the third attribute row.
		this.statusFrame.setMaxFrame(6);
		// 加入精灵
		this.loadHitAreas(this.background);
		// 物品栏容器
		this.layout = new SlotGroup();
		// Item type and ctype are 1-based, so each is reduced by 1 to pick the slot sequence and
		// frame.
		this.layout.getSlots().setSequence(hero.getType() - 1);
		this.layout.getSlots().setFrame(hero.getCtype() - 1);
		this.layout.getSlots().setOffsetX(114);
		this.layout.getSlots().setOffsetY(98);
		// 初始化数据
		this.refreshUi();

	}


	/**
	 * Counts the true entries in locked. Every toggle path uses it to enforce the two-lock cap.
	 */
	private int countLocked() {
		int counter = 0;
		for (int i = 0; i < this.locked.length; i++) {
			if (this.locked[i]) {
				++counter;
			}
		}
		return counter;
	}

	/**
	 * 退出该图层时释放资源
	 */
	@Override
	public final void exit() {
		super.exit();
		this.background.release();
		this.layout.clearSlots();
	}

	@Override
	public final void update(int key, int x, int y) {
		super.update(key, x, y);

		// temp holds the status frame of the touched row, 4 to 6, so temp - 4 is the index into
		// locked.
		int temp = 66;

		// The touch branches check locked for null because the arrays only exist after the first
		// request 1 reply.
		if (this.locked != null && this.isInScreenRect(x, y, this.getHitArea(5))) {
			temp = 4;
			// With two rows already locked, only a locked row can be flipped, which unlocks it.
			// Example: rows 0 and 1 locked, so touching row 0 unlocks it, and touching row 2
			// changes nothing.
			if (this.countLocked() >= 2) {
				if (this.locked[temp - 4]) {
					this.locked[temp - 4] = !this.locked[temp - 4];
				}
			} else {
				this.locked[temp - 4] = !this.locked[temp - 4];
			}
			GameView.resetInput();
		}

		else if (this.locked != null && this.isInScreenRect(x, y, this.getHitArea(7))) {
			temp = 5;
			// A row the item does not have cannot be locked; the return also skips the key switch
			// below.
			if (this.attrNames.length < 2) {
				return;
			}
			if (this.countLocked() >= 2) {
				if (this.locked[temp - 4]) {
					this.locked[temp - 4] = !this.locked[temp - 4];
				}
			} else {
				this.locked[temp - 4] = !this.locked[temp - 4];
			}
		} else if (this.locked != null && this.isInScreenRect(x, y, this.getHitArea(9))) {
			temp = 6;
			if (this.attrNames.length < 3) {
				return;
			}
			if (this.countLocked() >= 2) {
				if (this.locked[temp - 4]) {
					this.locked[temp - 4] = !this.locked[temp - 4];
				}
			} else {
				this.locked[temp - 4] = !this.locked[temp - 4];
			}
		} else if (this.locked != null && this.isInScreenRect(x, y, this.getHitArea(11))) {
			// When every attribute is locked there is nothing left to reroll, so a tip is shown
			// instead of the confirm dialog.
			if ((this.attrNames.length - this.countLocked()) <= 0) {
				GameView.push(new ConfirmDialog(this, null, "至少有一条属性以供洗炼"));
			} else {
				// This callback submits and then calls refreshUi itself, while the key 45 path
				// uses WashSubmitCallback, which only submits.
				WashConfirmCallback callback = new WashConfirmCallback(this);
				GameView.push(new ConfirmDialog(this, callback, "确定进行装备洗炼吗？", ConfirmDialog.CONFIRM));
			}

		} else if (this.isInScreenRect(x, y, this.getHitArea(12))) {
			this.closeCurrentPanel();
		}

		// 更新按键事件
		switch (key) {
		case 19:
			// 更新选中位置
			this.selectedIndex = (byte) this.statusFrame.previousFrame();
			break;

		case 20:
			// 更新选中位置
			System.out.println("" + this.selectedIndex + "     "
					+ this.attrNames.length);

			// Stepping down stops at the last row. Example: with 2 attributes at frame 5, 5 - 4 =
			// 1 is not below 1, so the selection stays.
			if ((this.selectedIndex - 4) < this.attrNames.length - 1) {
				this.selectedIndex = (byte) this.statusFrame.stepToMax();
			}
			break;

		case 45:
			if ((this.attrNames.length - this.countLocked()) <= 0) {
				GameView.push(new ConfirmDialog(this, null, "至少有一条属性以供洗炼"));
			} else {
				WashSubmitCallback callback = new WashSubmitCallback(this);
				GameView.push(new ConfirmDialog(this, callback, "确定进行装备洗炼吗？", ConfirmDialog.CONFIRM));
			}
			break;
		case 66:

			// The row comes from the status frame, not from selectedIndex, which only key 19 and
			// key 20 update.
			lockIndex = this.statusFrame.getFrame() - 4;

			if (this.countLocked() >= 2) {
				if (this.locked[lockIndex]) {
					this.locked[lockIndex] = !this.locked[lockIndex];
				}
			} else {
				this.locked[lockIndex] = !this.locked[lockIndex];
			}

			GameView.resetInput();
			break;
		}

	}

	/**
	 * 自绘制方法
	 * 
	 * @param painter
	 *            画笔实例
	 */
	@Override
	public final void paint(Painter painter) {
		super.paint(painter);

		// Attribute frames, labels and lock marks stay null until the first reply, so each loop is
		// guarded.
		if (this.attrFrames != null) {
			for (int i = 0; i < this.attrFrames.length; i++) {
				this.attrFrames[i].draw(painter);
			}
		}

		// 绘制状态名称
		String head = null;
		if (hero != null) {
			// Maps item types 1 to 5 to the one-character slot name drawn in hit area 2.
			switch (hero.getType()) {
			case 1:
				head = "武";
				break;
			case 2:
				head = "盔";
				break;
			case 3:
				head = "腰";
				break;
			case 4:
				head = "甲";
				break;
			case 5:
				head = "鞋";
				break;

			}
			DrawUtil.drawTextInRect(painter, "" + hero.getName(), this
					.getHitArea(0), 13812402, 0);
			DrawUtil.drawTextInRect(painter, ""
					+ this.hero.getRequireLv() + "级", this.getHitArea(1),
					13812402, 20);

			if (this.description != null) {
				DrawUtil.drawTextInRect(painter, ""+this.description,
						this.getHitArea(10), 13812402, 0);
			}

			DrawUtil.drawTextInRect(painter, "" + head, this
					.getHitArea(2), 13812402, 0);
		}

		// 绘制物品栏容器
		this.layout.getSlots().drawFrames(painter);
		if (this.attrLabels != null) {
			for (int i = 0; i < this.attrLabels.length; i++) {
				this.attrLabels[i].draw(painter);
			}
		}

		if (this.lockFrames != null) {
			for (int i = 0; i < this.lockFrames.length; i++) {
				// lockFrames and locked are created in the same reply with the same length, so
				// index i matches.
				if (locked[i]) {
					this.lockFrames[i].draw(painter);
				}
			}
		}
	}

	@Override
	public final void onServerResponse(int status, DataTable root, int requestId, String msg) {
		super.onServerResponse(status, root, requestId, msg);
		// A null root is ignored, so the panel keeps whatever arrays it already has.
		if (root != null) {
			if (requestId == 1) {
				if (this.hero != null) {
					this.description = root.getString("desc");
				}
				int i = root.sizeOf("LIST");
				this.attrNames = new String[i];
				this.attrTypes = new int[i];
				// A fresh array is created on every request 1 reply, so each reload clears all
				// locks.
				this.locked = new boolean[this.attrNames.length];

				this.attrFrames = new FrameAnimator[this.attrNames.length];
				for (int j = 0; j < this.attrFrames.length; j++) {
					// Attribute boxes use frames 1 to 3 and lock marks use frames 4 to 6, the same
					// range the status frame moves over.
					this.attrFrames[j] = new FrameAnimator((short) 142,
							j + 1);
				}

				this.lockFrames = new FrameAnimator[this.attrNames.length];
				for (int j = 0; j < this.lockFrames.length; j++) {
					this.lockFrames[j] = new FrameAnimator((short) 142,
							j + 4);
				}

				// With no attributes, a tip dialog is shown, and its callback closes the panel
				// when the player presses ok.
				if (i == 0) {
					EmptyAttributeCallback callback = new EmptyAttributeCallback(this);
					GameView.push(new ConfirmDialog(this, callback, "没有属性可供洗炼！",
							ConfirmDialog.TIP));
				} else {
					this.tip = root.getString("desc");
					for (int j = 0; j < i; j++) {
						// Each entry is read from the keys LIST.j.type and LIST.j.desc.
						attrTypes[j] = root.getInt("LIST." + j + ".type");
						this.attrNames[j] = root.getString("LIST." + j
								+ ".desc");
					}

					// 通过获取的属性生成相应的文本标签
					if (this.attrNames != null) {
						this.attrLabels = new ScrollText[this.attrNames.length];

						for (int j = 0; j < this.attrNames.length; j++) {
							this.attrLabels[j] = new ScrollText(""
									+ this.attrNames[j], this.getHitArea(j * 2
									+ 4), 13812402, 0);
						}
					}
				}

			}
			// A request 0 reply with a null desc does nothing. An empty desc reloads the list, and
			// any other text is shown to the player.
			if (requestId == 0 && this.hero != null) {
				this.tip = root.getString("desc");
				if (tip != null) {
					if (this.tip.equals("")) {
						this.refreshUi();
					} else {
						GameView.push(new ConfirmDialog(this, null, tip));
					}
				}
			}
		}
	}

	/**
	 * Sends comtype 1172 for the item under request id 1, so the reply reaches the attribute-list
	 * branch of onServerResponse.
	 */
	public final void refreshUi() {
		StringBuffer buffer = new StringBuffer("&comtype=1172").append("&id="
				+ this.hero.getId());
		this.request = new HttpRequest(1, buffer.toString(),
				GameController.serverUrl, this);
		HttpWorker.dispatch(this.request);
	}

	/**
	 * Builds comtype 1173 with the item id and a comma-separated list of locked type ids. Example:
	 * types 7, 9 and 12 with rows 0 and 2 locked give "&lock=7,12," before the trim.
	 */
	public final void submitWash() {
		StringBuffer buffer = new StringBuffer("&comtype=1173");
		buffer.append("&id=" + hero.getId());
		buffer.append("&lock=");
		for (int i = 0; i < this.locked.length; i++) {
			if (this.attrNames.length == 3) {
				if (this.locked[i]) {
					buffer.append("" + this.attrTypes[i] + ",");
				} else if (this.locked[0] == false && this.locked[1] == false
						&& this.locked[2] == false) {
					buffer.append("" + "0");
				}
			} else if (this.attrNames.length == 2) {
				if (this.locked[i]) {
					buffer.append("" + this.attrTypes[i] + ",");
				} else if (this.locked[0] == false && this.locked[1] == false) {
					buffer.append("" + "0");
				}
			} else if (this.attrNames.length == 1) {
				if (this.locked[i]) {
					buffer.append("" + this.attrTypes[i] + ",");
				} else if (this.locked[0] == false) {
					buffer.append("" + "0,");
				}
			}
		}
		if (buffer.length() == 62) {
			buffer.deleteCharAt(buffer.length() - 1);
			buffer.deleteCharAt(buffer.length() - 1);
		} else {
			// With a list such as 7,12, this deletes the comma after the last type.
			buffer.deleteCharAt(buffer.length() - 1);
		}
		// Request id 0 routes the reply to the result branch, which reloads on an empty desc.
		this.request = new HttpRequest(0, buffer.toString(),
				GameController.serverUrl, this);
		HttpWorker.dispatch(this.request);
	}
}
