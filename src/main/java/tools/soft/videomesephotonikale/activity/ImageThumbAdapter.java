/*
 * Feeds a list or grid of image thumbnails from a list of file paths, loading each one through the
 * supplied ImageLoader and sending taps back to the hosting activity. getView reuses recycled rows
 * through ThumbHolder, so the ImageView lookup happens only once per inflated row.
 */
package tools.soft.videomesephotonikale.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import tools.soft.videomesephotonikale.R;

public class ImageThumbAdapter extends BaseAdapter {

	ImageLoader imageLoader;
	Context context;
	ArrayList<String> paths;
	LayoutInflater inflater;

	/**
	 * The context must be a ShowSnapImageActivity, because each thumbnail's click handler casts it
	 * to that type; any other context fails with ClassCastException on the first tap.
	 */
	public ImageThumbAdapter(Context context, ImageLoader imageLoader, ArrayList<String> paths) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
		this.paths=paths;
		this.context=context;
	}

	class ThumbHolder {
		ImageView thumbView;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {		
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ThumbHolder holder;
		View vi = view;
		if (view == null) {
			vi = inflater.inflate(R.layout.row_all_list, null);
			holder = new ThumbHolder();		

			holder.thumbView = (ImageView) vi.findViewById(R.id.ivVideoThumb);

			vi.setTag(holder);
		} else
			holder = (ThumbHolder) vi.getTag();		

		imageLoader.displayImage("file://"+paths.get(position).toString(), holder.thumbView, 
				new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.videobackcolor)
				.cacheOnDisk(true)
				.showImageOnFail(R.color.videobackcolor)
				.considerExifParams(true)	
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.delayBeforeLoading(100)
				.postProcessor(null)	
				.displayer(new SimpleBitmapDisplayer())
				.build());
		// The path is stored on the view as its tag, replacing the previous row's path when the
		// view is recycled.
		holder.thumbView.setTag(paths.get(position).toString());
		holder.thumbView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				((ShowSnapImageActivity) context).showImage(paths.get(position).toString(),position);
			}
		});
		return vi;

	}

}
