/*
 * Static weather overlay: setWeather clears the previous effect, sets up particles or loads images
 * for the chosen type, and marks the effect active; each draw call then moves and renders one
 * frame. Types 1 and 2 are white dots falling with a random sideways drift, and type 9 is slanted
 * streaks that sometimes turn into shrinking rings. Type 3 slides two fog images across at random
 * speeds and heights, type 4 cycles three rain frames tiled two by two, and type 5 draws five
 * images a varying number of times. reset drops all arrays and images and deactivates drawing.
 */
package com.lanbebex.dragonsanguo.data2;

import app.graphics.BitmapImage;
import app.graphics.Painter;

import com.lanbebex.dragonsanguo.base.GameView;

import java.util.Random;

public final class WeatherEffect {
	
	private WeatherEffect() {
		
	}
	
	public static byte getWeatherType() {
		return weatherType;
	}
	
	/**
	 * Parallel arrays indexed by particle; particleState is the dot size for types 1 and 2 and the
	 * phase for type 9.
	 */
	private static void allocate(int particleCount) {
		WeatherEffect.particleCount = particleCount;
		particleX = new int[WeatherEffect.particleCount];
		particleY = new int[WeatherEffect.particleCount];
		particleState = new byte[WeatherEffect.particleCount];
		particleDx = new byte[WeatherEffect.particleCount];
		particleDy = new byte[WeatherEffect.particleCount];
	}
	
	public static synchronized void setWeather(int clipWidth, int clipHeight, byte type) {
		reset();
		screenHeight = clipHeight;
		screenWidth = clipWidth;
		weatherType = type;
		// Particle count scales with area: a 320x480 clip gives 153600/2560 = 60 particles for
		// type 1 and 153600/768 = 200 for type 2.
		if (weatherType == 1 || weatherType == 2) {
			if (weatherType == 1) {
				allocate(clipWidth * clipHeight / 2560);
			} else if (weatherType == 2) {
				allocate(clipWidth * clipHeight / 768);
			}
			for (int i = 0; i < particleCount; i++) {
				particleState[i] = (byte) (Math.abs(random.nextInt()) % 4 + 2);
				particleY[i] = Math.abs(random.nextInt()) % screenHeight;
				particleX[i] = Math.abs(random.nextInt()) % screenWidth;
				// Java's remainder keeps the sign, so the sideways drift ranges from -3 to 3,
				// while the size and fall speed range from 2 to 5.
				particleDx[i] = (byte) (random.nextInt() % 4);
				particleDy[i] = (byte) (Math.abs(random.nextInt()) % 4 + 2);
			}
		} else if (weatherType == 9) {
			allocate(100);
			for (int i = 0; i < particleCount; i++) {
				particleState[i] = 5;
				particleY[i] = Math.abs(random.nextInt()) % screenHeight;
				// Shifted 70 px right because each streak moves 12 px left per frame as it falls.
				particleX[i] = (Math.abs(random.nextInt()) % screenWidth) + 70;
				particleDx[i] = (byte) (random.nextInt() % 4);
				particleDy[i] = (byte) (Math.abs(random.nextInt()) % 5 + 2);
			}
		} else if (weatherType == 3) {
			// The fog is drawn at x = -clip, so it starts 240 px in and slides left by dclip each
			// frame.
			clip = -240;
			clip2 = -240;
			dclip = TextUtils.randomInRange(3, 10);
			dclip2 = TextUtils.randomInRange(3, 10);
			frames = new BitmapImage[2];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = DrawUtil.loadAssetImage("/weather/fog_0" + (i + 1) + ".png");
			}
			textY = TextUtils.randomInRange(0, (GameView.getScreenHeight() / 2));
			// The second band starts below the first image and ends before the screen bottom.
			textY2 = TextUtils.randomInRange(textY + (frames[0].bitmap.getHeight()), GameView.getScreenHeight() - (frames[1].bitmap.getHeight()));
		} else if (weatherType == 4) {
			frames = new BitmapImage[3];
			frames[0] = DrawUtil.loadAssetImage("/weather/rain_01.png");
			frames[1] = DrawUtil.loadAssetImage("/weather/rain_02.png");
			frames[2] = DrawUtil.loadAssetImage("/weather/rain_03.png");
			// Each rain frame is scaled to half the screen in each direction and then drawn as
			// four tiles.
			frames[0] = DrawUtil.scaleBitmap(frames[0], GameView.getScreenWidth() / 2,  GameView.getScreenHeight() / 2);
			frames[1] = DrawUtil.scaleBitmap(frames[1], GameView.getScreenWidth() / 2,  GameView.getScreenHeight() / 2);
			frames[2] = DrawUtil.scaleBitmap(frames[2], GameView.getScreenWidth() / 2,  GameView.getScreenHeight() / 2);
		} else if (weatherType == 5) {
			frames = new BitmapImage[5];
			frames[0] = DrawUtil.loadAssetImage("/weather/sunny_01.png");
			frames[1] = DrawUtil.loadAssetImage("/weather/sunny_02.png");
			frames[2] = DrawUtil.loadAssetImage("/weather/sunny_03.png");
			frames[3] = DrawUtil.loadAssetImage("/weather/sunny_04.png");
			frames[4] = DrawUtil.loadAssetImage("/weather/sunny_05.png");
		}
		active = true;
	}
	
	public static void draw(Painter p) {
		if (!active) {
			return;
		}
		if (weatherType == 1 || weatherType == 2) {
			p.setColor(0xffffff);
			short x = 0;
			for (int i = 0; i < particleCount; i++) {
				if (particleState[i] > 0) {
					// x is twice a value from 0 to 319, so x < 2 only when that value is 0, which
					// removes a dot early about once in 320 frames.
					x = (short) (Math.abs(random.nextInt()) % 320 * 2);
					particleX[i] += particleDx[i];
					particleY[i] += particleDy[i];
					p.fillArc(particleX[i], particleY[i], particleState[i], particleState[i], 0, 360);
					if (particleY[i] > screenHeight || particleX[i] > screenWidth || particleX[i] < 0 || x < 2) {
						particleState[i] = 0;
					}
				} else if (particleState[i] == 0) {
					particleState[i] = (byte) (Math.abs(random.nextInt()) % 4 + 2);
					particleY[i] = (-particleState[i]);
					particleX[i] = (Math.abs(random.nextInt()) % screenWidth) - particleState[i];
					particleDx[i] = (byte) (random.nextInt() % 4);
					particleDy[i] = (byte) (Math.abs(random.nextInt()) % 4 + 2);
				}
			}
		} else if (weatherType == 9) {
			int x;
			for (int i = 0; i < particleCount; i++) {
				x = Math.abs(random.nextInt()) % 100;
				if (particleState[i] == 5) {
					p.setColor(0xcccccc);
					// The streak is drawn 20 px left and 60 px down, then moved 36 down and 12
					// left. A roll above 95 (4 of 100) turns it into a ring, and passing the
					// bottom sends it to the respawn state.
					p.drawLine(particleX[i], particleY[i], particleX[i] - 20, (particleY[i] + 60));
					particleY[i] += 36;
					particleX[i] -= 12;
					if (x > 95) {
						particleState[i] = 4;
					}
					if (particleY[i] > screenHeight) {
						particleState[i] = 0;
					}
				} else if (particleState[i] < 5 && particleState[i] > 0) {
					p.resetColor();
					// Ring states 4 down to 1 draw ellipses that grow from 0 by 3 px per step,
					// each with height 3 less than width and centred on the point. After state 1,
					// the particle restarts as a streak at the top.
					p.strokeArc((particleX[i]) - (((4 - particleState[i]) * 3) / 2), (particleY[i]) - (((4 - particleState[i]) * 3 - 3) / 2), (4 - particleState[i]) * 3, (4 - particleState[i]) * 3 - 3, 0, 360);
					--particleState[i];
					if (particleState[i] == 0) {
						particleState[i] = 5;
						particleY[i] = -10;
						particleX[i] = Math.abs(random.nextInt()) % screenWidth;
					}
				} else if (particleState[i] == 0) {
					particleState[i] = 5;
					particleY[i] = -10;
					particleX[i] = (Math.abs(random.nextInt()) % screenWidth) + 70;
				}
			}
		} else if (weatherType == 3) {
			clip += dclip;
			// Once an image has moved past 320, it restarts at x = 320 with a new row and speed.
			if (clip > 320) {
				textY = TextUtils.randomInRange(0, (GameView.getScreenHeight() / 2));
				clip = -320;
				dclip = TextUtils.randomInRange(3, 10);
			}
			clip2 += dclip2;
			if (clip2 > 320) {
				textY2 = TextUtils.randomInRange(textY + (frames[0].bitmap.getHeight()), GameView.getScreenHeight() - (frames[1].bitmap.getHeight()));
				clip2 = -320;
				dclip2 = TextUtils.randomInRange(3, 10);
			}
			DrawUtil.drawImage(p, frames[0], 0 - clip, textY, 20);
			DrawUtil.drawImage(p, frames[1], 0 - clip2, textY2, 20);
		} else if (weatherType == 4) {
			clip++;
			// clip is set back to 0 if it overflows. clip%6/2 gives 0,0,1,1,2,2, so each rain
			// frame shows for two draws.
			clip = clip < 0 ? 0 : clip;
			DrawUtil.drawImage(p, frames[clip % 6 / 2], 0, 0, 20);
			DrawUtil.drawImage(p, frames[clip % 6 / 2], frames[clip % 6 / 2].bitmap.getWidth(), 0, 20);
			DrawUtil.drawImage(p, frames[clip % 6 / 2], 0, frames[clip % 6 / 2].bitmap.getHeight(), 20);
			DrawUtil.drawImage(p, frames[clip % 6 / 2], frames[clip % 6 / 2].bitmap.getWidth(), frames[clip % 6 / 2].bitmap.getHeight(), 20);
		} else if (weatherType == 5) {
			clip++;
			clip = clip < 0 ? 0 : clip;
			// The count cycles 1,2,3,4,3,2 and each value holds for 4 draws, so the same five
			// images are painted over themselves that many times.
			for (int i = 0; i < FRAMES_REFERENCE[clip % 24 / 4]; i++) {
				DrawUtil.drawImage(p, frames[0], 0, 0, 20);
				DrawUtil.drawImage(p, frames[1], 72, 98, 20);
				DrawUtil.drawImage(p, frames[2], 138, 176, 20);
				DrawUtil.drawImage(p, frames[3], 184, 246, 20);
				DrawUtil.drawImage(p, frames[4], 251, 320, 20);
			}
		}
	}
	
	public static void reset() {
		active = false;
		particleCount = 1;
		particleX = null;
		particleY = null;
		particleState = null;
		particleDx = null;
		particleDy = null;
		if (frames != null) {
			for (int i = 0; i < frames.length; i++) {
				frames[i] = null;
			}
		}
		frames = null;
	}
	
	private static int clip;
	private static int dclip;
	private static int clip2;
	private static int dclip2;
	private static int textY;
	private static int textY2;
	private static int particleCount = 1;
	private static int[] particleX;
	private static int[] particleY;
	private static byte[] particleState;
	private static byte[] particleDx;
	private static byte[] particleDy;
	private static int screenHeight;
	private static int screenWidth;
	private static Random random = new Random();
	private static byte weatherType = 0;
	private static BitmapImage[] frames;
	/**
	 * Repeat counts for the type 5 images, indexed by clip%24/4.
	 */
	private final static int[] FRAMES_REFERENCE = { 1, 2, 3, 4, 3, 2 };
	private static boolean active = false;
}
