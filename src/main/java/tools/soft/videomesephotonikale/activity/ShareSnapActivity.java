package tools.soft.videomesephotonikale.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import tools.soft.videomesephotonikale.R;

/**
 * Pages through one project's photos, one zoomable photo a page, and shares the shown one.
 */
public class ShareSnapActivity extends Activity {

	ArrayList<String> paths;
	ExtendedViewPager viewPager;
	ImageView backButton;
	Button shareButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_share_snap);
		Intent intent = getIntent();
		String imgpath = intent.getStringExtra("imgpath");
		int pos = intent.getIntExtra("pos", 0);

		paths = ShowSnapImageActivity.loadSnapPaths(this, intent.getStringExtra("projname"));
		viewPager = (ExtendedViewPager) findViewById(R.id.vpSnaps);
		viewPager.setAdapter(new SnapPagerAdapter());
		// The page of imgpath when the list holds it, since a caller's position may count another
		// order. Otherwise pos when it is a valid page, else the first page.
		int page = paths.indexOf(imgpath);
		if (page >= 0) {
			viewPager.setCurrentItem(page);
		} else if (pos >= 0 && pos < paths.size()) {
			viewPager.setCurrentItem(pos);
		}

		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePhoto();
			}
		});
	}

	/**
	 * Sends the shown page's photo through a chooser.
	 */
	private void sharePhoto() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(paths.get(viewPager.getCurrentItem()))));
		startActivity(Intent.createChooser(share, "Share"));
	}

	/**
	 * One TouchImageView a page, decoded from the file when the page is made.
	 */
	class SnapPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TouchImageView imageView = new TouchImageView(container.getContext());
			imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
