/*
 * Binds a list of FileListData to rows that show each file's image through Glide, and passes a
 * tapped row to the Home activity's openShareSnap. Rows reuse a ViewHolder kept in the view's tag,
 * and Glide skips both its disk and memory caches, so each bind reloads the image from its path.
 */
package tools.soft.videomesephotonikale.object;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.List;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.activity.Home;

public class FileListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<FileListData> items;

	Context context;

	/**
	 * The context must be a Home activity, because the click handler casts it to Home.
	 */
	public FileListAdapter(Context context, List<FileListData> items) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.context = context;
	}

	class ViewHolder {
		ImageView thumbnail;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		final ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.row_img_listadapter, null);
			holder = new ViewHolder();

			holder.thumbnail = vi.findViewById(R.id.ivVideoThumb);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}


		Glide.with(context)
				.load(items.get(position).getPath())
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true)
				.into(holder.thumbnail);

		// The listener is set again on every bind so that it captures this call's position; a
		// recycled row would otherwise open the item it showed before.
		holder.thumbnail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes the path, the name of its parent folder (for /a/b/c.jpg that is "b") and
				// the row position.
				FileListData photo = items.get(position);
				((Home)context).openShareSnap(photo.getPath(), new File(photo.getPath()).getParentFile().getName(), position);
			}
		});

		return vi;
	}
}
