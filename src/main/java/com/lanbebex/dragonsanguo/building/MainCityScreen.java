/*
 * Runs the main city screen: a 30-second countdown, restarted from paint whenever it stops, polls
 * the server for a city snapshot. onServerResponse stores the snapshot in static flags and
 * instance markers, and sends follow-up requests for a broadcast, chat lines and a popup. paint
 * draws the blinking markers, the broadcast banner and up to five chat lines, dropping each one
 * when its own timer runs out. update sends taps to the menus or to chat input. The static flags
 * and helpers let other classes read or clear this state without holding the screen, and every
 * request reuses the single request field.
 */
package com.lanbebex.dragonsanguo.building;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.data.GuildInfo;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpThreadPool;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.data2.CountdownTimer;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.data2.WeatherEffect;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;

import java.util.Hashtable;
import java.util.Vector;

public final class MainCityScreen extends AbstractPanel {
	private static boolean paused;

	/** Current frame of the status sprite. */
	private static int stage;

	/** Bit flags: 1 = mail, 2 = alert, 4 = invite. */
	private static int messageFlags;

	/** 30-second timer that re-pulls the main-city snapshot. */
	static CountdownTimer timer;

	/**
	 * Set to 180 seconds when a broadcast arrives; paint drops broadcastText once it stops
	 * running.
	 */
	private static CountdownTimer broadcastTimer;

	private static ScrollText broadcastText;

	/**
	 * Holds Hashtables with keys name, text, color, colorBack and timer. It is null until the
	 * first chat line passes the filter, and inserts cap it at five entries.
	 */
	private static Vector chatMessages;

	/**
	 * Index 1 is a y coordinate laid out for a 480-pixel-high screen; the constructor shifts it by
	 * the extra height.
	 */
	public static short[] cityHitArea = { 268, 401, 51, 79 };

	private static short[] altHitArea = { 1, 401, 51, 79 };

	/**
	 * When another class sets this, the next update re-reads the city name into titleText and
	 * clears it.
	 */
	public static boolean textDirty = false;

	/**
	 * Echoed as the last parameter of each 1102 poll and replaced by the snapshot's last field.
	 */
	private static String lastSync = "0";

	/**
	 * Values 3 and 4 turn on the army marker in paint.
	 */
	private static int armyLevel = 2;

	/** 0=show-all, 1=guild-only, 2=hide-all chat broadcasts. */
	private static int chatFilter;

	/**
	 * Each dispatch overwrites this, so exit can cancel only the request sent most recently.
	 */
	HttpRequest request;

	/** 1 = home city marker should be shown. */
	private int homeFlag;

	/**
	 * The hero marker is drawn only when this is 2.
	 */
	private int heroFlag;

	/**
	 * When a snapshot sets this above zero, popMessage is sent as the id of a 1060 request.
	 */
	private int popType;

	private String popMessage;

	/**
	 * Set by a snapshot and consumed in paint, which applies weather only after this is set.
	 */
	private boolean weatherChanged;

	/**
	 * Cycles 0, 1, 2 each paint; markers are skipped on 0, so they blink off every third frame.
	 */
	private int blinkTick;

	private byte weather;

	private short[] broadcastPos = { 36, 62, 280, 22 };

	private FrameAnimator markerSprite;

	private FrameAnimator statusSprite;

	private GuildInfo playerInfo;

	private FrameAnimator nameSprite;

	private BitmapImage lbImage;

	private BitmapImage biglbImage;

	private ScrollText titleText;

	private short[] speakerRect;

	/**
	 * Two steps depend on order: the hit areas must be reset before they are shifted, and the
	 * timer is started before the first poll. With a screen 800 high, cityHitArea's y becomes 401
	 * + 320 = 721.
	 */
	public MainCityScreen(Layer layer) {
		super(layer, (short) 0);
		this.weather = -128;
		layer.setVisible(true);
		this.subSprite = new FrameAnimator((short) 0);
		this.subSprite.setFrame(12);
		this.subSprite.setOffsetY(GameView.getScreenHeight() - 480);
		// The arrays are static, so they are reallocated here; otherwise a second screen would add
		// the height offset twice.
		cityHitArea = new short[] { 268, 401, 51, 79 };
		altHitArea = new short[] { 1, 401, 51, 79 };
		cityHitArea[1] += GameView.getScreenHeight() - 480;
		altHitArea[1] += GameView.getScreenHeight() - 480;
		this.markerSprite = new FrameAnimator((short) 0);
		this.markerSprite.setSequence(0);
		this.markerSprite.setStartFrame(4);
		this.markerSprite.setMaxFrame(11);
		this.statusSprite = new FrameAnimator((short) 0);
		this.statusSprite.setSequence(0);
		this.statusSprite.setStartFrame(13);
		this.statusSprite.setMaxFrame(18);
		this.playerInfo = GameView.getLogic().getOrder();
		this.nameSprite = new FrameAnimator((short) 0);
		this.nameSprite.setSequence(0);
		// The VIP level picks the frame, so VIP 2 shows frame 21.
		this.nameSprite.setFrame(this.playerInfo.getVip() + 19);
		this.overlaySprite = new FrameAnimator(this.panelId, this.playerInfo.getCid());
		timer = new CountdownTimer();
		this.lbImage = DrawUtil.loadAssetImage("/hei/lb.png");
		this.biglbImage = DrawUtil.loadAssetImage("/hei/biglb.png");
		timer.start(30);
		loadHitAreas(this.mainSprite);
		this.titleText = new ScrollText(this.playerInfo.getCName(), 16239912, 0);
		this.speakerRect = new short[] { (short) 5, (short) (GameView.getScreenHeight() - 120), (short) 32,
				(short) 40 };
		requestCityData();
	}

	/**
	 * Mask 254 clears only bit 0 (mail) and keeps the alert and invite bits.
	 */
	public static void clearMail() {
		messageFlags &= 254;
	}

	/** Clears the alert bit. */
	public static void clearAlert() {
		messageFlags &= 253;
	}

	/** Clears the invite bit. */
	public static void clearInvite() {
		messageFlags &= 251;
	}

	/**
	 * A stopped timer makes the next paint poll at once and restart the 30-second countdown.
	 */
	public static void resetTimer() {
		timer.stop();
	}

	/** Sends a type-1102 poll and registers for the city snapshot callback. */
	private void requestCityData() {
		// The id -99199 routes the reply to the snapshot branch of onServerResponse.
		this.request = new HttpRequest(-99199, "&comtype=1102&last=" + lastSync, GameController.serverUrl, this);
		HttpWorker.dispatch(this.request);
	}

	/** Sends a type-1116 chat message on the given channel type. */
	static void sendChatMessage(MainCityScreen screen, int type, String message) {
		StringBuffer postData = new StringBuffer("&comtype=1116&num2=0&page2=0&num=0&page=0&type=").append(type)
				.append("&msg=").append(message);
		screen.request = new HttpRequest(-99196, postData.toString(), GameController.serverUrl, screen);
		HttpWorker.dispatch(screen.request);
		// Stopping the timer makes the next paint poll right away instead of waiting out the
		// countdown.
		timer.stop();
	}

	public static void setChatFilter(int viewType) {
		chatFilter = viewType;
	}

	public static void setPaused(boolean state) {
		paused = state;
	}

	public static boolean refreshUi() {
		return paused;
	}

	/**
	 * 18 is the max frame set on statusSprite, and stage copies its frame each paint.
	 */
	public static boolean isStageEighteen() {
		return stage == 18;
	}

	public static void clearChatMessages() {
		if (chatMessages != null) {
			chatMessages.removeAllElements();
			// It is set to null so that the next accepted chat line builds a fresh Vector.
			chatMessages = null;
		}
	}

	public static void clearBroadcast() {
		broadcastText = null;
	}

	public static void resetLastSync() {
		lastSync = "0";
	}

	public static boolean isArmyLevelFour() {
		return armyLevel == 4;
	}

	public static boolean isArmyLevelThree() {
		return armyLevel == 3;
	}

	public static boolean hasMail() {
		return (messageFlags & 0x1) == 1;
	}

	public static boolean hasAlert() {
		return (messageFlags & 0x2) == 2;
	}

	public static boolean hasInvite() {
		return (messageFlags & 0x4) == 4;
	}

	@Override
	public final void exit() {
		super.exit();
		this.lbImage = null;
		this.biglbImage = null;
		if (this.request != null) {
			this.request.cancel();
			this.request = null;
		}
		if (this.markerSprite != null) {
			this.markerSprite.release();
			this.markerSprite = null;
		}
		if (this.statusSprite != null) {
			this.statusSprite.release();
			this.statusSprite = null;
		}
		if (this.nameSprite != null) {
			this.nameSprite.release();
			this.nameSprite = null;
		}
	}

	@Override
	public final void update(int keyState, int cursorX, int cursorY) {
		if (textDirty) {
			this.titleText.setText(this.playerInfo.getCName());
			textDirty = false;
		}
		// No tap is handled while paused.
		if (!paused) {
			// MenuPanel opens only when panelId is 0, and help step 2 then moves on to 3.
			if (isInRect(cursorX, cursorY, altHitArea) && this.panelId == 0) {
				GameView.push(new MenuPanel(this));
				if (GameView.getLogic().getHelpIndex() == 2) {
					GameView.getLogic().setHelpIndex(3);
				}
			}
			// keyState 4 opens HomeMenu the same way a tap on the city area does.
			if (isInRect(cursorX, cursorY, cityHitArea) || keyState == 4) {
				GameView.push(new HomeMenu(this));
			} else if (isInRect(cursorX, cursorY, this.speakerRect)) {
				GameController.showChatInput(new TextInputListener(this));
			}
		}
	}

	@Override
	public final void paint(Painter gfx) {
		this.blinkTick++;
		this.blinkTick %= 3;
		// This is the polling loop: whenever the timer has stopped, a new 1102 request is sent and
		// the countdown starts over.
		if (!timer.isRunning()) {
			requestCityData();
			timer.start(30);
		}
		// While paused the status sprite is drawn and advanced; otherwise it is held at frame 13,
		// its start frame.
		if (paused) {
			this.statusSprite.draw(gfx);
			this.statusSprite.stepToMax();
		} else {
			this.statusSprite.setFrame(13);
		}
		stage = this.statusSprite.getFrame();
		super.paint(gfx);
		if (this.playerInfo != null) {
			this.titleText.drawInBounds(gfx, getHitArea(0));
			DrawUtil.drawTextInRectAligned(gfx, new StringBuffer().append(this.playerInfo.getX()).append(",")
					.append(this.playerInfo.getY()).toString(), getHitArea(1), 16239912, 0, 17);
			this.nameSprite.draw(gfx);
		}
		// The marker frames come in pairs: home 4–5, hero 6–7, army 8–9, messages 10–11. With
		// blinkTick 2 and any message bit set, frame 11 is drawn.
		if (this.homeFlag == 1 && this.blinkTick > 0) {
			this.markerSprite.setFrame(this.blinkTick + 3);
			this.markerSprite.draw(gfx);
		}
		if (this.heroFlag == 2 && this.blinkTick > 0) {
			this.markerSprite.setFrame(this.blinkTick + 5);
			this.markerSprite.draw(gfx);
		}
		if ((isArmyLevelThree() || isArmyLevelFour()) && this.blinkTick > 0) {
			this.markerSprite.setFrame(this.blinkTick + 7);
			this.markerSprite.draw(gfx);
		}
		if (messageFlags != 0 && this.blinkTick > 0) {
			this.markerSprite.setFrame(this.blinkTick + 9);
			this.markerSprite.draw(gfx);
		}
		if (broadcastText != null) {
			DrawUtil.drawImage(gfx, this.lbImage, 10, 65, 20);
			broadcastText.drawCentered(gfx);
			// The banner disappears once its 180-second timer has stopped.
			if (broadcastTimer != null && !broadcastTimer.isRunning()) {
				broadcastText = null;
			}
		}
		DrawUtil.drawImage(gfx, this.biglbImage, this.speakerRect[0], this.speakerRect[1], 20);
		if (chatMessages != null) {
			for (int i = 0; i < chatMessages.size(); ++i) {
				Hashtable chatEntry = (Hashtable) chatMessages.elementAt(i);
				ScrollText msgText = (ScrollText) chatEntry.get("text");
				String senderName = (String) chatEntry.get("name");
				int nameColor = (Integer) chatEntry.get("color");
				int nameWidth = DrawUtil.getTextWidth(senderName);
				int bgColor = (Integer) chatEntry.get("colorBack");
				// Rows are 20 pixels apart from 150 above the bottom, so five lines span
				// height−150 to height−70. Each message fills the width left after its name.
				int yPos = GameView.getScreenHeight() - 150 + i * 20;
				DrawUtil.drawOutlinedText(gfx, senderName, 40, yPos, nameColor, bgColor, 20);
				msgText.drawCenteredInBounds(gfx, new short[] { (short) (40 + nameWidth), (short) yPos,
						(short) (GameView.getScreenWidth() - 80 - nameWidth), 20 });
				if (!((CountdownTimer) chatEntry.get("timer")).isRunning()) {
					// Decrementing i after the removal keeps the shifted next entry from being
					// skipped.
					chatMessages.removeElementAt(i);

					--i;
				}
			}
		}
		// Weather is applied only once MilitaryPage is expanded and no HTTP thread is busy, and
		// the flag is cleared first so it runs once.
		if (this.weatherChanged && MilitaryPage.expanded && !HttpThreadPool.getInstance().hasBusyThread()) {
			this.weatherChanged = false;
			WeatherEffect.setWeather(GameView.getScreenWidth(), GameView.getScreenHeight(), this.weather);
		}
	}

	// ── HTTP callback ─────────────────────────────────────────

	@Override
	public final void onServerResponse(int status, DataTable table, int requestId, String rawText) {
		// Caps the chat fetch: a chatCount of 3 asks for 3 lines, and a chatCount of 8 still asks
		// for 5.
		int chatLimit = 5;
		// Statuses 6 and 3 are ignored. Any status other than 1, or status 1 with a null
		// table, goes to the superclass handler.
		if (status == 6 || status == 3) {
			return;
		}
		if (status == 1 && table != null) {
			if (table == null) {
				return;
			}

			if (requestId == -99199) {
				this.homeFlag = table.getInt("home");
				armyLevel = table.getInt("army");
				this.heroFlag = table.getInt("hero");
				messageFlags = table.getInt("message");
				this.popType = table.getInt("popType");
				this.popMessage = table.getString("popMsg");
				// The weather code is narrowed to a byte to match the weather field and
				// WeatherEffect.getWeatherType.
				byte weatherCode = (byte) table.getInt("weather");
				lastSync = table.getString("last");
				int mailCount = table.getInt("msg1");
				int chatCount = table.getInt("msg2");
				// A weather change is recorded only while MilitaryPage is expanded.
				if (WeatherEffect.getWeatherType() != weatherCode && MilitaryPage.expanded) {
					this.weatherChanged = true;
					this.weather = weatherCode;
				}
				// A positive msg1 fetches one type-2 entry, which the -99198 branch shows as the
				// broadcast banner.
				if (mailCount > 0) {
					StringBuffer postData = new StringBuffer(100);
					postData.append("&comtype=1115&num2=1&page2=0&num=0&page=0&type=2");
					this.request = new HttpRequest(-99198, postData.toString(), GameController.serverUrl, this);
					HttpWorker.dispatch(this.request);
				}
				// Hide-all (filter 2) skips the chat fetch entirely.
				if (chatCount > 0 && chatFilter != 2) {
					if (chatCount <= 5) {
						chatLimit = chatCount;
					}
					StringBuffer postData = new StringBuffer(100);
					postData.append("&comtype=1115&num2=0&page2=0&num=").append(chatLimit).append("&page=0&type=1");
					this.request = new HttpRequest(-99197, postData.toString(), GameController.serverUrl, this);
					HttpWorker.dispatch(this.request);
				}
				// popType is reset before the 1060 request so the popup is requested once per
				// snapshot.
				if (this.popType > 0) {
					this.popType = 0;
					StringBuffer postData = new StringBuffer(100);
					postData.append("&comtype=1060&id=").append(this.popMessage).append("&type=1");
					this.request = new HttpRequest(-99195, postData.toString(), GameController.serverUrl, this);
					HttpWorker.dispatch(this.request);
				}
			} else if (requestId == -99197) {
				int msgCount = table.sizeOf("CASAY");
				for (int i = 0; i < msgCount; ++i) {
					String senderName = table.getString("CASAY." + i + ".name");
					String msgContent = table.getString("CASAY." + i + ".mess");
					int msgType = table.getInt("CASAY." + i + ".type");
					// Filter 0 accepts every line, filter 1 accepts only type 1, and filter 2
					// accepts none.
					if (chatFilter != 0 && (chatFilter != 1 || msgType != 1)) {
						continue;
					}
					if (chatMessages == null) {
						chatMessages = new Vector(5);
					}
					Hashtable chatMsgData = new Hashtable();
					int textColor = 0;
					int bgColor = 0;
					StringBuffer displayName = null;
					// Only types 0 and 1 set displayName. Any other type is skipped.
					if (msgType == 0) {
						displayName = new StringBuffer(senderName);
						displayName.append("\uff1a");
						textColor = 16776960;
						bgColor = 16472595;
					} else if (msgType == 1) {
						displayName = new StringBuffer("[\u76df]");
						displayName.append(senderName);
						displayName.append("\uff1a");
						textColor = 65535;
						bgColor = 1255931;
					} else {
						continue;
					}
					// When five lines are held, the oldest is dropped before the new one is added.
					if (chatMessages.size() == 5) {
						chatMessages.removeElementAt(0);
					}
					ScrollText scrollingMsg = new ScrollText(msgContent, textColor, bgColor);
					chatMsgData.put("name", displayName.toString());
					chatMsgData.put("text", scrollingMsg);
					chatMsgData.put("color", new Integer(textColor));
					chatMsgData.put("colorBack", new Integer(bgColor));
					// Each chat line has its own 30-second lifetime, which paint checks.
					CountdownTimer msgTimer = new CountdownTimer();
					msgTimer.start(30);
					chatMsgData.put("timer", msgTimer);
					chatMessages.addElement(chatMsgData);
				}
			} else if (requestId == -99198) {
				// Only the first entry is shown, as name:message, for 180 seconds.
				String senderName = table.getString("CALB.0.name");
				String msgContent = table.getString("CALB.0.mess");
				StringBuffer displayText = new StringBuffer().append(senderName).append(":").append(msgContent);
				broadcastText = new ScrollText(displayText.toString(), this.broadcastPos, 16776960, 16472595, 0);
				broadcastTimer = new CountdownTimer();
				broadcastTimer.start(180);
			} else if (requestId == -99196) {
				int resultCode = table.getInt("TR.result");
				String resultDesc = table.getString("TR.desc");
				// A dialog appears when the result is nonzero or the description is non-empty.
				if (resultCode != 0 || !"".equals(resultDesc)) {
					GameView.push(new ConfirmDialog(this, null, resultDesc));
				}
			} else if (requestId == -99195) {
				// The popup text goes to MessagePanel's queue instead of being drawn here.
				MessagePanel.enqueueMessage(this, table.getString("MIL.msgMeat"));
			}
		} else {
			super.onServerResponse(status, table, requestId, rawText);
		}
	}
}
