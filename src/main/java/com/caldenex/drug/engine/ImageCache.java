package com.caldenex.drug.engine;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of decoded bitmaps for Volley's ImageLoader, keyed by the URL strings the loader
 * passes in. One shared instance evicts least recently used bitmaps once their byte total passes
 * an eighth of the heap limit.
 */
public class ImageCache implements ImageLoader.ImageCache {

	private static ImageCache sInstance;

	private final LruCache<String, Bitmap> mCache;

	public static synchronized ImageCache getInstance() {
		if (sInstance == null) {
			sInstance = new ImageCache();
		}
		return sInstance;
	}

	private ImageCache() {
		// Measured in bytes because sizeOf below returns bytes; a 256 MB heap limit gives a 32 MB
		// cache.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Row bytes times height is the pixel buffer size, for example 4000 bytes per row
				// times 500 rows counts as 2,000,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
