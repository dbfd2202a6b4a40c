/*
 * Reference-counted image cache keyed by name. acquire loads "/hei/<key>.png" on first use and
 * counts later uses; release counts down and drops the entry at zero. FrameAnimator reads images
 * from cache directly, so a path must be acquired first.
 */
package com.lanbebex.dragonsanguo.sprite;

import app.graphics.BitmapImage;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import java.util.Hashtable;

public final class SharedImage {
	public static Hashtable cache = new Hashtable();
	private String key;
	private short refCount;
	private BitmapImage image;

	private SharedImage(BitmapImage image, String path) {
		this.image = image;
		key = path;
	}

	public static void acquire(String key) {
		// Reuse the cached object
		if (cache.get(key) != null) {
			((SharedImage) cache.get(key)).refCount++;
		}
		// Create new instance
		else {
			BitmapImage image = DrawUtil.loadAssetImage("/hei/" + key + ".png");
			SharedImage instance = new SharedImage(image, key);
			instance.refCount++;
			cache.put(key, instance);
		}
	}

	/**
	 * Unknown keys are ignored.
	 */
	public static void release(String key) {
		if (cache.get(key) != null) {
			SharedImage instance = (SharedImage) cache.get(key);
			instance.refCount--;
			if (instance.refCount == 0) {
				cache.remove(key);
			}
		}
	}

	public final BitmapImage getImage() {
		return image;
	}
}
