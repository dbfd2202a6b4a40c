/*
 * Splits the warehouse's combined stock among wood, iron, stone and food by percentage and passes
 * the split to a UseItemPage. The constructor requests comtype 1020, and onServerResponse fills
 * the four stock fields from the reply rows. In update, the first enabled input among wood, iron,
 * stone and food takes the touch. Otherwise areas 0 to 3 open one input and move the cardFour
 * highlight to frames 8 to 11, area 4 sets all four to 25 on frame 12, and area 5 or keyCode 45
 * confirms. paint shows the stocks and the resulting shares.
 */
package com.lanbebex.dragonsanguo.trade;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.reward.UseItemPage;

// 补仓面板
public final class StockPanel extends AbstractPanel
{
	private FrameAnimator cardOne;
	private FrameAnimator cardTwoStock;
	private FrameAnimator cardThreeStock;
	private int foodStock;// 当前各资源的存量
	private int stoneStock;
	private int ironStock;
	private int woodStock;
	/*
	 * 补仓选项图片：木、铁、石、粮及平均分配
	 */
	private FrameAnimator cardFour;

	/* 补仓比例 */
	private NumberInput woodBar;
	private NumberInput ironBar;
	private NumberInput stoneBar;
	private NumberInput foodBar;

	public StockPanel(Layer layer, short id)
	{
		super(layer, id);
		mainSprite.setSequence(0);
		subSprite = new FrameAnimator(id);
		subSprite.setFrame(7);
		loadHitAreas(subSprite);

		cardFour = new FrameAnimator(id);
		cardFour.setStartFrame(8);
		cardFour.setMaxFrame(12);

		/* 初始化补仓比例 */
		woodBar = new NumberInput(100, false, (byte) 0);
		ironBar = new NumberInput(100, false, (byte) 0);
		stoneBar = new NumberInput(100, false, (byte) 0);
		foodBar = new NumberInput(100, false, (byte) 0);
		/* 请求当前仓库信息 */
		buffer = new StringBuffer("&comtype=1020");
		// The reply is parsed in onServerResponse, which does not check requestId.
		sendRequest(this, buffer.toString(), id);
	}

	@Override
	public final void exit()
	{
		super.exit();
		if (cardFour != null)
			cardFour.release();
		if (cardOne != null)
			cardOne.release();
		if (cardTwoStock != null)
			cardTwoStock.release();
		if (cardThreeStock != null)
			cardThreeStock.release();
	}

	@Override
	public final void update(int keyCode, int x, int y)
	{
		// Only one input is served per call, in the order wood, iron, stone, food, and the panel's
		// own handling is skipped while any is enabled.
		if (woodBar.isEnabled())
			woodBar.handleTouch(x, y);
		else if (ironBar.isEnabled())
			ironBar.handleTouch(x, y);
		else if (stoneBar.isEnabled())
			stoneBar.handleTouch(x, y);
		else if (foodBar.isEnabled())
			foodBar.handleTouch(x, y);
		else
		{
			// 父类按键处理
			super.update(keyCode, x, y);

			// 补仓
			if (isInScreenRect(x, y, getHitArea(5)))
				keyCode = 45;
			// 关闭
			else if (isInScreenRect(x, y, getHitArea(6)))
				closeCurrentPanel();
			// 木头
			else if (isInScreenRect(x, y, getHitArea(0)))
			{
				woodBar.setEnabled(true);
				cardFour.setFrame(8);
			}
			// 铁矿
			else if (isInScreenRect(x, y, getHitArea(1)))
			{
				ironBar.setEnabled(true);
				cardFour.setFrame(9);
			}
			// 石料
			else if (isInScreenRect(x, y, getHitArea(2)))
			{
				stoneBar.setEnabled(true);
				cardFour.setFrame(10);
			}
			// 粮草
			else if (isInScreenRect(x, y, getHitArea(3)))
			{
				foodBar.setEnabled(true);
				cardFour.setFrame(11);
			}
			// 平均分配
			else if (isInScreenRect(x, y, getHitArea(4)))
			{
				// Even split: 4 x 25 = 100 percent, leaving nothing unallocated.
				cardFour.setFrame(12);
				woodBar.setValue(25);
				ironBar.setValue(25);
				stoneBar.setValue(25);
				foodBar.setValue(25);
			}

			// 确认补仓
			if (keyCode == 45)
			{
				// The split is sent as a text map, e.g. {wood=25,stone=25,iron=25,food=25} after
				// an even split.
				GameView.push(new UseItemPage(this, 1, 12, "{wood=" + woodBar.getValue()
						+ ",stone=" + stoneBar.getValue() + ",iron=" + ironBar.getValue() + ",food="
						+ foodBar.getValue() + "}", false));
			}
		}
	}

	@Override
	public final void paint(Painter painter)
	{
		super.paint(painter);
		if (cardOne != null)
			cardOne.draw(painter);
		if (ironBar != null && cardFour.getFrame() == 2)
			ironBar.draw(painter, getHitArea(cardThreeStock.getFrame() - 5));
		if (stoneBar != null && cardFour.getFrame() == 3)
			stoneBar.draw(painter, 105, 182, 82);
		// Until the stock reply arrives woodStock is 0, so this block stays hidden; a loaded wood
		// stock of 0 hides it as well.
		if (panelId == 19 && woodStock != 0)
		{
			// 当前仓库资源存量
			DrawUtil.drawNumberString(painter, 8, "" + woodStock, 65, 95, 33);
			DrawUtil.drawNumberString(painter, 8, "" + ironStock, 65, 117, 33);
			DrawUtil.drawNumberString(painter, 8, "" + stoneStock, 65, 139, 33);
			DrawUtil.drawNumberString(painter, 8, "" + foodStock, 65, 161, 33);
			// 分配比例
			woodBar.draw(painter, 115, 87, 35);
			ironBar.draw(painter, 115, 109, 35);
			stoneBar.draw(painter, 115, 131, 35);
			foodBar.draw(painter, 115, 153, 35);

			// 百分号
			DrawUtil.drawNumberString(painter, 8, "%", 145, 95, 33);
			DrawUtil.drawNumberString(painter, 8, "%", 145, 117, 33);
			DrawUtil.drawNumberString(painter, 8, "%", 145, 139, 33);
			DrawUtil.drawNumberString(painter, 8, "%", 145, 161, 33);

			int wood = woodBar.getValue(), iron = ironBar.getValue(), stone = stoneBar.getValue(), food = foodBar
					.getValue();
			// Each share is a percentage of the combined stock, not of that resource's own stock:
			// stocks 100, 200, 300 and 400 make 1000, and wood at 30 percent shows 300.
			int stock = woodStock + stoneStock + ironStock + foodStock;

			// 数值分配
			if (woodBar.getValue() != 0)
				DrawUtil.drawNumberString(painter, 8, "" + stock * wood / 100, 192, 95, 33);
			// Zero shares, here and for wood above, are left blank rather than drawn as 0.
			if (ironBar.getValue() != 0)
				DrawUtil.drawNumberString(painter, 8, "" + stock * iron / 100, 192, 117, 33);
			if (stoneBar.getValue() != 0)
				DrawUtil.drawNumberString(painter, 8, "" + stock * stone / 100, 192, 139, 33);
			if (foodBar.getValue() != 0)
				DrawUtil.drawNumberString(painter, 8, "" + stock * food / 100, 192, 161, 33);
			// 总存量
			DrawUtil.drawNumberString(painter, 8, "" + stock, 103, 215, 33);
			// Allocated total and remainder: with wood 30, iron 20 and the rest 0, stock 1000
			// gives 1000*50/100 = 500 allocated and 500 left.
			DrawUtil.drawNumberString(painter, 8, "" + stock * (wood + food + iron + stone) / 100, 192, 215, 33);
			DrawUtil.drawNumberString(painter, 8, "" + stock * (100 - wood - food - iron - stone) / 100, 192,
					238, 33);
		}
	}

	@Override
	public final void onServerResponse(int status, DataTable table, int requestId, String description)
	{
		super.onServerResponse(status, table, requestId, description);
		int row = table.listSize();// 获取行
		for (int i = 0; i < row; i++)
		{
			// 资源类型：1.木头 2.石料 3.矿石 4.粮草
			int type = table.getInt(i + ".type");
			int value = table.getInt(i + ".currentStock");
			switch (type)
			{
				case 1:
				{
					woodStock = value;
					break;
				}
				case 2:
				{
					stoneStock = value;
					break;
				}
				case 3:
				{
					ironStock = value;
					break;
				}
				case 4:
				{
					foodStock = value;
					break;
				}
			}
		}
	}
}
