/*
 * Mutable record for one parsed sprite file, filled by SpriteLoader. It holds the decoded arrays,
 * one frame table per movie, the cache id and a reference count that releaseUnused checks before
 * dropping the data.
 */
package com.lanbebex.dragonsanguo.sprite;

import java.util.Vector;

public final class SpriteData
{
	public String path;
	public short resId;
	public byte refCount;
	public short[] pairs;
	public short[] parts;
	public short[] markerSizes;
	public short[] frameData;
	short[] ranges;
	public short[] frameInfo;
	public short[] frameCounts;
	public int[] boxes;
	public int[] links;
	public int[] joints;
	public int[] extras;
	boolean ready;
	String[] paths;
	Vector frames;

	protected SpriteData()
	{
		frames = new Vector();
		resId = 0;
		refCount = 0;
		ready = true;
	}
}
