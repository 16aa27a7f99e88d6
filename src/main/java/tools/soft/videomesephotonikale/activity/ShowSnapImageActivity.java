package tools.soft.videomesephotonikale.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import tools.soft.videomesephotonikale.R;

/**
 * Grid of one project's photos. A thumbnail opens ShareSnapActivity at that photo.
 */
public class ShowSnapImageActivity extends Activity {

	String projectName;
	boolean fromList;
	ArrayList<String> paths;
	GridView gridView;
	ImageView backButton;

	/**
	 * Paths of the jpg files in the project folder under the app folder, sorted by file name. A
	 * missing or empty folder gives an empty list.
	 */
	static ArrayList<String> loadSnapPaths(Context context, String projectName) {
		File folder = new File(Environment.getExternalStorageDirectory() + "/"
				+ context.getString(R.string.app_folder_name) + "/" + projectName);
		ArrayList<String> paths = new ArrayList<String>();
		String[] names = folder.list();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				if (name.endsWith(".jpg")) {
					paths.add(new File(folder, name).getAbsolutePath());
				}
			}
		}
		return paths;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_show_snaps);
		projectName = getIntent().getStringExtra("projname");
		fromList = getIntent().getBooleanExtra("fromlist", false);

		paths = loadSnapPaths(this, projectName);
		gridView = (GridView) findViewById(R.id.gvSnaps);
		gridView.setAdapter(new ImageThumbAdapter(this, ImageLoader.getInstance(), paths));

		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Called by ImageThumbAdapter when a thumbnail is tapped. Sends the same extras as
	 * Home.openShareSnap, with this screen's fromlist.
	 */
	public void showImage(String path, int position) {
		Intent intent = new Intent(this, ShareSnapActivity.class);
		intent.putExtra("imgpath", path);
		intent.putExtra("pos", position);
		intent.putExtra("projname", projectName);
		intent.putExtra("fromlist", fromList);
		startActivity(intent);
	}

	/**
	 * Reached from the snapping screens (fromlist false), the screen finishes with RESULT_OK so
	 * that HomeActivity closes too; from My creations it just finishes.
	 */
	@Override
	public void onBackPressed() {
		if (!fromList) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
