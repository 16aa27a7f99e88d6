package tools.soft.videomesephotonikale.gallery.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tools.soft.videomesephotonikale.R;

/**
 * Rows of the file browser: icon, name and info of each FileEntry, and an empty row for each ad
 * slot.
 */
public class FileListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FileEntry> items = new ArrayList<FileEntry>();

	public FileListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The list is kept, not copied. hasTextFilter is accepted for the caller's signature; the rows
	 * are not filtered.
	 */
	public void setListItems(List<FileEntry> items, boolean hasTextFilter) {
		this.items = items;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView info;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).isAdSlot() ? 1 : 0;
	}

	/**
	 * An ad slot is not a file, so a tap on it opens nothing.
	 */
	@Override
	public boolean isEnabled(int position) {
		return !items.get(position).isAdSlot();
	}

	/**
	 * An ad slot is shown as an empty row, the place kept for a native ad.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (items.get(position).isAdSlot()) {
			return vi != null ? vi : new FrameLayout(parent.getContext());
		}
		ViewHolder holder;
		if (vi == null) {
			vi = inflater.inflate(R.layout.row_file_entry, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) vi.findViewById(R.id.file_icon);
			holder.name = (TextView) vi.findViewById(R.id.file_name);
			holder.info = (TextView) vi.findViewById(R.id.file_info);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		FileEntry entry = items.get(position);
		holder.icon.setImageDrawable(entry.getIcon());
		holder.name.setText(entry.getName());
		holder.info.setText(entry.getInfo());
		return vi;
	}
}
