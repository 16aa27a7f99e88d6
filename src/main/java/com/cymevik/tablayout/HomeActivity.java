/*
 * Lets the user pick a time range of a video with a two-thumb slice bar, preview that range, and
 * choose a snapshot interval from 0.1 to 10 seconds. Pressing done runs an external ffmpeg process
 * that writes one JPEG per interval into a per-project folder on external storage, then opens the
 * results screen. Once the player is prepared, a slice listener records the static leftMs and
 * rightMs that the done listener and SnapSeriesTask later read. togglePlayback and PlaybackHandler
 * drive preview playback, while a native ad and a Facebook interstitial load alongside.
 */
package com.cymevik.tablayout;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.activity.ShowSnapImageActivity;
import tools.soft.videomesephotonikale.common.AppState;
import tools.soft.videomesephotonikale.model.CursorHelper;
import tools.soft.videomesephotonikale.model.PlaybackState;
import tools.soft.videomesephotonikale.model.VideoSliceSeekBar;

/**
 * Many view and state fields are static, so their values are shared by every instance of this
 * screen and are what the nested task, handler and listeners read.
 */
public class HomeActivity extends android.support.v7.app.AppCompatActivity {
	/**
	 * Mirrors the play button icon; the play listener, the completion listener, the done listener
	 * and PlaybackHandler all reset it, and it is separate from videoView.isPlaying().
	 */
	public static Boolean playing = false;
	static ImageButton playButton;
	static ImageView screenView;
    public static ImageView doneButton;
	static TextView leftPointerView, rightPointerView;
	public VideoView videoView;
	VideoSliceSeekBar sliceSeekBar;
	int pendingCount = 0;
	SeekBar snapSeekBar;
	TextView snapTimeView;
    ImageView backButton;
    InputMethodManager inputMethodManager;
    /**
     * Validates the snap interval against the selected range, pauses playback, then starts
     * SnapSeriesTask; the output folder is created first so the ffmpeg pattern has a directory to
     * write into.
     */
    View.OnClickListener doneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			createOutputFolder();
            // AppState.snapTime is what SnapSeriesTask turns into the ffmpeg rate, so it must be
            // set before the task is executed.
            AppState.snapTime = snapTimeView.getText().toString();
			if (videoView.isPlaying()) {
				videoView.pause();
				playButton.setBackgroundResource(R.drawable.ic_play);
				playButton.setVisibility(View.VISIBLE);
				playing = false;
	        }
			snapInterval = AppState.snapTime;
			snapInterval = snapTimeView.getText().toString();


            // An empty text skips validation and falls back to a 2 second interval.
            if (!snapInterval.equals("")) {
				float snapTime = Float.parseFloat(snapInterval);
				// Each bound is divided as an int before subtracting: leftMs 2300 and rightMs
				// 12500 give 12 - 2 = 10 seconds. Until the slice listener fires, both statics
				// keep their previous values, which start at 0.
				float userVideoCutTime = (rightMs) / 1000 - (leftMs) / 1000;

				Log.e("", "user timing " + snapTime);
				Log.e("", "user  duration " + userVideoCutTime);

				// Both rejections restore the default shown by the seek bar: progress 20 formats
				// to "2.0".
				if (snapTime <= 0) {
					Toast.makeText(getApplicationContext(), "Snap time greater than Zero..", Toast.LENGTH_SHORT).show();
					snapTimeView.setText("2.0");
					snapSeekBar.setProgress(20);
					return;
				} else if (snapTime >= userVideoCutTime) {
					Toast.makeText(getApplicationContext(), "Snap time value lower than cutting duration..", Toast.LENGTH_SHORT).show();
					snapTimeView.setText("2.0");
					snapSeekBar.setProgress(20);
					return;
				}

			} else {
				snapInterval = "2";
				AppState.snapTime = snapInterval;
			}

			// Runs the snapshot job off the UI thread; onPreExecute shows a blocking dialog and
			// onPostExecute opens the results.
			new SnapSeriesTask().execute();

		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_activity);
        loadNativeAd();
		backButton = (ImageView) findViewById(R.id.btn_back);

        doneButton = (ImageView) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(doneClickListener);

        int memoryClass;
        // The large memory class is only logged.
        memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
        Log.v("onCreate", "memoryClass:" + Integer.toString(memoryClass));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                onBackPressed();
            }
		});
		playing = false;

        // With no path in AppState, videoPath stays null and the later file name parsing depends
        // on it.
        if (AppState.videoPath != null) {
			videoPath = AppState.videoPath;
			playbackState.setLabel(videoPath);
			String[] pathParts = videoPath.split("\\.");
			String extension = pathParts[pathParts.length - 1];
            // The current time in milliseconds makes each visit produce a fresh project name,
            // which both createOutputFolder and the output pattern use as the folder.
            AppState.projectName = AppState.nameFromPath(videoPath) + "_Snap_" + System.currentTimeMillis();
        }


		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		sliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);

		videoView = (VideoView) findViewById(R.id.videoView);

		screenView = (ImageView) findViewById(R.id.ivScreen);

		playButton = (ImageButton) findViewById(R.id.btnPlayVideo);
        /************************************************************** Pointer Views ***********************************************************************************/
		leftPointerView = (TextView) findViewById(R.id.left_pointer);

		rightPointerView = (TextView) findViewById(R.id.right_pointer);
/************************************************************** fetch file name without extension ***********************************************************************************/

		int slashIndex = videoPath.lastIndexOf("/");
		String fileName = videoPath.substring(slashIndex + 1);
		int dotIndex = fileName.lastIndexOf(".");
		String baseName = fileName.substring(0, dotIndex);

		// These views are published through AppState. The done listener pauses playback through
		// this screen's own fields, which resetSharedState does not clear.
		AppState.playButton = playButton;

		snapTimeView = (TextView) findViewById(R.id.snaptime);
		snapSeekBar = (SeekBar) findViewById(R.id.seekbar_snap);
		// Progress maps to seconds at 0.1 per step, so 100 steps give at most 10.0 seconds and the
		// start of 20 gives 2.0.
		snapSeekBar.setMax(100);
		snapTimeView.setText(formatSnapInterval(20));
		snapSeekBar.setProgress(20);

/************************************************************** If our playback state was stored (e.g. screen rotation) then get it ***********************************************************************************/
		Object retained = getLastNonConfigurationInstance();
		if (retained != null) {
			playbackState = (PlaybackState) retained;
		} else {
			playbackState.setLabel(videoPath);
		}
		setupVideoView();
		snapSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.e("", "=== progrssbar " + progress);
                // Progress 0 is shown as 0.1 so the interval text is never zero.
                if (progress == 0) {
					snapTimeView.setText(formatSnapInterval(1));
				} else {
					snapTimeView.setText(formatSnapInterval(progress));
				}


			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

        // Published so other code can reach this screen's player; resetSharedState clears it to
        // null again.
        AppState.videoView = videoView;


/************************************************************** Video Thumnails ***********************************************************************************/
		try {
			// Any failure while loading the thumbnail is ignored, leaving the preview image as the
			// layout set it.
			loadVideoThumbnail(HomeActivity.this, videoPath);
		} catch (Exception e) {
		}
        Log.e("", " == System Calcute Time " + AppState.startTime);


	}

	/**
	 * mkdirs also creates missing parent folders; its result is not checked.
	 */
	void createOutputFolder() {
		File outputFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/" +
				getResources().getString(R.string.app_folder_name) + "/" + AppState.projectName);
		if (!outputFolder.exists()) {
			outputFolder.mkdirs();
		}


	}

	String videoPath;

	/**
	 * Static, so one PlaybackState is shared by every instance of this screen and survives a new
	 * activity instance.
	 */
	public static PlaybackState playbackState = new PlaybackState();

	@Override
	protected void onResume() {
		super.onResume();
        // A new interstitial object replaces the previous one on every resume, and loading starts
        // immediately.
        createInterstitialAd(this);
        requestInterstitialAd();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Attaches the video and its listeners; the slice bar is configured only inside onPrepared,
	 * because the duration is unknown before then.
	 */
	public void setupVideoView() {
		videoView.setVideoPath(AppState.videoPath);
		try {
			// Seeking to 200 ms before preparation is attempted so a frame is shown; any failure
			// is ignored.
			videoView.seekTo(200);
		} catch (Exception e) {

		}
		// On completion the icon and the playing flag are reset, so the next tap starts playback
		// again.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.pause();
				playButton.setBackgroundResource(R.drawable.ic_play);
				playing = false;
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				videoView.requestFocus();
				// The range listener is registered only after the player is prepared, so slice
				// changes made before that time are not recorded in leftMs and rightMs.
				sliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekListener() {
					@Override
					public void onRangeChanged(int left, int right) {
						Log.e("", "Left " + left);
						Log.e("", "Right " + right);

						// When the selected thumb reports 1, the video seeks to the left progress
						// so the preview follows the range start; any other thumb only logs.
						if (sliceSeekBar.getSelectedThumb() == 1) {
							Log.e("", "Video View Seekbar seek " + sliceSeekBar.getLeftProgress());
							videoView.seekTo(sliceSeekBar.getLeftProgress());
						} else {
							Log.e("", "==running ");
						}

						leftPointerView.setText(formatTime(left, true));
						rightPointerView.setText(formatTime(right, true));

						leftTimeText = formatTime(left, true);
						playbackState.setPosition(left);

						durationText = formatTime(right, true);
						playbackState.setDuration(right);

						// The static leftMs and rightMs are read by SnapSeriesTask and by the done
						// listener's duration check, since resetSharedState clears the AppState
						// copies when the results screen opens.
						leftMs = left;
						rightMs = right;
						try {
							int LeftSec = left / 1000;
							int rightSec = right / 1000;
						} catch (Exception e) {
						}
                        AppState.leftMs = leftMs;
                        AppState.rightMs = rightMs;

					}
				});

				// The slice bar spans the whole video: max and right thumb at the duration, left
				// at 0, with no minimum gap between thumbs.
				durationText = formatTime(player.getDuration(), true);

				sliceSeekBar.setMaxValue(player.getDuration());
				sliceSeekBar.setLeftProgress(0);
				sliceSeekBar.setRightProgress(player.getDuration());
				sliceSeekBar.setProgressMinDiff(0);


			}
		});


		// The icon and flag flip first, then togglePlayback chooses pause or start from the
		// player's real state.
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playing) {

					playButton.setBackgroundResource(R.drawable.ic_play);
					playing = false;
				} else {
					screenView.setVisibility(View.GONE);
					playButton.setBackgroundResource(R.drawable.ic_pause);

					playing = true;
				}
				togglePlayback();
			}
		});


		// This value is overwritten in onPrepared once the player reports the real duration.
		durationText = formatTime(videoView.getDuration(), true);


	}

	private ProgressDialog progressDialog;


	/**
	 * Looks up the video in MediaStore by path and shows its mini thumbnail in the preview image;
	 * with no matching row nothing changes.
	 */
	public void loadVideoThumbnail(Context context, String filepath) {
		Uri videoURI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		String[] projection = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA,
				MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.SIZE,
				MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.Video.VideoColumns.ALBUM};

		// The LIKE argument is wrapped in % on both sides, so any stored path that contains
		// filepath matches, and the newest _ID is taken first.
		String selection = MediaStore.Video.Media.DATA + "  like ?";

		String[] selectionArgs = {"%" + filepath + "%"};
		String sortOrder = " " + MediaStore.Video.Media._ID + " DESC";

		Cursor videoCursor = managedQuery(videoURI, projection, selection, selectionArgs, sortOrder);

		if (videoCursor.moveToFirst()) {
			String videoId = CursorHelper.getId(videoCursor);
			Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			Uri thumbUri = Uri.withAppendedPath(baseUri, videoId);
			String fullPath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
			// The thumbnail is fetched by the row's _ID, so the matching row must come from the
			// external video table.
			Bitmap curThumb = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)), MediaStore.Video.Thumbnails.MINI_KIND, null);
			screenView.setImageBitmap(curThumb);
		}
	}


	/**
	 * Every exception is swallowed so closing the dialog never interrupts opening the results
	 * screen.
	 */
	private void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		} catch (IllegalArgumentException ie) {
		} catch (Exception e) {
		} catch (Throwable t) {
			progressDialog = null;
		}
	}

	/**
	 * Builds the output file pattern on the UI thread, runs ffmpeg in the background, then
	 * dismisses the dialog and opens the results.
	 */
	class SnapSeriesTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... strings) {
			// With leftMs 2300, rightMs 12500 and snapTime "2.0", ffmpeg gets start "2", duration
			// "10" and rate "1/2.0", that is one frame every 2 seconds, or about 5 images.
			String stringStart = String.valueOf((leftMs / 1000));

			String durationSeconds = String.valueOf((rightMs / 1000) - (leftMs / 1000));

			runFfmpeg(videoPath, "1/" + AppState.snapTime, stringStart, durationSeconds, outputPattern);

			return null;
		}

		/**
		 * Called from onPostExecute, so it runs on the UI thread after ffmpeg has exited.
		 */
		protected void onSnapFinished(String result) {
			super.onPostExecute(result);
			dismissProgress();
			openSnapResults();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(HomeActivity.this);
			progressDialog.setMessage("Please wait...Snapping Image every " + snapInterval + " Sec.");
			progressDialog.setIndeterminate(true);
			// Not cancelable, so the user waits until the background run finishes.
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setGravity(Gravity.CENTER);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();

			// outputPattern must be set here, before doInBackground reads it. The %d is left for
			// ffmpeg to replace with the frame number, giving names such as
			// IMGSnapSeries_1_<timestamp>.jpg.
			String timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
			outputPattern = Environment.getExternalStorageDirectory().getPath() + "/" +
					getResources().getString(R.string.app_folder_name) + "/" + AppState.projectName
					+ "/IMG" + "SnapSeries_%d_" + timeStamp + ".jpg";

		}


		@Override
		protected void onPostExecute(String result) {
			onSnapFinished(result);

		}


	}


	/**
	 * Locale.US keeps the decimal point a dot, so the text can be read back by Float.parseFloat:
	 * progress 20 gives "2.0".
	 */
	public String formatSnapInterval(int progress) {
		return String.format(Locale.US, "%.01f", 0.1f * progress);
	}

	String snapInterval;

	/**
	 * For 3725000 ms: hour 1, min 62, sec (3725000 - 3720000) / 1000 = 5, and min % 60 gives 2, so
	 * the result is "01:02:05". Seconds are always padded; hours and minutes only when pad is
	 * true.
	 */
	public static String formatTime(int ms, boolean pad) {
		int hour = ms / (60 * 60 * 1000);
		int min = (ms) / (60 * 1000);
		int sec = (ms - (min * 60 * 1000)) / 1000;
		String text = "";
		if (pad && hour < 10) {
			text += "0";
		}
		text += hour + ":";
		if (pad && min % 60 < 10) {
			text += "0";
		}

		text += min % 60 + ":";

		if (sec < 10) {
			text += "0";
		}
		text += sec;
		return text;
	}

	/**
	 * Starts the ffmpeg executable at the app's data path with seek, input, fps filter, duration
	 * and output pattern, and blocks until its output ends.
	 */
	public void runFfmpeg(String videoPath, String rate, String startTime, String duration, String targetPattern) {
        try {
			ProcessBuilder processBuilder = new ProcessBuilder(
					"/data/data/tools.soft.videomesephotonikale/ffmpeg",
					"-ss",
					startTime,
					"-i",
					videoPath,
					"-vf",
					"fps="+rate,
					"-t",
					duration,
					targetPattern
			);
			// With stderr merged into stdout, reading a single stream drains all of the process
			// output, and reading it to the end waits for the process to close it.
			Process process = processBuilder.redirectErrorStream(true).start();
			//This fetches your terminal's output into a stream for reading in the next section
			BufferedReader stdOut = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String currentLine;
			Log.v("", "***Starting FFMPEG***");
			while ((currentLine = stdOut.readLine()) != null) {

                Log.d("jj", currentLine);
            }
			Log.d("Stop", "After While");
		} catch (IOException e) {
			Log.v("", "Catch memory");
			e.printStackTrace();

		}
	}
	/**
	 * Milliseconds of the slice thumbs, written by the range listener; they start at 0 and keep
	 * their values across instances.
	 */
	static int rightMs = 0;

	static int leftMs = 0;

	static String durationText;
	static String leftTimeText = "00";

    @Override

    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {



        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 comes from openSnapResults; an OK result there is passed back and this
        // screen finishes too.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:


                        Log.i("jj", "onActivityResult: home");
                        setResult(RESULT_OK);
                        finish();

                    break;

            }
        }

    }

    /**
     * Shared AppState values are cleared before the results screen starts, and the interstitial is
     * shown only if one has already loaded.
     */
    public void openSnapResults() {
        resetSharedState();
        Intent intent = new Intent(this, ShowSnapImageActivity.class);
        intent.putExtra("projname", AppState.projectName);
        intent.putExtra("fromlist", false);
        startActivityForResult(intent, 101);

        showInterstitial();
    }

    CharSequence[] intervalOptions = {
			"Snap at time Interval", ""
	};
	/**
	 * Clears the timing values and view references held in AppState; this screen's own static
	 * leftMs, rightMs and views are left untouched.
	 */
	public void resetSharedState() {
        AppState.snapTime = "";
        AppState.leftMs = 0;
        AppState.rightMs = 0;
        AppState.position = 0;

        AppState.videoView = null;
        AppState.snapPlayer = null;
        AppState.playButton = null;
        AppState.snapButton = null;
	}
	/**
	 * Polls the player every 50 ms to move the slice bar's play marker, and stops playback once it
	 * reaches the right thumb.
	 */
	public class PlaybackHandler extends Handler {

		/**
		 * Guards against queueing a second update message while one is already pending.
		 */
		private boolean scheduled = false;

		private Runnable updateRunnable = new Runnable() {
			@Override
			public void run() {
				postUpdate();
			}
		};

		private void postUpdate() {
			if (!scheduled) {
				scheduled = true;
				sendEmptyMessage(0);
			}
		}

		/**
		 * Clearing the flag first lets the delayed runnable post the next message.
		 */
		@Override
		public void handleMessage(Message msg) {
			scheduled = false;
			sliceSeekBar.setPlayPosition(videoView.getCurrentPosition());

			// Keep updating while playback is inside the selected slice, otherwise stop
			if (videoView.isPlaying() && videoView.getCurrentPosition() < sliceSeekBar.getRightProgress()) {

				postDelayed(updateRunnable, 50);
			} else {
				// Leaving the slice while playing pauses the video and resets the icon; either way
				// the slice is unblocked and the marker removed.
				if (videoView.isPlaying()) {
					videoView.pause();
					playing = false;
					playButton.setBackgroundResource(R.drawable.ic_play);

				}
				sliceSeekBar.setSliceBlocked(false);
				sliceSeekBar.clearPlayPosition();
			}
		}


	}

	public PlaybackHandler playbackHandler = new PlaybackHandler();
	/**
	 * Decides by the player's own state, not by the playing flag the button listener has just
	 * flipped.
	 */
	private void togglePlayback() {
		if (videoView.isPlaying()) {
			videoView.pause();
			sliceSeekBar.setSliceBlocked(false);
			sliceSeekBar.clearPlayPosition();
		} else {
			// Each start begins from the left thumb, and the handler loop is kicked off to track
			// progress.
			videoView.seekTo(sliceSeekBar.getLeftProgress());
			videoView.start();
			sliceSeekBar.setPlayPosition(sliceSeekBar.getLeftProgress());
			playbackHandler.postUpdate();
        }
	}



    private String outputPattern;


    /**
     * Maps the layout's child views onto the ad view, fills their text and images, and registers
     * the ad last so the SDK sees the populated view.
     */
    private void bindNativeAd(NativeContentAd nativeAd, NativeContentAdView adView) {
            /* Map the NativeContentAdView's interface to the native ad's fields */
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText
                (nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText
                (nativeAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText
                (nativeAd.getAdvertiser());

        List<NativeAd.Image> images = nativeAd.getImages();
        // Only the first image is used, and only when the ad supplies at least one.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    images.get(0).getDrawable());
        }


        NativeAd.Image logoImage = nativeAd.getLogo();

        // INVISIBLE keeps the logo's space in the layout when the ad has no logo.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());

            adView.getLogoView()
                    .setVisibility(View.VISIBLE);
        }
            // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Requests one native content ad for the unit id stored in resources and puts it into the
     * placeholder frame when it loads.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                // Any earlier ad in the frame is removed before the new view is added, so only one
                // ad is shown.
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content_small, null);
                bindNativeAd(contentAd, adView);

                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                frameLayout.setVisibility(View.VISIBLE);
            }
        });

        // Video inside the native ad starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // A failed load is only logged; the placeholder keeps its layout visibility.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                Log.e("demo", "Failed to load native ad:: " + errorCode);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }



    private com.facebook.ads.InterstitialAd interstitialAd;


    /**
     * Every listener callback is empty, so load errors and dismissals have no effect on this
     * screen.
     */
    private void createInterstitialAd(Context context) {

        interstitialAd = new com.facebook.ads.InterstitialAd(this, context.getResources().getString(R.string.fb_inter));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

            }

        });

    }



    /**
     * Starts a load only when an ad object exists and has not loaded yet.
     */
    private void requestInterstitialAd() {
        if (interstitialAd == null) {
            return;
        }
        if (!interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        } else {
            return;
        }
    }

    /**
     * Showing is skipped silently if the ad has not finished loading.
     */
    public void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }

    }

}
