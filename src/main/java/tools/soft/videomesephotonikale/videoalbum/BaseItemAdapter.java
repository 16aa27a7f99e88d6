/*
 * Generic adapter base that copies items into its own list and answers count, item and id from it;
 * subclasses supply getView.
 */
package tools.soft.videomesephotonikale.videoalbum;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter
{
    protected List<T> items = new ArrayList<T>();

    public void replaceItems(List<T> items)
    {
        updateItems(items, Boolean.valueOf(true), Boolean.valueOf(false));
    }

    /**
     * Replacing clears the list first; prepend inserts the batch at the front in its own order,
     * and otherwise it is appended. Null items add nothing, and the view is always notified.
     */
    public void updateItems(List<T> items, Boolean replacing, Boolean prepend)
    {
        if (replacing.booleanValue()) {
            this.items.clear();
        }
        if (items != null)
        {
            if (prepend.booleanValue()) {
                this.items.addAll(0, items);
            } else {
                this.items.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return this.items.size();
    }

    public T getItem(int position)
    {
        // Out-of-range positions give null rather than throwing.
        if ((position >= 0) && (position < getCount())) {
            return this.items.get(position);
        }
        return null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public boolean isEmpty()
    {
        return getCount() == 0;
    }
}
