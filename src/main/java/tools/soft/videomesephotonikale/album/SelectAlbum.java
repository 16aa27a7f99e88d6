/*
 * Lists the device's video folders from MediaStore and opens the chosen folder's videos in
 * SelectAlbumVideo. onCreate starts a background task that fills albums through loadAlbums and
 * then shows them on the main thread through showAlbums, while a non-cancelable progress dialog
 * covers the screen. Each album needs two extra queries: one to resolve a content URI for its
 * sample file and one to count its videos.
 */
package tools.soft.videomesephotonikale.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.model.CursorHelper;
import tools.soft.videomesephotonikale.videoalbum.SelectAlbumVideo;

public class SelectAlbum extends Activity implements AdapterView.OnItemClickListener{
	private Cursor cursor = null;
	private ArrayList<AlbumInfo> albums;
	private ListView listView;
	private AlbumListAdapter adapter;
	ImageView backButton;

	/**
	 * Counts every video whose bucket display name equals bucketName, so folders that share a
	 * display name are counted together. Any exception, including a query that returns no cursor,
	 * is printed and gives 0.
	 */
	private int countVideos(String bucketName) {
		try {
			Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

			String selection = "bucket_display_name = ?";
			String[] projection = null;

			ContentResolver cr = this.getContentResolver();

			Cursor cur = cr.query(uri, projection, selection, new String[] {bucketName},
					MediaStore.Video.Media.DATE_TAKEN + " DESC");
			int count = cur.getCount();
			cur.close();
			if (count > 0) {
				return count;

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	private void loadAlbums() {

		// The selection string closes the provider's WHERE parentheses and appends GROUP BY on
		// projected columns 1 and 2, so the projection must keep the bucket id first and the
		// display name second; ordering by MAX of DATE_TAKEN sorts buckets by their newest video.
		String[] projection = new String[] {
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.DATE_TAKEN,
				MediaStore.Files.FileColumns.DATA };
		Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// one row per bucket, newest bucket first
		Cursor cursor = this.getContentResolver().query(videosUri, projection, "1) GROUP BY 1,(2", null, "MAX(" + MediaStore.Video.Media.DATE_TAKEN + ") DESC");
		Log.v("ListingImages", " query count=" + cursor.getCount());

		if (cursor.moveToFirst()) {

			int bucketNameColumn = cursor
					.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

			int dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);

			int pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);

			int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

			do {

				long id = cursor.getInt(bucketIdColumn);
				// Get the field values
				String bucketName = cursor.getString(bucketNameColumn);

				String date = cursor.getString(dateColumn);

				String path = cursor.getString(pathColumn);

				// Rows without a display name are skipped. A failed URI lookup still leaves the
				// album in the list, with a null uri that the adapter shows as a warning icon.
				if (bucketName != null && bucketName.length() > 0) {
					Uri video_uri = null;
					try {
						video_uri = findVideoUri(this, path);
						Log.e("", "Video Uri ==" + video_uri);
					} catch (Exception e) {
						video_uri = null;
					}
					Log.e("", "==video uri " + video_uri);
					albums.add(new AlbumInfo(id, bucketName, date,path,
							countVideos(bucketName), null, video_uri));
				}

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

	}

	/**
	 * Does nothing when no album was found, which leaves the list empty. setItems copies the
	 * albums in order into the adapter's own list, so positions in onItemClick match indexes in
	 * albums.
	 */
	private void showAlbums() {
		if (albums.size() > 0) {
			if (adapter == null) {
				adapter = new AlbumListAdapter(this);
			} else {
				adapter.notifyDataSetChanged();
			}

			adapter.setItems(albums);
			this.listView.setAdapter(adapter);
		}
	}

	/**
	 * Matches any video whose DATA contains videoPath anywhere (LIKE %path%) and takes the row
	 * with the highest _ID. Returns that video's content URI, or null when nothing matches.
	 * managedQuery ties the cursor to this activity's lifecycle.
	 */
	public Uri findVideoUri(Context context, String videoPath) {
		Cursor cursor = managedQuery(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Video.Media._ID,
						MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.DISPLAY_NAME,
						MediaStore.Video.Media.SIZE,
						MediaStore.Video.Media.DURATION,
						MediaStore.Video.Media.DATE_ADDED,
						MediaStore.Video.Media.ALBUM, }, MediaStore.Video.Media.DATA
						+ "  like ?", new String[] { "%" + videoPath + "%" },
						MediaStore.Video.Media._ID + " DESC");
		Uri outUri;
		if (cursor.moveToFirst()) {
			// The id returned by CursorHelper.getId becomes the last path segment of the external
			// video content URI.
			Uri contentUri = Uri
					.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							CursorHelper.getId(cursor));
			Log.e("", "===Video View" + contentUri);
			outUri = contentUri;
			long duration = cursor
					.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

		} else {
			outUri = null;
		}
		return outUri;

	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_albums);
		this.listView = (ListView)findViewById(R.id.fragment_videolist);
		this.listView.setOnItemClickListener(this);
		albums = new ArrayList<AlbumInfo>();

		// loadInBackground runs on a worker thread and finishLoading runs on the main thread after
		// it, so albums is fully built before the adapter reads it; the dialog opened in
		// onPreExecute is closed only in finishLoading.
		new AsyncTask<Void, Void, Void>() {

			ProgressDialog progressDialog;


			protected Void loadInBackground(Void... pParams) {
				loadAlbums();
				return null;
			}

			protected void finishLoading(final Void data) {
				showAlbums();
				try {
					cursor.close();
				}catch(Exception e){
					e.printStackTrace();
				}
				progressDialog.dismiss();

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog =  new ProgressDialog(SelectAlbum.this);
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				return loadInBackground(params);
			}

			@Override
			protected void onPostExecute(Void result) {
				finishLoading(result);
			}
		}.execute();
		backButton=(ImageView)this.findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectAlbum.this.onBackPressed();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the bucket display name is passed, under the bucket_name key.
		Intent intent=new Intent(this,SelectAlbumVideo.class);
		Bundle bundle =new Bundle();
		bundle.putString("bucket_name", albums.get(position).name);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
