/*
 * Plays one animation sequence of a SpriteData. setSequence picks the sequence and its frame count
 * from pairs, and setFrame maps a frame through pairs and parts to resourceIndex. drawFrames draws
 * that resource's records as image regions from cached SharedImages or as shapes from the boxes,
 * links, joints and extras tables, shifted by offsetX and offsetY. The stepping methods move frame
 * through setFrame so that resourceIndex follows. Records flagged F64 are markers, returned as x,
 * y, width, height arrays rather than drawn.
 */
package com.lanbebex.dragonsanguo.sprite;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import java.util.Vector;

public final class FrameAnimator {
	private SpriteData sdt; // 对应一个图片编号
	private int frameCount; // 当前行的帧数
	private int frame; // 当前编号
	private int sequence; // 当前显示的行号
	private int offsetX = 0, offsetY = 0; // 这里没有x坐标 也没有y坐标 只有x偏移和y偏移
	
	// 精灵文件中各个数据的含义常量
	private final byte F0 = 0x01, F1 = 0x03, F2 = 0x05, F4 = 0x7, F8 = 0x09, F16 = 0x0b, F32 = 0x0d, F64 = 15;
	private int elapsed; // 经过了几帧
	private int startFrame = 0; // 循环播放时回到的帧号
	private int maxFrame = 0; // 最大的帧数
	private int resourceIndex, lastFrame; 
	
	public FrameAnimator(short spriteId) {
		if (sdt == null) {
			sdt = SpriteLoader.getSprite(spriteId);
		}
		setSequence(AbstractPanel.findRow(spriteId)[2]); // 通过SpriteId 在精灵文件中找到对应的行号
	}

	public FrameAnimator(short id, int duration) {
		if (sdt == null) {
			sdt = SpriteLoader.getSprite(id);
		}

		setSequence(AbstractPanel.findRow(id)[2]);
		// duration becomes both the loop start and the first frame shown.
		setStartFrame(duration);
		setFrame(duration);
	}

	public FrameAnimator(short id, int sequence, int startFrame, int maxFrame) {
		if (sdt == null) {
			sdt = SpriteLoader.getSprite(id);
		}

		setSequence(sequence);
		setStartFrame(startFrame);
		// A nonzero maxFrame enables stepToMax; the other constructors leave it at 0.
		this.maxFrame = maxFrame;
	}

	/**
	 * The animator must not be used afterwards, since drawing and frame changes read sdt.
	 */
	public final void release() {
		sdt.refCount--;
		sdt = null;
		SpriteLoader.releaseUnused();
	}

	public final void setMaxFrame(int frames) {
		maxFrame = frames;
	}

	public final void draw(Painter g) {
		drawFrames(g);
	}

	public final void drawAtY(Painter g, int y) {
		offsetY = y;
		draw(g);
	}

	public final void drawAtXY(Painter g, int x, int y) {
		offsetX = x;
		offsetY = y;
		draw(g);
	}

	public final int getFrame() {
		return frame;
	}

	public final void setStartFrame(int frameOffset) {
		startFrame = frameOffset;
		setFrame(frameOffset);
	}

	/**
	 * Walks the current resource's records, four shorts each, from ranges[2r] to ranges[2r+1]. F64
	 * markers and other odd flags without a case draw nothing.
	 */
	public final void drawFrames(Painter g) {
		// 获取当前resourceIndex下的几个图片
		int begin = sdt.ranges[resourceIndex * 2], end = sdt.ranges[resourceIndex * 2 + 1];

		// 依次画每个图片
		while (begin < end) {
			short img = sdt.frameData[begin++]; // 第几个图片
			short x = sdt.frameData[begin++];// 图片放在像素x
			short y = sdt.frameData[begin++]; // 图片放在像素y

			byte f = (byte) sdt.frameData[begin++]; // 编码数据 高5位表示图片组/第1-2位表示翻转类型/最低位为0表示普通图片

			// 不是矩形方式的动画 也就是说普通动画以下操作
			if ((f & 0x01) == 0) {
				byte set = (byte) ((f & 0xF8) >> 3); // 图片组
				byte flip = (byte) ((f & 0x7 /* 00000111 */) >> 1); /*
																	 * 翻转类型
																	 * 0x0 正常显示
																	 * 0x1 在y轴左右翻转
																	 * 0x2 在x轴上下翻转
																	 */
				// ///////////////////////////////由图片编号img获得width/height start
				int i = img * 4 + 1 + 1;
				// frameInfo holds four shorts per part, with the width and height in the third and
				// fourth.
				int w = sdt.frameInfo[i];
				int h = sdt.frameInfo[i + 1];
				// ///////////////////////////////由图片编号img获得width/height end
				if (flip != 0) {
					flip += 0x00; // 根据翻转类型配置具体的参数
				}

				// Without ready data the part only sets a clip rectangle of its size; nothing is
				// drawn.
				if (sdt.ready) {
					// 获取对应帧的变换信息 x/y/width/height
					short[][] frameData = ((short[][]) sdt.frames.elementAt(set));
					// img is global across sets; subtracting the set's first global index (frameCounts) makes it an index
					// into that set's frameData.
					img -= sdt.frameCounts[set];
					// The set's image must already be in SharedImage.cache under sdt.paths[set].
					BitmapImage image = ((SharedImage) SharedImage.cache.get(sdt.paths[set])).getImage();

					if (image != null) {
						int imgTransform = 0x0; // 默认是不翻转的
						if (flip == 0x01) {
							imgTransform = 2;
						}
						if (flip == 0x02) {
							imgTransform = 1;
						}

						DrawUtil.drawImageRegion(g, image, (int) frameData[img][0], // 第img个图片在父图片上的x像素
								(int) frameData[img][1],// 第img个图片在父图片上的y像素
								(int) frameData[img][2],// 第img个图片的宽度
								(int) frameData[img][3],// 第img个图片的高度
								imgTransform, offsetX + x, // 第img个图片显示在屏幕的x像素
								offsetY + y, // 第img个图片显示在屏幕的y像素
								20);
					}
				} else {
					g.clipRect(offsetX + x, offsetY + y, w, h);
				}
				continue;
			}
			// 以下为矩形动画处理
			switch (f) {
			// boxes holds five values per entry: four for the arc call, then the colour. F1 reads
			// them the same way but fills.
			case F0:
				// 获取矩形动画的数据
				int i = img * 5;
				int a = sdt.boxes[i++];
				int b = sdt.boxes[i++];
				int c = sdt.boxes[i++];
				int d = sdt.boxes[i++];
				int e = sdt.boxes[i++];

				g.setColor(e); // 颜色

				// 在图片上画指定边的弧
				g.strokeArc(offsetX + x, offsetY + y, a, b, c, d);
				break;
			case F1:
				// 获取矩形动画的数据
				i = img * 5;
				a = sdt.boxes[i++];
				b = sdt.boxes[i++];
				c = sdt.boxes[i++];
				d = sdt.boxes[i++];
				e = sdt.boxes[i++];

				g.setColor(e); // 颜色

				// 在图片上画指定边的弧
				g.fillArc(offsetX + x, offsetY + y, a, b, c, d);
				break;
			// links holds the end x, end y and colour for each entry.
			case F2:
				// 获取矩形动画的数据
				i = img * 3;
				a = sdt.links[i++];
				b = sdt.links[i++];
				c = sdt.links[i++];

				// 画线
				g.setColor(c);
				// Both endpoints add offsetX to their x value (x, a) and offsetY to their y value
				// (y, b).
				g.drawLine(offsetX + x, offsetY + y, offsetX + a, offsetY + b);
				break;
			// joints holds the width, height and colour for each entry; F4 outlines and F8 fills.
			case F4:
			case F8:
				// 获取矩形动画的数据
				i = img * 3;
				a = sdt.joints[i++];
				b = sdt.joints[i++];
				c = sdt.joints[i++];
				// 方框颜色
				g.setColor(c);

				// 画方框
				if (f == F8) {
					g.fillRect(offsetX + x, offsetY + y, a, b);
				} else if (f == F4) {
					g.strokeRect(offsetX + x, offsetY + y, a, b);
				}
				break;
			case F16:
			// F32 and F16 share the extras table and differ only by fill.
			case F32:
				// 获取圆角矩形动画的数据
				i = img * 5;
				// extras holds five values per entry, with the colour last.
				a = sdt.extras[i++];
				b = sdt.extras[i++];
				c = sdt.extras[i++];
				d = sdt.extras[i++];
				e = sdt.extras[i++];
				// 圆角矩形颜色
				g.setColor(e);

				// 填充或只画边
				if (f == F32) {
					g.fillRoundRect(offsetX + x, offsetY + y, a,
							b, c, d);
				} else {
					g.strokeRoundRect(offsetX + x, offsetY + y,
							a, b, c, d);
				}
				break;
			}
		}
	}

	public final int countMarkers() {
		int count = 0x00;
		int begin = sdt.ranges[resourceIndex * 2];
		int end = sdt.ranges[resourceIndex * 2 + 1];

		while (begin < end) {
			begin += 0x03;
			if ((byte) sdt.frameData[begin++] == F64) {
				count++;
			}
		}

		return count;
	}

	/**
	 * pairs holds the inclusive first and last part index of each sequence, so 10 and 15 give
	 * frameCount 6. startFrame is kept.
	 */
	public final void setSequence(int nextSequence) {
		sequence = nextSequence;
		int cnt = ((sequence << 1) + 0x01);
		frameCount = sdt.pairs[cnt] - sdt.pairs[cnt - 1] + 1;

		setFrame(0x00); // 第一帧
		lastFrame = -1;
	}

	public final void shiftX() {
		offsetX += 37;
		offsetY += 0;
	}

	/**
	 * index is added to the sequence's first part index in pairs. parts holds four values per
	 * frame, the first being the resource that is drawn.
	 */
	public final void setFrame(int index) {
		frame = index;
		elapsed = 0;
		int ii = sdt.pairs[sequence * 2] + index;
		resourceIndex = sdt.parts[ii * 4];
	}

	public final int getOffsetY() {
		return offsetY;
	}

	/**
	 * index counts markers only, from 0; the size comes from markerSizes at twice the record's
	 * part index. Returns null when the resource has fewer markers.
	 */
	public final short[] getMarker(int index) {
		int counter = -1;
		int begin = sdt.ranges[resourceIndex * 2], end = sdt.ranges[resourceIndex * 2 + 1];

		while (begin < end) {
			short frame = sdt.frameData[begin++];
			short x = sdt.frameData[begin++];
			short y = sdt.frameData[begin++];
			byte flags = (byte) sdt.frameData[begin++];
			if (flags == F64 && ++counter == index) {
				short[] marker = new short[4];
				int i = frame << 1;
				marker[2] = sdt.markerSizes[i++];
				marker[3] = sdt.markerSizes[i++];
				marker[0] = x;
				marker[1] = y;
				return marker;
			}
		}
		return null;
	}

	/**
	 * Advances one frame per call up to maxFrame and then holds; a maxFrame of 0 disables stepping
	 * and returns 0.
	 */
	public final int stepToMax() {
		if (maxFrame == 0) {
			return 0;
		}

		if (frame < maxFrame) {
			frame++;

			if (frame > maxFrame) {
				frame = maxFrame;
			}

			setFrame(frame);
		}
		return frame;
	}

	public final void setOffsetX(int offset) {
		offsetX = offset;
	}

	/**
	 * Wraps to startFrame once frame reaches frameCount − 1, so frameCount 6 with startFrame 0
	 * cycles 0 to 4.
	 */
	public final int nextFrame() {
		frame++;
		if (frame >= frameCount - 1) {
			frame = startFrame;
		}

		setFrame(frame);
		return frame;
	}

	public final void setOffsetY(int offset) {
		offsetY = offset;
	}

	/**
	 * Holds at startFrame instead of wrapping.
	 */
	public final int previousFrame() {
		frame--;
		if (frame <= startFrame) {
			frame = startFrame;
		}

		setFrame(frame);
		return frame;
	}

	/**
	 * Also leaves offsetY set to offset for later draws, and shifts each marker's y by offset.
	 * Returns null, not an empty vector, when there are no markers.
	 */
	public final Vector getMarkers(int offset) {
		Vector markers = null;
		offsetY = offset;

		int count = countMarkers();
		if (count != 0) {
			markers = new Vector();
			for (int i = 0; i < count; i++) {
				short[] marker = getMarker(i);
				marker[1] += offset;
				markers.addElement(marker);
			}
		}
		return markers;
	}
}
