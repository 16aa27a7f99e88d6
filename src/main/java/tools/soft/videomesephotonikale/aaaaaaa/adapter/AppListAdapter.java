/*
 * Binds a list of AppItem records to RecyclerView cells. onCreateViewHolder inflates
 * item_splash_app, and AppHolder finds the icon and name views once per cell. onBindViewHolder
 * fills them from the item at that position, and getItemCount reports the list's size.
 */
package tools.soft.videomesephotonikale.aaaaaaa.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.aaaaaaa.model.AppItem;

/**
 * One cell per app link: its icon, loaded through the ImageLoader that MyApplication sets up, and
 * its name. A tap opens the app's link with ACTION_VIEW.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {

    private Context context;
    /**
     * The caller's list itself, not a copy; its size and elements are read again on every count
     * and bind.
     */
    private ArrayList<AppItem> appItems;

    public AppListAdapter(Context context, ArrayList<AppItem> appItems) {
        this.context = context;
        this.appItems = appItems;
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        AppHolder(View itemView) {
            super(itemView);
            // Looked up once per cell, so binding a recycled cell does not search the view tree
            // again.
            icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);
        }
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent lets the layout's size parameters apply, and attachToRoot is false
        // because the RecyclerView adds the cell itself.
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_splash_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        final AppItem appItem = appItems.get(position);
        holder.name.setText(appItem.name);
        ImageLoader.getInstance().displayImage(appItem.icon, holder.icon);
        // The listener is replaced on every bind, so a recycled cell opens the link of the item it
        // shows now; appItem is final so the listener can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appItem.link)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return appItems.size();
    }
}
