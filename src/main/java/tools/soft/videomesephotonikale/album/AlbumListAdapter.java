/*
 * Renders AlbumInfo entries as rows showing a name, a video count and a preview image, with the
 * background striped by row parity. Rows are recycled through an AlbumViewHolder stored in the
 * view's tag, and previews come from the shared ImageLoader instance.
 */
package tools.soft.videomesephotonikale.album;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import tools.soft.videomesephotonikale.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class AlbumListAdapter extends BaseListAdapter<AlbumInfo> {
	Typeface typeface;
	private Context context;

	public AlbumListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AlbumViewHolder albumViewHolder = null;

		if (convertView == null) {

			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

			albumViewHolder = new AlbumViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.list_item_gallery_album, null);
			albumViewHolder.cellLayout = (LinearLayout) convertView
					.findViewById(R.id.ab_cell);
			albumViewHolder.nameView = (TextView) convertView
					.findViewById(R.id.list_gallery_album_tv_albumname);
			albumViewHolder.thumbView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			albumViewHolder.nameView.setTypeface(typeface);
			albumViewHolder.countView = (TextView) convertView
					.findViewById(R.id.list_gallery_album_tv_count);
		} else {
			albumViewHolder = (AlbumViewHolder) convertView.getTag();
		}
		// Even positions get divider_1 and odd positions get divider_2, so position 3 gets
		// divider_2; the background is set on every call because a recycled row may come from the
		// other parity.
		if (position % 2 == 0) {
			albumViewHolder.cellLayout.setBackgroundResource(R.drawable.divider_1);
		} else {
			albumViewHolder.cellLayout.setBackgroundResource(R.drawable.divider_2);

		}

		AlbumInfo entry = getItem(position);
		albumViewHolder.nameView.setText(entry.name);
		albumViewHolder.countView.setText(String.valueOf(entry.count));

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The options are rebuilt for each row: the recycled view is cleared first so it never
		// shows a previous album's image, decoding downsamples by powers of two, and results are
		// cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.trans)
		.cacheOnDisk(true)
		.resetViewBeforeLoading(true)        
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.delayBeforeLoading(100)
		.displayer(new SimpleBitmapDisplayer())
		.postProcessor(new BitmapProcessor() {

			@Override
			public Bitmap process(Bitmap bitmap) {

				// Every preview is forced to 150x150 pixels without filtering, so non-square
				// images are stretched rather than cropped.
				return Bitmap.createScaledBitmap(bitmap, 150, 150, false);
			}
		})
		.build();


		// A bucket whose sample file gave no content URI shows the warning drawable and loads
		// nothing.
		if (entry.uri == null) {
			albumViewHolder.thumbView.setImageResource(R.drawable.warning);
		} else {
			imageLoader.displayImage(entry.uri.toString(),
					albumViewHolder.thumbView, options);
		}


		// The tag is set after both branches so that a freshly inflated row carries its holder
		// into the next recycle.
		convertView.setTag(albumViewHolder);

		return convertView;
	}

	private class AlbumViewHolder {
		private LinearLayout cellLayout;
		private TextView nameView;
		private TextView  countView;
		private ImageView thumbView;
	}

}
