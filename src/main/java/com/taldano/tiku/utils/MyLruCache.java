/*
 * Builds one shared instance on first request. Its LruCache limit and each entry's size are both
 * counted in bytes, so eviction keeps the total under maxMemory / 8.
 */
package com.taldano.tiku.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One process-wide memory cache of bitmaps keyed by image path, an eighth of the heap in size.
 */
public class MyLruCache {
	private static MyLruCache instance;
	private LruCache<String, Bitmap> mMemoryCache;

	private MyLruCache() {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Bytes per row times the number of rows, the same unit as the cache limit.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized MyLruCache getInstance() {
		if (instance == null) {
			instance = new MyLruCache();
		}
		return instance;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// A key already present keeps its first bitmap, and the lookup also marks that entry as
		// recently used.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}
}
