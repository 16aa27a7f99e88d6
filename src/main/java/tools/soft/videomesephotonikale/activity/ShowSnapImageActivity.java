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
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	private static final Pattern NUMBER = Pattern.compile("\\d+");

	/**
	 * The first number in a photo's name, which counts the photos in the order they were taken:
	 * IMGSnapSeries_10_(time).jpg gives 10, IMG3.jpg gives 3, IMG(time).jpg its time.
	 */
	static long photoNumber(String name) {
		Matcher matcher = NUMBER.matcher(name);
		return matcher.find() ? Long.parseLong(matcher.group()) : -1;
	}

	/**
	 * Paths of the jpg files in the project folder under the app folder, in the order they were
	 * taken (by the number in the name, then by name). A missing or empty folder gives an empty
	 * list.
	 */
	static ArrayList<String> loadSnapPaths(Context context, String projectName) {
		File folder = new File(Environment.getExternalStorageDirectory() + "/"
				+ context.getString(R.string.app_folder_name) + "/" + projectName);
		ArrayList<String> paths = new ArrayList<String>();
		String[] names = folder.list();
		if (names != null) {
			Arrays.sort(names, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					int byNumber = Long.compare(photoNumber(a), photoNumber(b));
					return byNumber != 0 ? byNumber : a.compareTo(b);
				}
			});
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
