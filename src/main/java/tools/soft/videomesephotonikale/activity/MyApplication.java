/*
 * Application subclass that configures the shared ImageLoader once per process. Images are cached
 * in memory and on disk, scaled exactly to their target view and faded in over 300 ms.
 */
package tools.soft.videomesephotonikale.activity;

import android.app.Application;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class MyApplication extends Application {

	/**
	 * Static, so one value per process shared by any code that uses it.
	 */
	public static int sharedCounter = 0;
	
	/**
	 * Runs once per process, before any activity. Home later applies its own config to the
	 * instance from the same ImageLoader.getInstance() call.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		
		// The disk cache is capped at 100*1024*1024 = 104,857,600 bytes. The weak-reference memory
		// cache lets the garbage collector reclaim cached bitmaps that nothing else references.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
		.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new FadeInBitmapDisplayer(300))
		.build())
		.memoryCache(new WeakMemoryCache())
		.diskCacheSize(100*1024*1024)
		.build());

		
	}
}
