/*
 * Lets the player choose one of four resource types and a quantity before opening a
 * TradeOrderPage. stepB shows the chosen type on frames 3 to 6, and stepA is on frame 2 while
 * quantityInput takes touches. Confirming, by a touch on hit area 5 or an incoming keyCode 45,
 * opens the order page only when panelId is 15.
 */
package com.lanbebex.dragonsanguo.trade;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.data2.ScrollText;

// 资源交易面板
public final class ResourceTradePanel extends AbstractPanel
{
	private FrameAnimator cardTwo;
	private FrameAnimator cardThree;
	private FrameAnimator stepA;// 第2帧时为输入状态
	private FrameAnimator stepB;// 资源类型选项（第3至6帧）
	private NumberInput quantityInput;// 交易数量

	public ResourceTradePanel(Layer layer, short id)
	{
		super(layer, id);
		mainSprite.setSequence(0);
		subSprite = new FrameAnimator(id);
		stepA = new FrameAnimator(id);
		stepB = new FrameAnimator(id);
		stepA.setStartFrame(1);
		stepA.setMaxFrame(2);
		stepB.setStartFrame(3);
		stepB.setMaxFrame(6);
		loadHitAreas(subSprite);
		quantityInput = new NumberInput(999999999, false, (byte) 0);
		tipText = "请输入整数，您将获得该整数以下范围资源列表";
		textView = new ScrollText(tipText, 0xFFFFFF, 0);
	}

	@Override
	public final void exit()
	{
		super.exit();
		if (stepA != null)
			stepA.release();
		if (stepB != null)
			stepB.release();
		if (cardTwo != null)
			cardTwo.release();
		if (cardThree != null)
			cardThree.release();
	}

	@Override
	public final void update(int keyCode, int x, int y)
	{
		// 如果正在键盘输入
		if ((stepA.getFrame() == 2) && quantityInput.isEnabled())
		{
			// 处理触屏
			quantityInput.handleTouch(x, y);
			return;
		}
		// 父类按键处理
		super.update(keyCode, x, y);

		// 确认
		if (isInScreenRect(x, y, getHitArea(5)))
			keyCode = 45;
		// 关闭
		else if (isInScreenRect(x, y, getHitArea(6)))
			closeCurrentPanel();
		else if (isInScreenRect(x, y, getHitArea(0)))
		{
			// Picking a type sets stepA back to frame 1, ending the input state that the check at
			// the top of update relies on.
			stepB.setFrame(3);
			stepA.setFrame(1);
		}
		else if (isInScreenRect(x, y, getHitArea(1)))
		{
			stepB.setFrame(4);
			stepA.setFrame(1);
		}
		else if (isInScreenRect(x, y, getHitArea(2)))
		{
			stepB.setFrame(5);
			stepA.setFrame(1);
		}
		else if (isInScreenRect(x, y, getHitArea(3)))
		{
			stepB.setFrame(6);
			stepA.setFrame(1);
		}
		// 输入数值
		else if (isInScreenRect(x, y, getHitArea(4)))
		{
			// Both conditions are needed for update to route touches to quantityInput: stepA on
			// frame 2 and the input enabled.
			stepA.setFrame(2);
			quantityInput.setEnabled(true);
		}

		// 转交易订单页面
		if ((keyCode == 45) && (panelId == 15))
		{
			// The resource index is stepB's frame minus 2, so frames 3 to 6 give 1 to 4; after the
			// area 0 choice, frame 3, index 1 is passed.
			GameView.push(new TradeOrderPage(this, (short) 16, quantityInput.getValue(), stepB.getFrame() - 2));
		}
	}

	@Override
	public final void paint(Painter painter)
	{
		super.paint(painter);
		if (stepB != null)
			stepB.draw(painter);
		if (quantityInput != null)
			quantityInput.draw(painter, getHitArea(4));// 输入数值
		textView.drawInBounds(painter, new short[] { 27, 238, 190, 15 });
	}

}
