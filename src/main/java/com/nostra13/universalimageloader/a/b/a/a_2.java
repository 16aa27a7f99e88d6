package com.nostra13.universalimageloader.a.b.a;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

/**
 * Memory cache decorator. Before a bitmap is put into the wrapped cache, the first cached key which the
 * {@link Comparator} considers equal to the new key (comparison returns zero) is removed.
 */
public class a_2 implements com.nostra13.universalimageloader.a.b.b {

	private final com.nostra13.universalimageloader.a.b.b a;
	private final Comparator<String> b;

	/**
	 * @param cache
	 *            Cache which this cache is decorator for
	 * @param comparator
	 *            Compares keys; returns zero when a cached key matches the new one
	 */
	public a_2(com.nostra13.universalimageloader.a.b.b cache, Comparator<String> comparator) {
		this.a = cache;
		this.b = comparator;
	}

	@Override
	public Bitmap a(String key) {
		return a.a(key);
	}

	@Override
	public boolean a(String key, Bitmap value) {
		// The search and the removal both hold the wrapped cache's monitor. The store at the end
		// runs after that monitor is released.
		synchronized (a) {
			String keyToRemove = null;
			for (String keyInCache : a.a()) {
			    if(b.compare(key, keyInCache) == 0) {
                    keyToRemove = keyInCache;
                    // Only the first matching key is removed, even when the comparator matches
                    // several cached keys.
                    break;
                }
			}
            if (keyToRemove != null) {
                a.b(keyToRemove);
            }
		}
		return a.a(key, value);
	}

	@Override
	public Bitmap b(String key) {
		return a.b(key);
	}

	@Override
	public Collection<String> a() {
		return a.a();
	}

	@Override
	public void b() {
		a.b();
	}
}
