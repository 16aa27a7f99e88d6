/*
 * A list fragment that browses the device's folders, shows a tappable breadcrumb bar, and opens a
 * popup menu to play, convert or capture a chosen file. In pick modes it instead returns a file or
 * folder as the activity result. onViewCreated sets the handler, MIME table, mode and start
 * folder, then calls navigateTo, which runs startScan. A DirectoryScanner thread posts its listing
 * to the handler, and onScanResult builds the rows, sets the adapter and starts a MediaScanTask
 * whose messages redraw the list. A native ad is loaded into a placeholder when the view is
 * inflated.
 */
package tools.soft.videomesephotonikale.gallery.d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevik.tablayout.HomeTab;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.common.AppState;
import tools.soft.videomesephotonikale.gallery.SelectVideoFileActivity;
import tools.soft.videomesephotonikale.gallery.c.DirectoryScanner;
import tools.soft.videomesephotonikale.gallery.c.FileEntry;
import tools.soft.videomesephotonikale.gallery.c.FileListAdapter;
import tools.soft.videomesephotonikale.gallery.c.MediaScanTask;
import tools.soft.videomesephotonikale.gallery.c.ScanResult;
import tools.soft.videomesephotonikale.gallery.c.a.FileUtils;
import tools.soft.videomesephotonikale.gallery.c.a.MimeTypeParser;
import tools.soft.videomesephotonikale.gallery.c.a.MimeTypeRegistry;
import tools.soft.videomesephotonikale.gallery.util.NetworkUtils;

public class FileBrowserFragment extends ListFragment {
	
	// Store the current directory
	private File currentDirectory = new File("");
	// Store the previous directory
	private File previousDirectory;

	/**
	 * Filled from the mimetypes XML resource in onViewCreated. It is passed to each
	 * DirectoryScanner and used for the play intent's type.
	 */
	private MimeTypeRegistry mimeTypes;

	// List of files in the current directory
	private ArrayList<FileEntry> entries = new ArrayList<FileEntry>();

	private Button directoryPickButton;
	private Button pickButton;
	private EditText directoryText;
	ImageView emptyMediaView;

	private EditText filenameText;

	private LinearLayout directoryButtons;
	private LinearLayout directoryInput;

	/**
	 * Static, so every instance shares it. It is set by a row click or a typed path and serves as
	 * the popup menu's anchor.
	 */
	static View selectedItemView;

	/**
	 * One of DISPLAY_FILES_MODE, PICK_FILE_MODE or PICK_DIRECTORY_MODE, chosen from the intent
	 * action in onViewCreated.
	 */
	private int pickMode;
	private String contextText;

	/**
	 * Saved and restored with contextText across instance state. The empty default gives a
	 * saveable absolute path.
	 */
	private File contextFile = new File("");

	// Any directory typed in the directory text box
	// that doesn't yet exist in the file system
	private File pendingDirectory = null;

	private ProgressBar scanProgressBar;
	/**
	 * The running listing and media scan threads. Each is stopped by setting its cancelled flag
	 * before a new scan starts or the view is destroyed.
	 */
	private DirectoryScanner listingTask;
	private MediaScanTask scanTask;
	private Handler handler;

	/**
	 * Raised when a folder row is clicked, lowered (not below zero) when going to the parent,
	 * reset by openDirectory, and kept in saved state.
	 */
	private int stepsBack;

	List<FileEntry> filesList = new ArrayList<FileEntry>();
	List<FileEntry> foldersList = new ArrayList<FileEntry>();
	List<FileEntry> otherList = new ArrayList<FileEntry>();
	private String sdCardPath = "";
	static Context context;

	/**
	 * Stores the caller's context in the static field and the page position under "ARG_PAGE".
	 */
	public static Fragment newInstance(int position, Context context) {
		Bundle args = new Bundle();
		FileBrowserFragment.context = context;
		args.putInt("ARG_PAGE", position);
		Fragment fragment = new FileBrowserFragment();
		fragment.setArguments(args);
		return fragment;
	}

	View rootView;

	/**
	 * The asset views are registered first, then filled. The first image is shown only if there is
	 * one. A missing logo is made INVISIBLE, so it keeps its space. setNativeAd comes last, after
	 * every asset view is set.
	 */
	private void populateNativeAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setImageView(adView.findViewById(R.id.contentad_image));
		adView.setBodyView(adView.findViewById(R.id.contentad_body));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setLogoView(adView.findViewById(R.id.contentad_logo));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
		List<NativeAd.Image> images = nativeContentAd.getImages();

		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}

		NativeAd.Image logoImage = nativeContentAd.getLogo();

		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}


		adView.setNativeAd(nativeContentAd);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_file, container, false);
		// Started here because the loaded-ad callback looks up the placeholder in rootView, which
		// is assigned just above.
		loadNativeAd();
		return rootView;
	}

	private void openDirectory(File dir) {
		// Used by the breadcrumb buttons: a jump by breadcrumb resets the click count that row
		// clicks build up.
		stepsBack = 0;
		navigateTo(dir);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Log.e("", "on attch");

	}

	private void addEntries(List<FileEntry> dst, List<FileEntry> src) {
		// Indices after which a flagged copy of the entry is inserted
		NetworkUtils.selectedIds.clear();
		// Trace: values 0, 10, …, 100 are added, then 110 is added and the loop breaks. So the set
		// holds 0 through 110 in steps of 10.
		int slotIndex = 0;

		for (int i = 0; i < 100; i++) {

			NetworkUtils.selectedIds.add(slotIndex);

			if (slotIndex > 100) {
				break;

			}
			slotIndex = slotIndex + 10;

		}

		for (FileEntry e : src) {
			dst.add(e);
			// A flagged copy is inserted only while a network is available.
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				if (NetworkUtils.selectedIds.contains(entryIndex)) {
					dst.add(new FileEntry(e.getName(), e.getInfo(), e.getIcon(), true));

				}

			}

			// entryIndex is a field reset in onScanResult, not per call. Positions therefore run
			// on across the others, files and folders lists: with 8 others, the first file is
			// position 8.
			entryIndex++;
		}
	}

	int entryIndex = 0;

	private static final int MESSAGE_DIRECTORY_LIST_RESULT = 500;
	private static final int MESSAGE_UPDATE_DIRECTORY_LIST_PROGRESS = 501;
	private static final int MESSAGE_SCAN_RESULT = 502;

	public void handleScanMessage(Message msg) {
		switch (msg.what) {

		// arg1 carries the progress and arg2 the maximum.
		case MESSAGE_DIRECTORY_LIST_RESULT:
			onScanResult((ScanResult) msg.obj);
			break;

		case MESSAGE_UPDATE_DIRECTORY_LIST_PROGRESS:
			updateScanProgress(msg.arg1, msg.arg2);
			break;

		case MESSAGE_SCAN_RESULT:
			refreshList((FileEntry) msg.obj);
			break;
		}
	}

	private void setDirectoryInputVisible(boolean visible) {
		// The input views are looked up only the first time they are shown. Until then, hiding
		// just refreshes the breadcrumb bar.
		if (visible && (directoryInput == null)) {
			initDirectoryInput();
		}

		if (directoryInput != null) {
			directoryInput.setVisibility(visible ? View.VISIBLE : View.GONE);
			// The text box and the breadcrumb bar take turns: exactly one of them is visible.
			directoryButtons.setVisibility(visible ? View.GONE : View.VISIBLE);
		}

		updateDirectoryText();
	}

	private void initDirectoryInput() {
		directoryInput = (LinearLayout) rootView.findViewById(R.id.directory_input);

		directoryText = (EditText) rootView.findViewById(R.id.directory_text);

		directoryPickButton = (Button) rootView.findViewById(R.id.button_directory_pick);
		directoryPickButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openTypedDirectory();
			}
		});

	}

	private void openTypedDirectory() {
		File newDir = new File(directoryText.getText().toString());
		// Submitting the path already shown only closes the box.
		if (newDir.equals(currentDirectory)) {
			setDirectoryInputVisible(false);
		} else if ((pendingDirectory != null) && pendingDirectory.equals(newDir)) {
			pendingDirectory = null;
			setDirectoryInputVisible(false);
		} else {
			if (!newDir.exists()) {
				pendingDirectory = newDir;
			}
			// A typed file's menu anchors to the text box.
			selectedItemView = directoryText;
			navigateTo(newDir);
		}
	}

	private void updateDirectoryText() {
		if (isDirectoryInputVisible()) {
			String dir = currentDirectory.getAbsolutePath();
			directoryText.setText(dir);
			// Puts the cursor at the end of the typed path.
			directoryText.setSelection(dir.length());
		} else {
			updateDirectoryButtons();
		}
	}

	private boolean isDirectoryInputVisible() {
		return ((directoryInput != null) && (directoryInput.getVisibility() == View.VISIBLE));
	}

	private void finishWithResult() {
		File result = null;
		// In file mode the typed name is joined to the current folder. In directory mode the
		// current folder itself is returned. In display mode the result is null, so the intent's
		// data becomes null.
		if (pickMode == PICK_FILE_MODE) {
			result = FileUtils.joinPath(currentDirectory.getAbsolutePath(), filenameText.getText().toString());
		} else if (pickMode == PICK_DIRECTORY_MODE) {
			result = currentDirectory;
		}

		Intent intent = getActivity().getIntent();
		intent.setData(FileUtils.toUri(result));
		getActivity().setResult(getActivity().RESULT_OK, intent);
		getActivity().finish();
	}

	private void loadMimeTypes() {

		try {
			// A malformed or unreadable resource is rethrown as a RuntimeException, so setup of
			// the view stops.
			mimeTypes = new MimeTypeParser().parse(getResources().getXml(R.xml.mimetypes));
		} catch (XmlPullParserException e) {

			Log.e(TAG, "PreselectedChannelsActivity: XmlPullParserException", e);
			throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
		} catch (IOException e) {
			Log.e(TAG, "PreselectedChannelsActivity: IOException", e);
			throw new RuntimeException("PreselectedChannelsActivity: IOException");

		}
	}

	private void goToParentDirectory() {
		if (stepsBack > 0) {
			stepsBack--;
		}

		// At the root getParent is null, so nothing is opened.
		if (currentDirectory.getParent() != null) {
			navigateTo(currentDirectory.getParentFile());

		}
	}

	private void startScan() {
		if (listingTask != null) {
			// Old threads are only flagged. A new DirectoryScanner then lists currentDirectory and
			// posts to the same handler.
			listingTask.cancelled = true;
		}
		if (scanTask != null) {
			scanTask.cancelled = true;
			scanTask = null;
		}

		entries.clear();
		filesList.clear();
		foldersList.clear();
		otherList.clear();
		getActivity().setProgressBarIndeterminateVisibility(true);
		emptyMediaView.setVisibility(View.GONE);
		scanProgressBar.setVisibility(View.GONE);
		// Detaches the old adapter so stale rows aren't shown while the new listing runs.
		setListAdapter(null);
		listingTask = new DirectoryScanner(currentDirectory, getActivity(), handler, mimeTypes, sdCardPath);
		listingTask.start();
	}

	private void updateDirectoryButtons() {
		// For example, "/storage/emulated/0/Movies" splits into "", "storage", "emulated", "0",
		// "Movies". The loop starts at 1 to skip the empty part before the first slash.
		String[] directories = currentDirectory.getAbsolutePath().split("/");
		String path = "";

		directoryButtons.removeAllViews();
		directoryButtons.setOrientation(LinearLayout.HORIZONTAL);

		ImageView home = new ImageView(getActivity());
		home.setImageResource(R.drawable.ic_home_selector);
		home.setBackgroundResource(R.drawable.bg_1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
		home.setPadding(20, 20, 20, 20);
		params.setMargins(5, 5, 5, 5);
		home.setLayoutParams(params);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openDirectory(new File("/"));
			}
		});
		directoryButtons.addView(home);

		for (int i = 1; i < directories.length; i++) {
			// path grows one segment per pass, giving "/storage", then "/storage/emulated", and so
			// on. Each button's tag keeps the prefix it opens.
			path = path + "/" + directories[i];
			// The segment whose prefix equals the external storage path is drawn as an "SdCard"
			// button instead of its own name.
			if (path.equals(sdCardPath)) {
				Button sdCardButton = new Button(getActivity());
				sdCardButton.setBackgroundResource(R.drawable.bg_1);
				sdCardButton.setText("SdCard");
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.setMargins(5, 0, 5, 0);
				sdCardButton.setLayoutParams(param);
				sdCardButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openDirectory(new File(sdCardPath));
					}
				});
				directoryButtons.addView(sdCardButton);

			} else {
				final Button segmentButton = new Button(getActivity());
				segmentButton.setBackgroundResource(R.drawable.bg_1);

				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.setMargins(5, 0, 5, 0);
				segmentButton.setLayoutParams(param);
				segmentButton.setText(directories[i]);
				segmentButton.setTag(path);
				Log.i("jj", "setDirectoryButtons: " + path);
				segmentButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openDirectory(new File((String) v.getTag()));
					}
				});
				directoryButtons.addView(segmentButton);
			}

		}

		trimDirectoryButtons();
	}

	private void trimDirectoryButtons() {
		// Measuring with 0, 0 (unspecified) gives the bar's full natural width, which is then
		// compared with the screen width.
		directoryButtons.measure(0, 0);
		int count = directoryButtons.getChildCount();
		int directoryButtonsWidth = directoryButtons.getMeasuredWidth();
		int windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

		if (directoryButtonsWidth > windowWidth) {
			ImageView back = new ImageView(getActivity());
			back.setImageResource(R.drawable.ic_back);
			back.setColorFilter(Color.parseColor("#585959"));

			back.setBackgroundResource(R.drawable.bg_1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
			back.setPadding(20, 20, 20, 20);
			params.setMargins(5, 0, 5, 0);
			back.setLayoutParams(params);
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goToParentDirectory();

				}
			});

			// The back arrow goes at index 0, so index 1 is now the home button.
			directoryButtons.addView(back, 0);
			back.measure(0, 0);
			int addWidth = back.getMeasuredWidth();
			directoryButtonsWidth = directoryButtonsWidth + addWidth;
			// The child at index 1 is removed each time: home first, then the shallowest segments.
			// At least the back arrow and one segment are always kept. Example: with a 1080 px
			// screen, a 1500 px bar plus a 110 px arrow drops leading buttons until the total is
			// 1080 or less.
			while ((directoryButtonsWidth > windowWidth) && (directoryButtons.getChildCount() > 2)) {
				directoryButtonsWidth = directoryButtonsWidth - directoryButtons.getChildAt(1).getMeasuredWidth();
				directoryButtons.removeViewAt(1);
			}
		}
	}

	private void resolveSdCardPath() {
		// Used both as the default start folder and to spot the "SdCard" breadcrumb.
		sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

	}

	private static final int PICK_DIRECTORY_MODE = 3;
	private static final int PICK_FILE_MODE = 2;
	private static final int DISPLAY_FILES_MODE = 1;

	private static final String TAG = "FileManagerActivity";

	private void loadNativeAd() {
		// The ad unit id comes from a string resource.
		AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getActivity().getString(R.string.admob_native_advance))
				.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

					@Override
					public void onContentAdLoaded(NativeContentAd ad) {

						FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.fl_adplaceholder);
						NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(rootView.getContext())
								.inflate(R.layout.ad_content_small, null);
						populateNativeAd(ad, adView);
						// A newly loaded ad replaces anything already in the placeholder. If
						// loading fails, only a log line is written and the placeholder is left as
						// it was.
						frameLayout.removeAllViews();
						frameLayout.addView(adView);
						frameLayout.setVisibility(View.VISIBLE);
					}
				});

		// Video ads start with sound on.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
		builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

		AdLoader adLoader = builder.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.e("NativeAdLoader", "Failed to load native ad:: " + errorCode);
					}
				}).build();

		adLoader.loadAd(new AdRequest.Builder().build());

	}

	private void navigateTo(File dir) {

		if (dir.isDirectory()) {
			// Opening the folder already shown, such as by tapping its last breadcrumb, switches
			// to the path text box instead of rescanning.
			if (dir.equals(currentDirectory)) {
				setDirectoryInputVisible(true);
			} else {

				previousDirectory = currentDirectory;
				currentDirectory = dir;
				startScan();
			}
		} else if ((pickMode == DISPLAY_FILES_MODE) || (pickMode == PICK_DIRECTORY_MODE)) {
			showFileMenu(dir);

		} else if (pickMode == PICK_FILE_MODE) {
			filenameText.setText(dir.getName());

		}
	}

	private void showFileMenu(final File file) {

		if (file.exists()) {
			// The menu anchors to the last clicked row or the directory text box, kept in a
			// static field.
			PopupMenu popupMenu = new PopupMenu(getActivity(), selectedItemView);

			popupMenu.inflate(R.menu.filepopupmenu);
			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch (item.getItemId()) {
					case R.id.menu_play:
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The type comes from the MIME registry and may be null when neither
						// lookup knows the extension.
						intent.setDataAndType(FileUtils.toUri(file), mimeTypes.getMimeType(file.getName()));
						startActivity(intent);
						break;
					case R.id.menu_convert:
						((SelectVideoFileActivity) getActivity()).openVideo(file.getAbsolutePath());

						break;
					case R.id.menu_capture:
						// The path is handed over through a static field rather than through the
						// intent.
						AppState.videoPath = file.getAbsolutePath();
						startActivity(new Intent(getActivity(), HomeTab.class));
						break;

					default:
						break;
					}

					// Returning true for every item marks the click as handled, including unknown
					// ids.
					return true;
				}
			});

			popupMenu.show();
		} else {
			Toast.makeText(getActivity(), R.string.error_file_does_not_exists, Toast.LENGTH_SHORT).show();

		}

	}

	private void selectFileInList(File file) {
		String name = file.getName();
		// Must run only after an adapter is set. It selects the first row whose name matches.
		FileListAdapter adapter = (FileListAdapter) getListAdapter();

		int size = adapter.getCount();
		for (int i = 0; i < size; i++) {
			if (((FileEntry) adapter.getItem(i)).getName().equals(name)) {
				getListView().setSelection(i);
				break;
			}
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {

		// Created before any scan starts, because every DirectoryScanner and MediaScanTask is
		// given this handler. Messages therefore arrive on the thread that created it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleScanMessage(msg);
			}
		};

		emptyMediaView = (ImageView) rootView.findViewById(R.id.empty_media);
		scanProgressBar = (ProgressBar) rootView.findViewById(R.id.scan_progress);
		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(rootView.findViewById(R.id.empty));

		getListView().setTextFilterEnabled(true);

		getListView().requestFocus();
		getListView().requestFocusFromTouch();

		directoryButtons = (LinearLayout) rootView.findViewById(R.id.directory_buttons);

		filenameText = (EditText) rootView.findViewById(R.id.filename);

		pickButton = (Button) rootView.findViewById(R.id.button_pick);
		pickButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishWithResult();
			}
		});

		directoryInput = null;
		// The MIME table and the storage path must be ready before navigateTo at the end. The
		// scanner receives both, and the storage path sets the default start folder.
		loadMimeTypes();
		resolveSdCardPath();
		pickMode = DISPLAY_FILES_MODE;
		Intent intent = getActivity().getIntent();

		String action = intent.getAction();
		File rootDir = new File("/");
		if (!TextUtils.isEmpty(sdCardPath)) {
			rootDir = new File(sdCardPath);
		}

		pickMode = DISPLAY_FILES_MODE;

		if (action != null) {
			if (action.equals(RESULT_FILE_ACTION)) {
				pickMode = PICK_FILE_MODE;
			} else if (action.equals(RESULT_DIR_ACTION)) {
				pickMode = PICK_DIRECTORY_MODE;
				filenameText.setVisibility(View.GONE);
				pickButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}

		if (pickMode == DISPLAY_FILES_MODE) {
			filenameText.setVisibility(View.GONE);
			pickButton.setVisibility(View.GONE);
		}

		// A start path in the intent data overrides the storage folder: the start folder becomes
		// its parent folder, and for a file its name fills the filename box.
		File startFile = FileUtils.toFile(intent.getData());
		if (startFile != null) {
			File parentDir = FileUtils.getParentDir(startFile);

			if (parentDir.isDirectory()) {
				rootDir = parentDir;
			}

			if (!startFile.isDirectory()) {
				filenameText.setText(startFile.getName());
			}
		}

		String title = intent.getStringExtra(TITLE_EXTRA);
		if (title != null) {
			getActivity().setTitle(title);
		}

		String buttonText = intent.getStringExtra(BUTTON_TEXT_EXTRA);
		if (buttonText != null) {
			pickButton.setText(buttonText);
		}

		stepsBack = 0;
		// A saved state overrides both the intent and the default start folder.
		if (savedInstanceState != null) {
			rootDir = new File(savedInstanceState.getString(CURRENT_DIRECTORY_KEY));
			contextFile = new File(savedInstanceState.getString(CONTEXT_FILE_KEY));
			contextText = savedInstanceState.getString(CONTEXT_TEXT_KEY);
			setDirectoryInputVisible(savedInstanceState.getBoolean(SHOW_DIRECTORY_INPUT_KEY));
			stepsBack = savedInstanceState.getInt(STEPS_BACK_KEY);
		}

		// Since currentDirectory is still the empty path, this starts the first scan.
		navigateTo(rootDir);
		super.onViewCreated(v, savedInstanceState);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		FileListAdapter adapter = (FileListAdapter) getListAdapter();
		if (adapter != null) {
			selectedItemView = v;
			// The row's name is joined to the current folder, and a folder click adds one to
			// stepsBack before navigating.
			File clickedFile = FileUtils.joinPath(currentDirectory.getAbsolutePath(),
					((FileEntry) adapter.getItem(position)).getName());

			// The ad-slot rows made in addEntries are disabled in the adapter, so a tap reaches here
			// only for a file row.
			if (clickedFile != null) {
				if (clickedFile.isDirectory()) {
					stepsBack++;
				}
				navigateTo(clickedFile);
			}
		}

	}

	public void onScanResult(ScanResult result) {
		// Clearing the reference means a later startScan has no finished listing thread to flag.
		listingTask = null;
		otherList = result.others;
		filesList = result.files;
		foldersList = result.folders;
		// Reserves room for all scanned entries. The flagged copies added by addEntries may grow
		// the list beyond that.
		entries.ensureCapacity(otherList.size() + filesList.size() + foldersList.size());
		// Resetting here makes the three addEntries calls share one running position, in the order
		// others, files, folders.
		entryIndex = 0;

		addEntries(entries, otherList);
		addEntries(entries, filesList);
		addEntries(entries, foldersList);

		FileListAdapter adapter = new FileListAdapter(getActivity());

		// Passes in whether a text filter is active, so the new adapter can use it.
		adapter.setListItems(entries, getListView().hasTextFilter());
		setListAdapter(adapter);
		getListView().setTextFilterEnabled(true);

		selectFileInList(previousDirectory);
		updateDirectoryText();
		getActivity().setProgressBarIndeterminateVisibility(false);
		scanProgressBar.setVisibility(View.GONE);
		emptyMediaView.setVisibility(View.VISIBLE);

		// The media scan is given only the folder entries, and its results come back as
		// MESSAGE_SCAN_RESULT.
		scanTask = new MediaScanTask(currentDirectory, foldersList, handler, getActivity());
		scanTask.start();
	}

	public void refreshList(FileEntry file) {
		// The entry argument is not read. The call only asks the current adapter to redraw its
		// rows.
		if (getListAdapter() != null) {
			((BaseAdapter) getListAdapter()).notifyDataSetChanged();
		}
	}

	public void updateScanProgress(int progress, int max) {
		scanProgressBar.setMax(max);
		scanProgressBar.setProgress(progress);
		scanProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Keys for the saved instance state, written in onSaveInstanceState and read back in
	 * onViewCreated.
	 */
	private static final String CURRENT_DIRECTORY_KEY = "current_directory";
	private static final String CONTEXT_FILE_KEY = "context_file";
	private static final String CONTEXT_TEXT_KEY = "context_text";
	private static final String SHOW_DIRECTORY_INPUT_KEY = "show_directory_input";
	private static final String STEPS_BACK_KEY = "steps_back";
	/**
	 * Intent extras and actions read in onViewCreated. The two actions switch the fragment into
	 * file or directory pick mode.
	 */
	private static final String TITLE_EXTRA = "com.video.converter.extra.TITLE";
	private static final String BUTTON_TEXT_EXTRA = "com.video.converter.extra.BUTTON_TEXT";
	private static final String RESULT_FILE_ACTION = "com.video.converter.action.PICK_FILE";
	private static final String RESULT_DIR_ACTION = "com.video.converter.action.PICK_DIRECTORY";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(CURRENT_DIRECTORY_KEY, currentDirectory.getAbsolutePath());
		outState.putString(CONTEXT_FILE_KEY, contextFile.getAbsolutePath());
		outState.putString(CONTEXT_TEXT_KEY, contextText);
		// Whether the text box was open is saved, so onViewCreated can reopen it.
		outState.putBoolean(SHOW_DIRECTORY_INPUT_KEY, isDirectoryInputVisible());
		outState.putInt(STEPS_BACK_KEY, stepsBack);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("", "Every time on resume call !");
	}

	@Override
	public void onDestroyView() {
		// Running scans stop, and results already posted are dropped, since they touch this view.
		if (listingTask != null) {
			listingTask.cancelled = true;
		}
		if (scanTask != null) {
			scanTask.cancelled = true;
		}
		// Passing null removes every pending message and callback queued on this handler.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

}
