/*
 * Plays the current video inside a range chosen on a two-thumb VideoSliceSeekBar, with a separate
 * snap slider shown in tenths of a second. onCreateView binds the static views, restores or labels
 * the shared trimRange and then calls setupPlayer, which loads AppState.videoPath and sets the
 * listeners. After the video is prepared, each range change updates the labels, trimRange and
 * AppState.startTime and endTime. Playback always starts at the left thumb, and PlaybackHandler
 * checks every 50 ms to move the play marker and stop at the right thumb.
 */
package com.cymevik.tablayout;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.common.AppState;
import tools.soft.videomesephotonikale.model.CursorHelper;
import tools.soft.videomesephotonikale.model.PlaybackState;
import tools.soft.videomesephotonikale.model.VideoSliceSeekBar;

public class VideoTrimFragment extends Fragment {

	InputMethodManager inputMethodManager;
	public static VideoView videoView;
	String videoPath;
	static TextView leftLabel;
	static TextView rightLabel;
	static String leftTimeText = "00";
	static String durationText;
	static int leftProgress = 0, rightProgress = 0;
	public static Boolean playing = false;
	static VideoSliceSeekBar sliceSeekBar;
	public static PlaybackState trimRange = new PlaybackState();
	static public PlaybackHandler playbackHandler = new PlaybackHandler();
	public static SeekBar snapSeekBar;
	public static TextView snapTimeText;
	static ImageButton playButton;
	static ImageView screenImage;
	

	/**
	 * Hours are not wrapped, minutes wrap at 60 and seconds always have two digits. For example,
	 * 3,725,000 ms gives hours 1, minutes 62 and seconds (3,725,000 - 3,720,000) / 1000 = 5:
	 * "01:02:05" with includePt, "1:2:05" without.
	 */
	public static String formatTime(int timeMs, boolean includePt) {
		int hours = (timeMs / (60 * 60 * 1000));
		int minutes = (timeMs / (60 * 1000));
		int seconds = (timeMs - minutes * 60 * 1000) / 1000;
		String result = (includePt && hours < 10 ? "0" : "") + hours + ":";
		result += (includePt && minutes % 60 < 10 ? "0" : "") + minutes % 60 + ":";
		if (seconds < 10) {
			result += "0" + seconds;
		} else {
			result += seconds;
		}
		return result;

	}

	/**
	 * Each message moves the play marker, then either stops at or past the right thumb or posts
	 * progressRunnable after 50 ms, which sends the next message.
	 */
	static public class PlaybackHandler extends Handler {

		/**
		 * True while a message is pending, so repeated scheduleUpdate calls queue at most one.
		 * handleMessage clears it first, so the next scheduleUpdate can send again.
		 */
		private boolean scheduled = false;

		private void scheduleUpdate() {
			if (!scheduled) {
				scheduled = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message message) {
			scheduled = false;
			sliceSeekBar
					.setPlayPosition( videoView.getCurrentPosition());

			// Stops when the video is not playing or has reached the right thumb. It pauses only
			// if the video is still playing, then calls setSliceBlocked(false) and clears the
			// marker.
			if (!videoView.isPlaying()
					|| (videoView.getCurrentPosition() >= sliceSeekBar
							.getRightProgress())) {

				if (videoView.isPlaying()) {
					videoView.pause();
					playing = false;
					playButton
							.setBackgroundResource(R.drawable.ic_play);
				}
				
				sliceSeekBar.setSliceBlocked(false);
				sliceSeekBar.clearPlayPosition();

			} else {
				
				postDelayed(progressRunnable, 50);
			}

		};

		/**
		 * Progress position update runnable
		 */
		private Runnable progressRunnable = new Runnable() {
			@Override
			public void run() {
				scheduleUpdate();
			}
		};

	};

	/**
	 * Starting always seeks to the left thumb, so after a pause, playback restarts at the start of
	 * the range, not at the paused point.
	 */
	private static void togglePlayback() {
		if (videoView.isPlaying()) {
			videoView.pause();
			sliceSeekBar.setSliceBlocked(false);
			sliceSeekBar.clearPlayPosition();
		} else {
			videoView.seekTo(sliceSeekBar.getLeftProgress());
			videoView.start();
			sliceSeekBar.setPlayPosition(sliceSeekBar
					.getLeftProgress());
			playbackHandler.scheduleUpdate();
		}
	}

	/**
	 * Must run after onCreateView has bound the static views. The early seekTo happens before the
	 * video is prepared, and any exception from it is ignored.
	 */
	public static void setupPlayer() {
		videoView.setVideoPath(AppState.videoPath);
		
		try {
			videoView.seekTo(200);
		} catch (Exception e) {
		}
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
					videoView.pause();
					playButton
							.setBackgroundResource(R.drawable.ic_play);
					playing = false;
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {

				videoView.requestFocus();

				sliceSeekBar
						.setSeekBarChangeListener(new VideoSliceSeekBar.SeekListener() {
							@Override
							public void onRangeChanged(int leftProgressValue,
									int rightProgressValue) {
								
								Log.e("", "Left "+leftProgressValue);
								Log.e("", "Right "+rightProgressValue);
								// The video seeks to the left progress only while thumb 1 is
								// selected; other range changes just update labels and state.
								if (sliceSeekBar
										.getSelectedThumb() == 1) {
									Log.e(
											"",
											"Video View Seekbar seek "
													+ sliceSeekBar
															.getLeftProgress());
									videoView.seekTo(sliceSeekBar
											.getLeftProgress());
								} else {
									Log.e("", "==running ");
								}

								leftLabel.setText(formatTime(
										leftProgressValue, true));
								rightLabel.setText(formatTime(
										rightProgressValue, true));
								
									
								leftTimeText = formatTime(
												leftProgressValue, true);
								// The right value is stored as the duration, so it is an end
								// point, not a length: a range from 2000 to 7000 stores 7000.
								trimRange
										.setPosition(leftProgressValue);
								durationText = formatTime(
												rightProgressValue, true);
								trimRange
										.setDuration(rightProgressValue);
		
								leftProgress = leftProgressValue;
								rightProgress = rightProgressValue;
								
								try {
									int leftSec = (leftProgressValue / 1000);
									int rightSec = (rightProgressValue / 1000);
									
								} catch (Exception e) {
								}
								// The same millisecond bounds are published to AppState.
								AppState.startTime = leftProgress;
								AppState.endTime = rightProgress;
							}

						});
				durationText = formatTime(mediaPlayer.getDuration(), true);

				// The initial range covers the whole video; a minimum gap of 0 lets the thumbs
				// meet.
				sliceSeekBar.setMaxValue(mediaPlayer.getDuration());
				sliceSeekBar.setLeftProgress(0);

				sliceSeekBar.setRightProgress(mediaPlayer.getDuration());

				sliceSeekBar.setProgressMinDiff(0);
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				

				// The flag, icon and screen image flip here, while togglePlayback decides from
				// videoView.isPlaying().
				if (playing == true) {
					screenImage.setVisibility(View.VISIBLE);
					playButton
					.setBackgroundResource(R.drawable.ic_play);
					playing = false;
				} else {

					screenImage.setVisibility(View.GONE);
					playButton
							.setBackgroundResource(R.drawable.ic_pause);
					playing = true;
				}
				togglePlayback();

			}

		});

	
		// Read before the video is prepared; onPrepared later overwrites durationText with the
		// player's duration.
		durationText = formatTime(videoView.getDuration(), true);

		

	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.tab_photos, container, false);

		// Reset so the first tap on the play button takes the start branch.
		playing = false;
		if (AppState.videoPath != null) {

			videoPath = AppState.videoPath;
			trimRange.setLabel(videoPath);

			String extension = videoPath.split("\\.")[videoPath.split("\\.").length - 1];
			// Writes the same AppState.projectName field as SnapVideoFragment, with the same name
			// pattern.
			AppState.projectName = AppState.nameFromPath(videoPath) + "_Snap_"
					+ System.currentTimeMillis();

		}

		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		sliceSeekBar = (VideoSliceSeekBar) rootView.findViewById(R.id.seek_bar);
		videoView = (VideoView) rootView.findViewById(R.id.videoView);
		screenImage = (ImageView) rootView.findViewById(R.id.ivScreen);
		playButton = (ImageButton) rootView.findViewById(R.id.btnPlayVideo);
		leftLabel = (TextView) rootView.findViewById(R.id.left_pointer);
		rightLabel = (TextView) rootView.findViewById(R.id.right_pointer);

		// Needs a non-null videoPath whose file name contains a dot; otherwise substring throws.
		String vidName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
		vidName = vidName.substring(0, vidName.lastIndexOf("."));

		AppState.trimPlayButton = playButton;

		snapTimeText = (TextView) rootView.findViewById(R.id.snaptime);
		snapSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_snap);
		// The snap slider runs from 0 to 100 tenths, 0 to 10.0 seconds, and starts at 20, shown as
		// "2.0".
		snapSeekBar.setMax(100);
		
		snapTimeText.setText(formatSnapTime(20));
		snapSeekBar.setProgress(20);

		// An object the activity kept across a configuration change replaces the static trimRange,
		// so its range survives the change.
		Object retained = getActivity()
				.getLastNonConfigurationInstance();
		if (retained != null) {
			trimRange = (PlaybackState) retained;
		} else {
			trimRange.setLabel(videoPath);
		}


		// Called after the views are bound, because setupPlayer uses them.
		setupPlayer();

		

		snapSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				
				Log.e("", "=== progrssbar "+progress);
				// Progress 0 is shown as "0.1", so the label never shows zero even though the
				// slider's value is 0.
				if(progress == 0){
					snapTimeText.setText(formatSnapTime(1));
				}else{
				snapTimeText.setText(formatSnapTime(progress));
				}
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
		});
		AppState.trimPlayer = videoView;

		// A failed thumbnail lookup leaves screenImage empty and is ignored.
		try {
			loadThumbnail(getActivity(), videoPath);
		} catch (Exception e) {
		}
		Log.e("", " == System Calcute Time "+AppState.startTime);

		return rootView;
	}

	
	public void loadThumbnail(Context ctx, String videoPath) {

		Uri contentUri;
		String[] projection = new String[] { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.DATE_ADDED,
				MediaStore.Video.Media.ALBUM, };

		contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String selection = MediaStore.Video.Media.DATA + "  like ?";
		String[] selectionArgs = { "%" + videoPath + "%" };
		String sortOrder = " _id DESC";
		Cursor managedCursor = getActivity().managedQuery(
				contentUri, projection, selection, selectionArgs, sortOrder);

		if (managedCursor.moveToFirst()) {

			Uri vidUri = Uri.withAppendedPath(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					CursorHelper.getId(managedCursor));

			String filePath = managedCursor
					.getString(managedCursor
							.getColumnIndex(MediaStore.Video.Media.DATA));

			Bitmap bm = MediaStore.Video.Thumbnails.getThumbnail(getActivity()
					.getContentResolver(), managedCursor
					.getLong(managedCursor
							.getColumnIndexOrThrow(MediaStore.Video.Media._ID)),
					MediaStore.Video.Thumbnails.MINI_KIND, null);
			screenImage.setImageBitmap(bm);

		}

	}
	
	/**
	 * Tenths of a second to one decimal, e.g. 25 gives "2.5". The decimal separator is always a
	 * point, since the done listener parses the text back.
	 */
	public String formatSnapTime(int tenths){		
		// The one-decimal format rounds away any float error from multiplying by .1f.
		return String.format(Locale.US, "%.01f", tenths*.1f);
	}

}
