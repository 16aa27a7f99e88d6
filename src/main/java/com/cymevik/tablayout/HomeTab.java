/*
 * Hosts a two-tab pager for turning part of a video into still images: tab 0 (VideoTrimFragment)
 * picks the range and snap interval, and tab 1 (SnapVideoFragment) keeps a static list in
 * snapPaths. The done button acts on the current tab. On tab 0 it checks the interval, reads the
 * video size and starts SnapTask. SnapTask pulls one frame per interval off the UI thread, saves
 * each as IMGn.jpg in the project folder and opens ShowSnapImageActivity. State moves between the
 * classes through AppState and the fragments' static fields, so those must be set before the done
 * button, back button or a tab change reach them. Back on tab 1 with a non-empty snapPaths can
 * delete the whole project folder through DeleteTask.
 */
package com.cymevik.tablayout;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.common.AppState;
import tools.soft.videomesephotonikale.activity.ShowSnapImageActivity;

public class HomeTab extends android.support.v7.app.AppCompatActivity{

    ImageView btnBack;
    public static ImageView btnDone;

    /**
     * Interval text in seconds as typed; it also appears in SnapTask's progress message.
     */
    String snapInterval;
    SlidingTabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Next number for IMGn.jpg. It starts at 0 for each activity instance and rises once per saved
     * frame, so a run writes IMG0, IMG1, and so on.
     */
    int imageCounter = 0;
	ProgressDialog progressDialog;

    /**
     * Opens a fresh retriever for each call, so every frame opens the video again. TimeUs is in
     * microseconds, and OPTION_CLOSEST asks for the frame nearest that time rather than the
     * nearest sync frame.
     */
    private Bitmap extractFrame(String videoPath, long TimeUs) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(videoPath);
        Bitmap bitmap = metaRetriever.getFrameAtTime(TimeUs,
                MediaMetadataRetriever.OPTION_CLOSEST);
        try {
            metaRetriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the frame as JPEG at quality 90 to external
     * storage/app_folder_name/projectName/IMGn.jpg. The counter moves on before the write, so a
     * failed write still uses up its number. The project folder must already exist; the done
     * handler calls createProjectFolder before snapping.
     */
    private void saveBitmap(Bitmap bitmap) {
        String savedPath = Environment.getExternalStorageDirectory().getPath() + "/"+getResources().getString(R.string.app_folder_name)+"/"+AppState.projectName+"/IMG"
                + imageCounter + ".jpg";

        imageCounter = imageCounter + 1;
        String name = "Image-"
                + new Random().nextInt(10000) + ".jpg";

        File imageFile = new File(savedPath);
        // Any file with the same name is removed first, so a second run in the same project
        // replaces IMG0, IMG1 and so on.
        if (imageFile.exists()) {
            imageFile.delete();
        }

        // The stream is opened before compress runs. If compress throws, the error is only logged,
        // the file may be left empty, and the scan broadcast below is still sent.
        try (FileOutputStream out = new FileOutputStream(imageFile)) {

            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tells the media scanner about the new file. Below KitKat an ACTION_MEDIA_MOUNTED
        // broadcast with the file URI is sent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(imageFile.toString()));
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(new File(imageFile.toString()))));
        }
    }

    /**
     * mkdirs also creates missing parents, including the app folder itself. Nothing happens if the
     * folder already exists.
     */
    void createProjectFolder(){
        File proPath = new File(Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name)+"/"+AppState.projectName);
        if(!proPath.exists()){
            proPath.mkdirs();
        }
    }

    /**
     * Clears the per-run timing and the player and button references held in AppState. projectName
     * and videoPath are not changed. Called once snapping has handed off to ShowSnapImageActivity.
     */
    public void resetProjectState(){
        AppState.snapTime = "";
        AppState.startTime = 0;
        AppState.endTime = 0;
        AppState.offset = 0;
        AppState.trimPlayer = null;
        AppState.snapPlayer = null;
        AppState.trimPlayButton = null;
        AppState.snapPlayButton = null;
    }

    /**
     * On the trim tab, or on the snap tab with an empty snapPaths, back simply closes the
     * activity. Otherwise the user is asked first: Yes deletes the whole project folder in the
     * background and then closes, while No closes and keeps the files.
     */
    @Override
    public void onBackPressed() {

        int pos = viewPager.getCurrentItem();
		if(pos == 0){
            finish();
        }else if(pos == 1){
            if(SnapVideoFragment.snapPaths.size() == 0){
                finish();
            }else{
                new AlertDialog.Builder(HomeTab.this)
                        .setMessage("Are you sure you want to delete this images ?")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
										new DeleteTask().execute();
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        finish();
                                    }
                                }).show();
            }
        }
    }

    /**
     * Creates the project folder before anything else, so saveBitmap always has a directory to
     * write into.
     */
    View.OnClickListener doneClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
			createProjectFolder();
			int pos = viewPager.getCurrentItem();
            if (pos == 0) {

                // SnapTask later reads AppState.snapTime, so it is taken from the text box here,
                // before any check.
                AppState.snapTime = VideoTrimFragment.snapTimeText
                        .getText().toString();
                // Relies on the trim fragment having set AppState.trimPlayer. Playback is paused
                // and the play button is shown again before snapping starts.
                if (AppState.trimPlayer.isPlaying()) {

                    AppState.trimPlayer.pause();
                    AppState.trimPlayButton
                            .setBackgroundResource(R.drawable.ic_play);
                    AppState.trimPlayButton.setVisibility(View.VISIBLE);
                    VideoTrimFragment.playing = false;
                }

                snapInterval = AppState.snapTime;
                snapInterval = VideoTrimFragment.snapTimeText
                        .getText().toString();
                // An empty box falls back to "02", which Float.parseFloat later reads as 2
                // seconds; the range check is skipped in that case.
                if (snapInterval.equals("")) {
                    snapInterval = "02";
                    AppState.snapTime = snapInterval;
                } else {
                    float snapInt = Float.parseFloat(snapInterval);
					// Length of the trimmed range in whole seconds. Integer division drops the
					// milliseconds before subtracting: start 5500 and end 15200 give 15 - 5 = 10.
					float videoDuration = (AppState.endTime/1000)-(AppState.startTime/1000);

					Log.e("", "user timing "+snapInt);
					Log.e("", "user  duration "+videoDuration);

					// The interval must be above 0 and below the range length, so 10.0 with a
					// 10-second range is rejected. When rejected, the text box and seek bar go
					// back to 2.0 and 20, and snapping does not start.
					if (snapInt <= 0) {
						Toast.makeText(getApplicationContext(), "Snap time greater than Zero..", Toast.LENGTH_SHORT).show();
						VideoTrimFragment.snapTimeText.setText("2.0");
						VideoTrimFragment.snapSeekBar.setProgress(20);
						return;
					} else if (snapInt >= videoDuration) {
						Toast.makeText(getApplicationContext(), "Snap time value lower than cutting duration..", Toast.LENGTH_SHORT).show();
						VideoTrimFragment.snapTimeText.setText("2.0");
						VideoTrimFragment.snapSeekBar.setProgress(20);
						return;
					}
				}
				startSnapping();
            } else if (pos == 1) {

                // Relies on AppState.snapPlayer having been set by the snap fragment.
                if (AppState.snapPlayer.isPlaying()) {

                    AppState.snapPlayer.pause();
                    AppState.snapPlayButton
                            .setBackgroundResource(R.drawable.ic_play);
                    AppState.snapPlayButton.setVisibility(View.VISIBLE);
                }
                Log.e("", " array list  is null"
                        + SnapVideoFragment.snapPaths.size());
                // With nothing in snapPaths the user only sees a notice. Its button does nothing
                // and the activity stays open.
                if (SnapVideoFragment.snapPaths.size() == 0) {

                    new AlertDialog.Builder(HomeTab.this)
                            .setMessage("Sorry , Capture Image?")
                            .setPositiveButton(
                                    android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                        }
                                    }).show();
                } else {

					// snapPaths is static, so it is emptied before this activity closes. The
					// project name is passed on as the projname extra.
					SnapVideoFragment.snapPaths.clear();
					Intent playScreen = new Intent(HomeTab.this,ShowSnapImageActivity.class);
					playScreen.putExtra("projname",AppState.projectName);
					playScreen.putExtra("fromlist",false);
					startActivity(playScreen);
					finish();
                }
            }
        }
    };
    /**
     * Read by getPageTitle by position; the second tab has an empty title.
     */
    CharSequence[] tabTitles = { "Snap at time Interval", "" };

    /**
     * setAdapter must come before tabLayout.setViewPager, because populateTabs builds one tab per
     * adapter page. setDistributeEvenly must also come first, because the flag is read only while
     * the tabs are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hometab);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnDone = (ImageView) findViewById(R.id.btn_done);
        btnDone.setOnClickListener(doneClickListener);

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Log.v("onCreate", "memoryClass:"
                + Integer.toString(am.getLargeMemoryClass()));

        tabLayout.setDistributeEvenly(true);

        // Indicator and divider use the same line_color at every position.
        tabLayout
                .setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                    @Override
                    public int getIndicatorColor(int position) {
                        return getResources().getColor(R.color.line_color);
                    }

					@Override
					public int getDividerColor(int position) {
						return getResources().getColor(R.color.line_color);
					}
                });

        viewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter and pager are also kept in PagerHolder's static fields.
		PagerHolder.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(PagerHolder.pagerAdapter);
		PagerHolder.pager = viewPager;
        tabLayout.setViewPager(viewPager);

        // The on-screen back arrow goes through the same logic as the system back key, including
        // the confirmation dialog.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }
    /**
     * Always two pages. As a FragmentStatePagerAdapter it can destroy an off-screen fragment and
     * keep its saved state, then build a fresh one through getItem when the page comes back.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        final int PAGE_COUNT = 2;
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        // Item position: always none, so pages are recreated
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
        // Page fragment for the given position
        @Override
        public Fragment getItem(int position) {
			// Only 0 and 1 are requested, since getCount is 2; any other position gets null.
			switch (position) {
				case 0:
					return new VideoTrimFragment();
				case 1:
					return new SnapVideoFragment();
				default:
					return null;
			}
        }
        // Page count
        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
        // Page title
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

	/**
	 * Called by SlidingTabLayout with the newly selected page. It stops the other tab's VideoView,
	 * clears that tab's playing flag and play icon, then calls setupPlayer on the selected tab's
	 * fragment. It is static and works only through the fragments' static views, which must
	 * already exist.
	 */
	public static void pauseTabMedia(int pos){
		Log.e("","calling id"+pos);
		if(pos == 0) {
			if (SnapVideoFragment.videoView.isPlaying()) {
				SnapVideoFragment.videoView.stopPlayback();
				SnapVideoFragment.playing = false;
				SnapVideoFragment.playButton.setBackgroundResource(R.drawable.ic_play);
			}
			VideoTrimFragment.setupPlayer();
		}
		else if(pos == 1){
			if(VideoTrimFragment.videoView.isPlaying()){
				VideoTrimFragment.videoView.stopPlayback();
				VideoTrimFragment.playing = false;
				VideoTrimFragment.playButton.setBackgroundResource(R.drawable.ic_play);
			}
			SnapVideoFragment.setupPlayer();
		}
	}

	/**
	 * Extracts frames off the UI thread behind a progress dialog that cannot be cancelled, then
	 * opens ShowSnapImageActivity and closes this activity. saveBitmap and imageCounter are used
	 * from the background thread.
	 */
	@SuppressLint("NewApi")
	class SnapTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(HomeTab.this);
			progressDialog.setMessage("Please wait...Snapping Image every "+snapInterval+" Sec.");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			String videoPath = AppState.videoPath;
			Log.e("", "Snap Time is user selected "+AppState.snapTime);

			// startTime and endTime are handled as milliseconds: each is cut to whole seconds and
			// then scaled to microseconds for getFrameAtTime. For example, 5500 ms becomes
			// 5,000,000 µs.
			long videoStart = (AppState.startTime / 1000) * 1000L * 1000L;
			// This comes to endTime/1000 seconds. Start 5500 and end 15200 give 5 + (15 - 5) = 15,
			// so videoEnd is 15,000,000 µs.
			String videoEndTime = String.valueOf((AppState.startTime / 1000)
					+ (AppState.endTime
					/ 1000 - AppState.startTime / 1000));
			Log.e("", "Video End Duration " + videoEndTime);
			long videoEnd = Integer.parseInt(videoEndTime) * 1000L * 1000L;
			// Snap interval in milliseconds
			int intervalMs = (int) (Float.parseFloat(AppState.snapTime) * 1000);
			Log.e("", "Selected Time is Micro" + intervalMs);
			// Interval "2.5" gives 2500 ms, which is 2,500,000 µs.
			long intervalUs = intervalMs * 1000;

			long endMinusIntervalUs = videoEnd - intervalUs;

			// The first frame is taken one interval after the start, and the loop ends once the
			// last time reaches videoEnd minus the interval. With a 5 s start, 15 s end and 2.5 s
			// interval, frames are saved at 7.5, 10.0 and 12.5 s, giving three images.
			while (videoStart < endMinusIntervalUs) {
				videoStart = videoStart + intervalUs;
				Log.e(" ", "current time" + videoStart);
				Log.e(" ", "Testing time" + endMinusIntervalUs);

				saveBitmap(extractFrame(videoPath, videoStart));
			}

			return true;
		}
		/**
		 * Runs on the UI thread. The next activity is started before resetProjectState clears the
		 * timing and player references for the next run.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			Intent playScreen = new Intent(HomeTab.this,ShowSnapImageActivity.class);
			playScreen.putExtra("projname",AppState.projectName);
			playScreen.putExtra("fromlist",false);
			startActivity(playScreen);
			resetProjectState();
			finish();
		}
	}

	/**
	 * Stores the video's width and height in AppState before SnapTask starts. The video must
	 * report both values, or parseInt throws.
	 */
	@SuppressLint("SdCardPath")
	private void startSnapping(){
		android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
		retriever.setDataSource(AppState.videoPath);
		AppState.videoWidth = Integer.parseInt(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
		AppState.videoHeight = Integer.parseInt(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		try {
			retriever.release();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		new SnapTask().execute();
	}

	/**
	 * Works depth-first, deleting children first, because File.delete only removes empty
	 * directories. The first child that cannot be deleted stops the walk and returns false,
	 * leaving its parent in place. Each path whose delete is attempted is then sent to the media
	 * scanner, whether or not the delete worked.
	 */
	public boolean deleteRecursive(File fileOrDirectory) {

		boolean result = false;
		if (fileOrDirectory.isDirectory()) {
			for (String child : fileOrDirectory.list()) {
				if(!deleteRecursive(new File(fileOrDirectory, child))){
					return result;
				}
			}
		}
		result = fileOrDirectory.delete();
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(fileOrDirectory);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
		return result;
	}

	/**
	 * Does nothing if the folder is already gone; the result of deleteRecursive is not returned.
	 */
	private void deleteProjectFolder(String folderName){
		File directory = new File(Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name)+"/"+folderName);
		if(directory.exists()){
			deleteRecursive(directory);
		}
	}

	/**
	 * Deletes the project folder off the UI thread, then finishes the activity whatever the delete
	 * returned.
	 */
	class DeleteTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			deleteProjectFolder(AppState.projectName);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			finish();
		}
	}

	/**
	 * Both lifecycle overrides only pass through to the superclass.
	 */
	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}
}
