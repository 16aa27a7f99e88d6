package tools.soft.videomesephotonikale.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.activity.ShowSnapImageActivity;
import tools.soft.videomesephotonikale.object.ProjectListData;

/**
 * One cell per project with its name and first photo. Tapping a cell opens ShowSnapImageActivity
 * for that project, with fromlist true.
 */
public class ProjectListAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader imageLoader;
    private List<ProjectListData> projects;
    private LayoutInflater inflater;

    public ProjectListAdapter(Context context, ImageLoader imageLoader, List<ProjectListData> projects) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.projects = projects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Shows the given list itself from now on, not a copy.
     */
    public void updateProjects(List<ProjectListData> projects) {
        this.projects = projects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class CellHolder {
        TextView nameView;
        ImageView thumbView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_project_grid, null);
            holder = new CellHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tvProjectName);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.ivProjectThumb);
            convertView.setTag(holder);
        } else {
            holder = (CellHolder) convertView.getTag();
        }

        final ProjectListData project = projects.get(position);
        holder.nameView.setText(project.getName());
        // A project without jpg files passes a null uri, which clears the image.
        String uri = project.getFiles().isEmpty() ? null : "file://" + project.getFiles().get(0).getPath();
        imageLoader.displayImage(uri, holder.thumbView);

        // Set on every bind so that a recycled cell opens the project it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowSnapImageActivity.class);
                intent.putExtra("projname", project.getName());
                intent.putExtra("fromlist", true);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
