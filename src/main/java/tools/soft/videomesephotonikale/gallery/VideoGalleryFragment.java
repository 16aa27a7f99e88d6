/*
 * Lists the device's videos for picking. onCreateView inflates the list and calls loadVideos,
 * which fills videos from a MediaStore query. It then attaches an adapter that reads that same
 * list, and a click handler that passes the chosen row's path to the hosting activity. The query
 * has to finish before the adapter is set, because the adapter's count is the list's size at each
 * call. The hosting activity must be a SelectVideoFileActivity, or the cast in the click handler
 * fails.
 */
package tools.soft.videomesephotonikale.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.gallery.model.MediaItem;
import tools.soft.videomesephotonikale.gallery.util.CursorUtils;
import tools.soft.videomesephotonikale.videoalbum.ImageOption;

/**
 * The "Videos" tab: every video in MediaStore, newest first by date_added, with its thumbnail,
 * title and duration. A tap opens the video's file path through SelectVideoFileActivity.openVideo.
 */
public class VideoGalleryFragment extends Fragment {

	/**
	 * Shared by loadVideos, the adapter and the click handler, so a position in this list is the
	 * same position in the ListView.
	 */
	private List<VideoRow> videos = new ArrayList<VideoRow>();

	/**
	 * Neither argument is kept: the list reads the media store through the fragment's activity.
	 */
	public static Fragment newInstance(int position, Context context) {
		return new VideoGalleryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.frag_videos, container, false);
		// Runs on the main thread before setAdapter, so the first layout already sees every row.
		loadVideos();
		listView.setAdapter(new VideoListAdapter(inflater));
		// The click position indexes videos directly, because the adapter shows one row per entry
		// in the same order.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((SelectVideoFileActivity) getActivity()).openVideo(videos.get(position).path);
			}
		});
		return listView;
	}

	/**
	 * Queried on the calling thread. A null cursor leaves the list empty.
	 */
	private void loadVideos() {
		// Cleared first, so when the view is created again the rows are replaced rather than added
		// twice.
		videos.clear();
		// No selection is given, so every external video is returned, ordered by date_added
		// descending; the projection names only the columns read below.
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION,
						MediaStore.Video.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String id = CursorUtils.getId(cursor);
			MediaItem item = new MediaItem(
					cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)),
					Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id),
					cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)),
					id);
			// The DATA column's file path is what openVideo receives on a tap; the duration column
			// is formatted by CursorUtils.getDurationText.
			videos.add(new VideoRow(item,
					cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),
					CursorUtils.getDurationText(cursor, MediaStore.Video.Media.DURATION)));
		}
		// Closed once every row has been copied into videos, since nothing reads the cursor
		// afterwards.
		cursor.close();
	}

	/**
	 * One listed video: its MediaItem (content uri for the thumbnail), file path and duration
	 * text.
	 */
	static class VideoRow {
		MediaItem item;
		String path;
		String duration;

		VideoRow(MediaItem item, String path, String duration) {
			this.item = item;
			this.path = path;
			this.duration = duration;
		}
	}

	class VideoListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		VideoListAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		class ViewHolder {
			ImageView thumb;
			TextView title;
			TextView duration;
		}

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index serves as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			// Inflated only when the ListView has no recycled row to offer; the holder is stored
			// as the tag so recycled rows skip the three findViewById calls.
			if (vi == null) {
				vi = inflater.inflate(R.layout.row_video, parent, false);
				holder = new ViewHolder();
				holder.thumb = (ImageView) vi.findViewById(R.id.video_thumb);
				holder.title = (TextView) vi.findViewById(R.id.video_title);
				holder.duration = (TextView) vi.findViewById(R.id.video_duration);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			VideoRow row = videos.get(position);
			holder.title.setText(row.item.title);
			holder.duration.setText(row.duration);
			// Every bind asks ImageLoader for this row's thumbnail by its content uri, using the
			// gallery display options, so a recycled ImageView gets the image of the video it
			// shows now.
			ImageLoader.getInstance().displayImage(row.item.uri.toString(), holder.thumb,
					ImageOption.GALLERY_OPTIONS.getDisplayOptions());
			return vi;
		}
	}
}
