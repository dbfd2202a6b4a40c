/*
 * Lets the player send fixed amounts of wood, iron, stone and food, each capped by the current
 * stock, to a target city. The constructor shows the waiting screen and calls refreshUi, which
 * dispatches request 1 (comtype 1206). Its reply stores each type's currentStock and the default
 * target. In update, an enabled input takes every touch; otherwise area 10 closes, area 12 picks a
 * city through TradeDataCallback, areas 4 to 7 open inputs 0 to 3, and area 9 submits request 2
 * (comtype 1205, type=0) unless all four amounts are zero.
 */
package com.lanbebex.dragonsanguo.trade;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.army.ui.LegionListPage;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;

public final class RoyalCityTributePanel extends AbstractPanel
{
	private int foodOutput;
	private int woodOutput;
	private int ironOutput;
	private int stoneOutput;

	/**
	 * targetCity, cityNameLabel and resourceInputs are package-private, so other classes in this
	 * package can reach them.
	 */
	MapMarker targetCity;
	private HttpRequest request;

	private ScrollText descriptionLabel;
	ScrollText cityNameLabel;// 城市名称
	NumberInput[] resourceInputs;

	public RoyalCityTributePanel(Layer layer)
	{
		super(layer, (short) 128);

		subSprite = new FrameAnimator(panelId);
		mainSprite.setFrame(0);
		subSprite.setFrame(1);
		loadHitAreas(subSprite);

		descriptionLabel = new ScrollText("说明：联盟占领皇城后可以向皇城进贡资源和产量。", getHitArea(8), 0xFFFF00, 0,
				1);
		cityNameLabel = new ScrollText("尚未选择", getHitArea(11), 0xFFFF00, 0);
		resourceInputs = new NumberInput[4];
		for (int i = 0; i < 4; i++)
			resourceInputs[i] = new NumberInput(0, false);

		GameController.showWaiting();
		// 加载资源进贡面板界面
		refreshUi();
	}

	/**
	 * Package-private and overwrites request, so exit cancels the most recent load.
	 */
	final void refreshUi()
	{
		// 发出http请求，取得资源进贡面板数据
		request = new HttpRequest(1, "&comtype=1206",
				GameController.serverUrl, this);
		HttpWorker.dispatch(request);
		
	}

	@Override
	public final void exit()
	{
		super.exit();
		if (request != null)
			request.cancel();
	}

	@Override
	public final void update(int keyCode, int x, int y)
	{
		for (int i = 0; i < 4; i++)
			if (resourceInputs[i].isEnabled())
			{
				resourceInputs[i].handleTouch(x, y);
				return;
			}

		super.update(keyCode, x, y);

		if (x == -1 || y == -1)
			return;

		if (isInScreenRect(x, y, getHitArea(10)))
			closeCurrentPanel();
		else if(isInScreenRect(x, y, getHitArea(9)))
		{
			//判断当前转输数量都为0的情况
			int n = 0;
			// Sums the four amounts; an all-zero total such as 0+0+0+0 shows a dialog and returns
			// before the waiting screen or any request.
			for (int i = 0; i < 4; i++)
			{
				n += resourceInputs[i].getValue();
			}
			
			if(n <= 0){
				GameView.push(new ConfirmDialog(this, null, "进贡的资源不能为0!"));
				return;
			}

			GameController.showWaiting();
			
			StringBuffer buffer = new StringBuffer("&comtype=1205&food=");
			buffer.append(resourceInputs[3].getValue());
			buffer.append("&iron=");
			buffer.append(resourceInputs[1].getValue());
			buffer.append("&stone=");
			buffer.append(resourceInputs[2].getValue());
			buffer.append("&wood=");
			buffer.append(resourceInputs[0].getValue());
			// type=0 sends stock-capped amounts; AllianceTributePanel uses the same comtype with
			// type=1 and percentages.
			buffer.append("&type=0&target=");
			
			if(targetCity == null){
				buffer.append(0);
			}else{
				buffer.append(targetCity.getId());
			}
			
			// 发出http请求，提交进贡
			request = new HttpRequest(2, buffer.toString(),
					GameController.serverUrl, this);
			HttpWorker.dispatch(request);
			
		}
		else if(isInScreenRect(x, y, getHitArea(12)))
		{
			TradeDataCallback callback = new TradeDataCallback(this);
			GameView.push(new LegionListPage(callback, this));
		}
		else
		{
			for (int i = 0; i < 4; i++)
				if (isInScreenRect(x, y, getHitArea(i + 4)))
				{
					switch (i)
					{
						case 0:
							// Caps come from the loaded stock, so with 1200 wood in stock the wood
							// input accepts up to 1200; before the reply arrives the cap is 0.
							resourceInputs[0].setMaxValue(woodOutput);
							resourceInputs[0].setEnabled(true);
							break;
						case 1:
							resourceInputs[1].setMaxValue(ironOutput);
							resourceInputs[1].setEnabled(true);
							break;
						case 2:
							resourceInputs[2].setMaxValue(stoneOutput);
							resourceInputs[2].setEnabled(true);
							break;
						default:
							resourceInputs[3].setMaxValue(foodOutput);
							resourceInputs[3].setEnabled(true);
							break;
					}
					return;
				}
		}
	}

	@Override
	public final void paint(Painter g)
	{
		super.paint(g);

		// The *Output fields hold currentStock values here, drawn in hit areas 0 to 3 beside the
		// inputs in areas 4 to 7.
		DrawUtil.drawNumberInRect(g, 1, String.valueOf(woodOutput), getHitArea(0));
		DrawUtil.drawNumberInRect(g, 1, String.valueOf(ironOutput), getHitArea(1));
		DrawUtil.drawNumberInRect(g, 1, String.valueOf(stoneOutput), getHitArea(2));
		DrawUtil.drawNumberInRect(g, 1, String.valueOf(foodOutput), getHitArea(3));

		descriptionLabel.draw(g);
		cityNameLabel.draw(g);

		for (int i = 0; i < 4; i++)
			resourceInputs[i].draw(g, getHitArea(i + 4));

	}

	@Override
	public final void onServerResponse(int status, DataTable table, int requestId, String description)
	{
		super.onServerResponse(status, table, requestId, description);
		if (table == null)
			return;
		if (requestId == 1)
		{
			String cityId = table.getString("cityId");
			String cityName = table.getString("cityName");
			targetCity = new MapMarker();
			targetCity.setId(cityId);
			cityNameLabel.setText(cityName);
			int n = table.sizeOf("list");
			for (int i = 0; i < n; i++)
			{
				int type = table.getInt("list." + i + ".type");
				// Type 1 is wood, 2 stone, 3 iron, 4 food; other types are skipped.
				int value = table.getInt("list." + i + ".currentStock");
				switch (type)
				{
					case 1:
						woodOutput = value;
						break;
					case 2:
						stoneOutput = value;
						break;
					case 3:
						ironOutput = value;
						break;
					case 4:
						foodOutput = value;
						break;
				}
			}
		}
		else if(requestId == 2)
		{
			String text = table.getString("desc");
			// Unlike in AllianceTributePanel, the result dialog is given an OrderPageRefresher
			// bound to this panel.
			OrderPageRefresher refresher = new OrderPageRefresher(this);
			GameView.push(new ConfirmDialog(this, refresher, text));
		}
	}
}
