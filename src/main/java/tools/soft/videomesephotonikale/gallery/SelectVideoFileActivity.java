/*
 * Hosts the video picker: a two-page pager holding a video gallery and a file browser under a
 * sliding tab strip, plus a button that opens SelectAlbum. Picking a video goes through openVideo,
 * which records the path, starts HomeActivity for a result and may show an interstitial ad. An
 * interstitial is loaded in onCreate and reloaded each time one is closed, and a full wake lock is
 * held while the activity is in the foreground.
 */
package tools.soft.videomesephotonikale.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.album.SelectAlbum;
import tools.soft.videomesephotonikale.common.AppState;
import tools.soft.videomesephotonikale.gallery.d.FileBrowserFragment;

public class SelectVideoFileActivity extends AppCompatActivity {

	CharSequence titles[] = { "Videos", "FileManager" };

	ViewPager viewPager;

	SlidingTabLayout tabLayout;

	ImageView backButton;
	private PowerManager.WakeLock wakeLock;

	private InterstitialAd interstitialAd;
	/**
	 * The ad unit id comes from the admob_inter string resource; closing a shown ad immediately
	 * requests the next one, so a later openVideo can show it once it has loaded.
	 */
	private InterstitialAd createInterstitial() {
		InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_inter));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Load the next interstitial.
				loadAd();
			}

			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdOpened() {

			}
		});

		return interstitialAd;
	}

	private void loadAd() {
		this.interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	private void showInterstitial() {
		// Shows nothing unless interstitialAd exists and isLoaded() returns true.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	public void openVideo(String videoPath){
		// The same path is stored in AppState.videoPath and passed under both the
		// "videopath" and "song" extras.
		AppState.videoPath = videoPath;

		Intent intent = new Intent(SelectVideoFileActivity.this,com.cymevik.tablayout.HomeActivity.class);

		Bundle extras = new Bundle();
		extras.putString("videopath", videoPath);
		extras.putString("song", videoPath);
		intent.putExtras(extras);
		// Request code 1023 ties the result back to onActivityResult, which closes this picker as
		// well when HomeActivity reports RESULT_OK.
		startActivityForResult(intent, 1023);
		showInterstitial();
	}

	/**
	 * Must run after tabLayout is assigned and setDistributeEvenly is called, because setViewPager
	 * creates the tab views at once and reads that flag at that moment.
	 */
	void setupTabs() {

		tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.white);
			}

			@Override
			public int getDividerColor(int position) {
				return getResources().getColor(R.color.line_color);
			}
		});

		viewPager = (ViewPager) findViewById(R.id.pager);

		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(tabPagerAdapter);

		tabLayout.setViewPager(viewPager);

		backButton=(ImageView)SelectVideoFileActivity.this.findViewById(R.id.btnBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectVideoFileActivity.this.onBackPressed();
			}
		});
		findViewById(R.id.btnAlbums).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SelectVideoFileActivity.this, SelectAlbum.class));
			}
		});
	}

	public class TabPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * pageCount must agree with the length of titles and with the cases in getItem(int). Any other
		 * position yields a null fragment.
		 */
		final int pageCount = 2;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes every notifyDataSetChanged drop and recreate both
			// pages instead of keeping the existing fragments.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;

			switch (position) {

			case 0:
				// Each page fragment receives its position and the application context rather than
				// the activity.
				fragment = VideoGalleryFragment.newInstance(position,getApplicationContext());
				break;

			case 1:
				fragment = FileBrowserFragment.newInstance(position,getApplicationContext());
				break;

			}

			return fragment;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as cancelling in HomeActivity, leaves the picker open.
		if(resultCode==RESULT_OK && requestCode == 1023) {
			this.setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_select_videofile);
		interstitialAd = createInterstitial();
		loadAd();
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// The lock is only created here; onResume acquires it and onPause releases it, so each
		// acquire is paired with one release.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

		tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		tabLayout.setDistributeEvenly(true);
		setupTabs(); 
	}

	@Override
	protected void onDestroy() {
		// Clears the keep-screen-on window flag; the wake lock itself has already been released by
		// onPause.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		wakeLock.release();
		super.onPause();
	}

	@Override
	protected void onResume() {
		wakeLock.acquire();
		super.onResume();
	}
}
