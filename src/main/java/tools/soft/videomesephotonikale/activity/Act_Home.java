/*
 * Entry screen that makes sure the app folder exists on external storage, then wires two image
 * buttons. One opens the video picker and the other opens the saved-projects list in Home. The
 * buttons use the two listener fields, not the activity's own onClick.
 */
package tools.soft.videomesephotonikale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;

import java.io.File;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.gallery.SelectVideoFileActivity;

public class Act_Home extends Activity implements View.OnClickListener {

	ImageButton startButton;
	ImageButton snapButton;

	/**
	 * Builds the path from the external storage root plus the folder name resource. mkdirs also
	 * creates any missing parent directories, and the exists check skips it when the folder is
	 * already there.
	 */
	public void createAppFolder() {

		String dirPath = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_folder_name);
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

	}

	View.OnClickListener startListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(Act_Home.this, SelectVideoFileActivity.class));
		}
	};

	View.OnClickListener snapListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(Act_Home.this, Home.class));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_home);


		// Runs before either button is wired, so the folder exists by the time the user can reach
		// Home, which scans it for projects.
		createAppFolder();


		startButton = (ImageButton) findViewById(R.id.imgbtn_start);
		startButton.setOnClickListener(startListener);


		snapButton = (ImageButton) findViewById(R.id.imgbtn_snap);
		snapButton.setOnClickListener(snapListener);


	}

	@Override
	public void onClick(View v) {

	}

}
