/*
 * Plays the current video with a seek bar and two time labels, and saves still frames from it as
 * JPEG files that appear in a horizontal strip. onCreateView inflates the layout and fills the
 * static view fields that setupPlayer and progressUpdater use, so it must run before either of
 * them. setupPlayer loads AppState.videoPath into the VideoView and sets the prepare and
 * completion listeners. While the video plays, progressUpdater reposts itself on the shared
 * handler every 200 ms to move the bar and the left label. The play button, the capture button and
 * user drags on the bar act on the video directly.
 */
package com.cymevik.tablayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.common.AppState;
import tools.soft.videomesephotonikale.model.CursorHelper;

public class SnapVideoFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

	LayoutInflater inflater;
	InputMethodManager inputMethodManager;
	/**
	 * Static so the static setupPlayer and progressUpdater can reach the views; each onCreateView
	 * replaces them with the newly inflated views.
	 */
	public static VideoView videoView;
	public static String videoPath;
	public static TextView leftLabel,rightLabel;
	/**
	 * playListener sets this from the view's own state, while onCompletion flips it.
	 */
	public static Boolean playing = false;
	/**
	 * Video length in ms, set in onPrepared and 0 until then. It is both the seek bar's max and
	 * the end value that progressUpdater compares against.
	 */
	public static int durationMs=0;
	public static ImageButton playButton;
	public static ImageView thumbImage;
	public static SeekBar seekBar;
	public static Handler handler = new Handler();
	HorizontalScrollView snapScroll;
	LinearLayout snapList;
	ImageButton captureButton;
	ImageLoader imageLoader;
	/**
	 * Paths of frames captured since the view was last created; onCreateView replaces it with an
	 * empty list.
	 */
	public static ArrayList<String> snapPaths = null;
	String snapName;
	
	
	/**
	 * Minutes are not wrapped at 60. For example, 125000 ms gives 2 minutes and 125 - 120 = 5
	 * seconds, "02:05"; 3,700,000 ms gives "61:40".
	 */
	public static String formatMillis(long millis) {
		return String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(millis)));
	}
	
	public static Runnable progressUpdater = new Runnable() {
		
		
		@Override
		public void run() {

			// Once playback stops, the else branch moves the bar and left label to the full
			// duration and ends the loop.
			if (videoView.isPlaying()) {

				AppState.position = videoView.getCurrentPosition();
				
				int currentPosition = videoView.getCurrentPosition();
				
				seekBar.setProgress(currentPosition);
				
				
				try {
					leftLabel.setText(formatMillis(currentPosition));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// This test needs exact equality with the duration. Ticks that land short of it
				// keep rescheduling until isPlaying turns false.
				if (currentPosition == durationMs) {
					
					seekBar.setProgress(0);
					leftLabel.setText("00:00");
					handler.removeCallbacks(progressUpdater);
				} else {
					// Each run reposts itself, so updates continue every 200 ms until
					// removeCallbacks cancels the pending run.
					handler.postDelayed(progressUpdater, 200);
				}

			} else {

				seekBar.setProgress(durationMs);
				try {
					leftLabel.setText(formatMillis(durationMs));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.removeCallbacks(progressUpdater);
			}

		}
	};
	/**
	 * Needs the static views set by onCreateView and a non-null AppState.videoPath. Bar and video
	 * are put at 100 ms before the duration is known; onPrepared sets the bar's max later.
	 */
	public static void setupPlayer() {
		videoView.setVideoPath(AppState.videoPath);
		seekBar.setProgress(100);
		videoView.seekTo(100);
		
		
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {

				videoView.requestFocus();
				
				// The duration is only available once the video is prepared, which is why it is
				// read here and not in setupPlayer.
				durationMs = videoView.getDuration();
				AppState.position = videoView.getCurrentPosition();
				seekBar.setMax(durationMs);

				leftLabel.setText("00:00");
				try {
					rightLabel.setText(formatMillis(durationMs));
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {

				// Shows the thumbnail again in place of the video, rewinds to 0 and stops the
				// progress updates.
				videoView.setVisibility(View.GONE);
				thumbImage.setVisibility(View.VISIBLE);
				
				playButton.setBackgroundResource(R.drawable.ic_play);
				playButton.setVisibility(View.VISIBLE);
				videoView.seekTo(0);
				
				seekBar.setProgress(0);
				leftLabel.setText("00:00");
				handler.removeCallbacks(progressUpdater);
				
				// Flips the flag rather than setting it; after playback started by playListener
				// this sets it back to false.
				playing = !playing;
			}
		});

	}
	
	/**
	 * Sets up the ImageLoader singleton with a weak-reference memory cache, memory and disc
	 * caching, RGB_565 bitmaps and a 400 ms fade-in. captureListener uses it to show captured
	 * frames.
	 */
	private void initImageLoader()
	{
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
		.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
		.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(400)).build())
		.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	
	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.tab_video, container, false);

		initImageLoader();
		
		snapPaths	= new ArrayList<String>();
		if (AppState.videoPath != null) {

			// The static videoPath must be non-null by the substring calls below. When
			// AppState.videoPath is null, it keeps the value from an earlier call.
			videoPath = AppState.videoPath;
			String extension = videoPath.split("\\.")[videoPath.split("\\.").length - 1];
			// Appends the current time in ms, so each view creation gets a new capture folder
			// name. VideoTrimFragment writes the same AppState field, so whichever fragment was
			// created last decides the folder.
			AppState.projectName = AppState.nameFromPath(videoPath)+"_Snap_"+System.currentTimeMillis();
			snapName = AppState.projectName;
			
		}

		this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		snapScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizental_scroll);
		captureButton = (ImageButton) rootView.findViewById(R.id.imgbtn_capture);
		captureButton.setOnClickListener(captureListener);
	
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		seekBar = (SeekBar)rootView.findViewById(R.id.sbVideo);
		seekBar.setOnSeekBarChangeListener(this);
		videoView = (VideoView) rootView.findViewById(R.id.videoView_vid);
		thumbImage = (ImageView) rootView.findViewById(R.id.ivScreen);
		playButton = (ImageButton) rootView.findViewById(R.id.btnPlayVideo);
		playButton.setOnClickListener(playListener);
		leftLabel = (TextView)rootView.findViewById(R.id.left_pointer);
		rightLabel = (TextView)rootView.findViewById(R.id.right_pointer);

		String vidName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
		vidName = vidName.substring(0, vidName.lastIndexOf("."));

		AppState.snapPlayButton = playButton;
		snapList = (LinearLayout)rootView.findViewById(R.id.lnr_snap_img_list);
		
		AppState.snapPlayer = videoView;
		
		// Any failure, such as no matching row or a missing thumbnail, leaves the image empty and
		// is ignored.
		try {
			loadThumbnail(getActivity(), videoPath);
		} catch (Exception e) {
		}

		return rootView;
	}
	
	/**
	 * Searches MediaStore for videos whose DATA path contains videoPath anywhere, newest _id
	 * first, and shows the MINI_KIND thumbnail of the first row. In the LIKE pattern, a % or _
	 * inside the path also acts as a wildcard.
	 */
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
		// managedQuery lets the activity manage the cursor's lifecycle.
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
			thumbImage.setImageBitmap(bm);
			
		}

	}
	
	/**
	 * Plays from where the video stands and pauses there on the next tap. The decision follows the
	 * view itself, and playing is set to match it.
	 */
	View.OnClickListener playListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (videoView.isPlaying()) {
				videoView.pause();
				// Cancels the pending tick so the bar and label stop where playback paused.
				handler.removeCallbacks(progressUpdater);
				playButton.setBackgroundResource(R.drawable.ic_play);
				playing = false;
			} else {
				thumbImage.setVisibility(View.GONE);
				videoView.setVisibility(View.VISIBLE);
				videoView.start();
				playButton.setBackgroundResource(R.drawable.ic_pause);
				playing = true;
				// Runs the first tick right away; progressUpdater then schedules the ones after
				// it.
				handler.post(progressUpdater);
			}
		}
	};
	
	/**
	 * Saves the frame at the video's current position as a jpg in the project folder, and shows it
	 * at the end of the strip of captured photos.
	 */
	View.OnClickListener captureListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The folder is external storage, then the app folder name, then AppState.projectName.
			// mkdirs creates any missing parents and does nothing if the folder exists.
			File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/"
					+ getResources().getString(R.string.app_folder_name) + "/" + AppState.projectName);
			folder.mkdirs();
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(AppState.videoPath);
			// getFrameAtTime takes microseconds.
			Bitmap frame = retriever.getFrameAtTime(videoView.getCurrentPosition() * 1000L,
					MediaMetadataRetriever.OPTION_CLOSEST);
			// Named by the time in ms, so two captures in the same millisecond would get the same
			// file name.
			File image = new File(folder, "IMG" + System.currentTimeMillis() + ".jpg");
			try {
				// Released once the frame has been taken; the bitmap stays usable.
				retriever.release();
				FileOutputStream out = new FileOutputStream(image);
				// Written as JPEG at quality 90.
				frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				// When the write fails, nothing is added to snapPaths or to the strip.
				return;
			}
			snapPaths.add(image.getPath());
			ImageView thumb = new ImageView(getActivity());
			// 80 dp square, e.g. 160 px at density 2.
			int size = (int) (80 * getResources().getDisplayMetrics().density);
			thumb.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			snapList.addView(thumb);
			// ImageLoader decodes the file asynchronously from a file URI and fades it in.
			imageLoader.displayImage("file://" + image.getPath(), thumb);
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek the video. setProgress calls from progressUpdater arrive with
		// fromUser false, so they do not seek the video.
		if (fromUser) {

			videoView.seekTo(progress);
			try {
				leftLabel.setText(formatMillis(progress));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
	
}
