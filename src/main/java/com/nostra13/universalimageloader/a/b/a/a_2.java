package com.nostra13.universalimageloader.a.b.a;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.Collection;
import java.util.Comparator;

/**
 * Memory cache decorator. Before a bitmap is put into the wrapped cache, the first cached key which the
 * {@link Comparator} considers equal to the new key (comparison returns zero) is removed.
 */
public class a_2 implements MemoryCache {

	private final MemoryCache a;
	private final Comparator<String> b;

	/**
	 * @param cache
	 *            Cache which this cache is decorator for
	 * @param comparator
	 *            Compares keys; returns zero when a cached key matches the new one
	 */
	public a_2(MemoryCache cache, Comparator<String> comparator) {
		this.a = cache;
		this.b = comparator;
	}

	@Override
	public Bitmap get(String key) {
		return a.get(key);
	}

	@Override
	public boolean put(String key, Bitmap value) {
		// The search and the removal both hold the wrapped cache's monitor. The store at the end
		// runs after that monitor is released.
		synchronized (a) {
			String keyToRemove = null;
			for (String keyInCache : a.keys()) {
			    if(b.compare(key, keyInCache) == 0) {
                    keyToRemove = keyInCache;
                    // Only the first matching key is removed, even when the comparator matches
                    // several cached keys.
                    break;
                }
			}
            if (keyToRemove != null) {
                a.remove(keyToRemove);
            }
		}
		return a.put(key, value);
	}

	@Override
	public Bitmap remove(String key) {
		return a.remove(key);
	}

	@Override
	public Collection<String> keys() {
		return a.keys();
	}

	@Override
	public void clear() {
		a.clear();
	}
}
