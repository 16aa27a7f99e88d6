package tools.soft.videomesephotonikale.activity;

import android.app.Application;

import com.nostra13.universalimageloader.a.b.a.c;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.b.b;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.e_2;

public class MyApplication extends Application {

	public static int sharedCounter = 0;
	
	/**
	 * Runs once per process, before any activity. Home later applies its own config to the
	 * instance from the same d_2.a() call.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		
		// The numeric argument 100*1024*1024 equals 104,857,600.
		d_2.a().a(new e_2.a_2(getApplicationContext())
		.a(new c_2.a_2()
		.c(true)
		.b(true)
		.a(ImageScaleType.EXACTLY)
		.a(new b(300))
		.c())
		.a(new c())
		.a(100*1024*1024)
		.a());

		
	}
}
