/*
 * Keeps its own list of items and implements BaseAdapter's count, item and id methods over that
 * list; every change goes through updateItems, which notifies the attached view.
 */
package tools.soft.videomesephotonikale.album;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();

	public void setItems(List<T> items) {
		updateItems(items, true, false);
	}

	/**
	 * When clear is true the old items are dropped first, and a null list then leaves the adapter
	 * empty; when insertAtStart is true the new items are prepended in their given order.
	 */
	public void updateItems(final List<T> items, final Boolean clear,
			final Boolean insertAtStart) {
		if (clear) {
			this.items.clear();
		}

		if (items != null) {
			if (insertAtStart) {
				this.items.addAll(0, items);
			} else {
				this.items.addAll(items);
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return (position >= 0 && position < getCount()) ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}
}
