/*
 * Parses sprite animation files into SpriteData objects and keeps them in a static cache with
 * reference counts. getSprite maps the requested index through AbstractPanel.findRow, then either
 * returns a cached entry with that resId or loads "/hei/<name>.anu" through loadSprite, and
 * increments refCount in both cases. releaseUnused drops entries whose count is zero, nulling
 * their arrays and releasing one shared image per movie. currentId is shared state: getSprite sets
 * it before loadSprite uses it to pick the componentNames row.
 */
package com.lanbebex.dragonsanguo.sprite;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.UiResourceTable;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class SpriteLoader implements UiResourceTable
{
	private static short currentId = 0;
	private static Vector cache = new Vector();

	private static SpriteData loadSprite(String path)
    {
        short[] pairs = null;
		short[] parts = null;
		short[] frameData = null;
		short[] ranges = null;
		short[] frameInfo = null;
		short[] frameCounts = null;
		int[] boxes = null;
		int[] links = null;
		int[] joints = null;
		int[] extras = null;
		short[] offsets = null;
		SpriteData data = new SpriteData();
		data.path = path;
		DataInputStream stream = null;
		String[] paths = null;
		int quadCount;
		try {
			stream = new DataInputStream(GameView.openAsset(path));
			stream.readShort();
			stream.readUTF();
			// A byte count of two-short records, so 3 records fill 6 slots of pairs.
			quadCount = stream.readByte();
			pairs = new short[quadCount << 1];
			for (int i = 0; i < quadCount; ++i) {
				pairs[i * 2] = stream.readShort();
				pairs[i * 2 + 1] = stream.readShort();
			}
			quadCount = stream.readShort();
			parts = new short[quadCount * 4];
			for (int i = 0; i < quadCount; ++i) {
				parts[i * 4] = stream.readShort();
				parts[i * 4 + 1] = stream.readByte();
				parts[i * 4 + 2] = stream.readShort();
				parts[i * 4 + 3] = stream.readShort();
			}
			// Total frameData slots; each entry takes four, so 40 slots give 10 entries for the
			// flag scan below.
			quadCount = stream.readShort();
			int quadEntryCount = quadCount >> 2;
			frameData = new short[quadCount];
			quadCount = stream.readShort();
			ranges = new short[quadCount << 1];
			short offset = 0;
			for (int i = 0; i < quadCount; ++i) {
				ranges[i * 2] = offset;
				int subCount = stream.readShort();
				for (int j = 0; j < subCount; ++j) {
					frameData[offset++] = stream.readShort();
					frameData[offset++] = stream.readShort();
					frameData[offset++] = stream.readShort();
					frameData[offset++] = stream.readByte();
				}
				// Each group's range is a start and an inclusive end: a first group of 2 entries
				// spans 0 to 7, and the next group starts at 8.
				ranges[i * 2 + 1] = (short)(offset - 1);
			}
			quadCount = stream.readShort();
			byte movieCount = stream.readByte();
			frameInfo = new short[quadCount << 2];
			frameCounts = new short[movieCount];
			short frameNodeOffset = 0;
			short nextOffset = 0;
			Vector frames = data.frames;
			byte mMask;
			for (int i = 0; i < movieCount; ++i) {
				// Holds the global index of movie i's first frame, not its length: movies of 3 and
				// 5 frames give 0 and 3.
				frameCounts[i] = frameNodeOffset;
				quadCount = stream.readShort();
				short[][] frameNodes = new short[quadCount][5];
				// One image per movie is acquired from row currentId, so that row needs at least
				// movieCount names.
				paths = componentNames[currentId];
				SharedImage.acquire(componentNames[currentId][i]);
				for (int j = 0; j < quadCount; ++j) {
					int start = nextOffset;
					frameInfo[nextOffset++] = stream.readShort();
					frameInfo[nextOffset++] = stream.readShort();
					frameInfo[nextOffset++] = stream.readShort();
					frameInfo[nextOffset++] = stream.readShort();
					// Collect the flag bits of entries whose movie index (bits 3-7) is this movie and whose frame is this one
					mMask = 0;
					for (int k = 0; k < quadEntryCount; ++k) {
						int q = k << 2;
						int id = frameData[q];
						short flags = frameData[q + 3];
						byte movie = (byte)((flags & 0xf8) >> 3);
						// Subtracting the movie's first-frame index turns a global frame id into
						// an index within the movie. The id test runs before movie == i, so every
						// entry's movie must be below movieCount. An entry with flag bit 0 set is
						// excluded.
						if ((id - frameCounts[movie] == j) && ((flags & 1) == 0) && movie == i) {
							mMask |= (byte)(flags & 7);
						}
					}
					frameNodes[j][0] = frameInfo[start];
					frameNodes[j][1] = frameInfo[start + 1];
					frameNodes[j][2] = frameInfo[start + 2];
					frameNodes[j][3] = frameInfo[start + 3];
					// Bit 0 never enters mMask, so the shift keeps bits 1 and 2: flags 6 store 3.
					frameNodes[j][4] = (byte)(mMask >> 1);
				}
				// One table per movie, in order; releaseUnused uses the size of frames to release
				// the same number of images.
				frames.addElement(frameNodes);
				frameNodeOffset += quadCount;
			}
			quadCount = stream.readShort();
			boxes = new int[quadCount * 5];
			for (int i = 0; i < quadCount; ++i) {
				boxes[i * 5] = stream.readShort();
				boxes[i * 5 + 1] = stream.readShort();
				boxes[i * 5 + 2] = stream.readShort();
				boxes[i * 5 + 3] = stream.readShort();
				boxes[i * 5 + 4] = stream.readInt();
			}
			quadCount = stream.readShort();
			links = new int[quadCount * 3];
			for (int i = 0; i < quadCount; ++i) {
				links[i * 3] = stream.readShort();
				links[i * 3 + 1] = stream.readShort();
				links[i * 3 + 2] = stream.readInt();
			}
			quadCount = stream.readShort();
			joints = new int[quadCount * 3];
			for (int i = 0; i < quadCount; ++i) {
				joints[i * 3] = stream.readShort();
				joints[i * 3 + 1] = stream.readShort();
				joints[i * 3 + 2] = stream.readInt();
			}
			quadCount = stream.readShort();
			extras = new int[quadCount * 5];
			for (int i = 0; i < quadCount; ++i) {
				extras[i * 5] = stream.readShort();
				extras[i * 5 + 1] = stream.readShort();
				extras[i * 5 + 2] = stream.readShort();
				extras[i * 5 + 3] = stream.readShort();
				extras[i * 5 + 4] = stream.readInt();
			}
			quadCount = stream.readShort();
			offsets = new short[quadCount << 1];
			for (int i = 0; i < quadCount; ++i) {
				offsets[i * 2] = stream.readShort();
				offsets[i * 2 + 1] = stream.readShort();
			}
		} catch (IOException e) {
			// On a read failure, the arrays built so far, possibly partly filled, are still stored
			// and the rest stay null. The object is returned and cached either way.
			e.toString();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.toString();
				}
			}
		}
		data.pairs = pairs;
		data.parts = parts;
		data.ranges = ranges;
		data.frameData = frameData;
		data.frameInfo = frameInfo;
		data.boxes = boxes;
		data.links = links;
		data.joints = joints;
		data.extras = extras;
		data.markerSizes = offsets;
		data.frameCounts = frameCounts;
		data.paths = paths;
		return data;
	}

	public static SpriteData getSprite(short fileIndex) {
		// The caller's index is replaced by column 1 of the row findRow returns, and that value
		// keys both the cache and the resource name.
		fileIndex = AbstractPanel.findRow(fileIndex)[1];
		currentId = fileIndex;
		SpriteData data;
		for (int i = 0; i < cache.size(); ++i) {
			data = (SpriteData)cache.elementAt(i);
			// Every hit increments refCount, so releaseUnused frees a cached entry only after its
			// count is brought back to zero.
			if (data.resId == fileIndex) {
				++data.refCount;
				return data;
			}
		}
		data = loadSprite("/hei/" + UiResourceTable.uiResourceNames[fileIndex] + ".anu");
		data.resId = fileIndex;
		++data.refCount;
		cache.addElement(data);
		return data;
	}

	public static void releaseUnused() {
		SpriteData data;
		for (int i = 0; i < cache.size(); ++i) {
			data = (SpriteData)cache.elementAt(i);
			if (data.refCount == 0) {
				data.pairs = null;
				data.parts = null;
				data.frameData = null;
				data.frameInfo = null;
				data.boxes = null;
				data.links = null;
				data.joints = null;
				data.extras = null;
				data.markerSizes = null;
				data.frameCounts = null;
				data.ranges = null;
				for (int j = 0; j < data.frames.size(); ++j) {
					SharedImage.release(data.paths[j]);
				}
				cache.removeElementAt(i);
				// removeElementAt shifts later entries down, so the index steps back to avoid
				// skipping the next one.
				--i;
			}
		}
	}
}
