/*
 * Lists saved projects, where each non-empty subfolder of the app folder on external storage is
 * one project holding files whose names end in "jpg". onResume rescans the disk each time the
 * screen comes back. It rebuilds a stacked row per project, showing a thumbnail grid, a title and
 * a delete button, and rebuilds the gvList grid adapter that the search bar filters. Deleting
 * removes the folder recursively, notifies the media scanner for each removed entry, and drops the
 * project from the lists and the views. A native content ad is requested in onCreate and inserted
 * into its placeholder when it arrives.
 */
package tools.soft.videomesephotonikale.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.gallery.adapter.ProjectListAdapter;
import tools.soft.videomesephotonikale.object.FileListAdapter;
import tools.soft.videomesephotonikale.object.FileListData;
import tools.soft.videomesephotonikale.object.ProjectListData;
import tools.soft.videomesephotonikale.videoalbum.DpConverter;

public class Home extends Activity {
    /**
     * The unfiltered list, rebuilt on every onResume; search filters it, and closing search or
     * pressing back restores it.
     */
    private List<ProjectListData> projects;
    LinearLayout container;
    GridView gridView;
    ProjectListAdapter listAdapter;
    ImageLoader imageLoader;
    ImageView backButton;
    LayoutInflater inflater;
    /**
     * Reassigned for each row in onResume, so afterwards only the last row's values remain; the
     * delete listener finds its row through tags, not through these fields.
     */
    ProjectViewHolder currentHolder;
    FileListAdapter projectAdapter;
    View itemView;
    /**
     * Grows by one per row built in onResume and is not reset anywhere in this class.
     */
    int projectCount = 0;
    private EditText searchInput;
    private ImageView searchButton, closeButton;
    private RelativeLayout defaultBar;
    private LinearLayout searchBar;
    ScrollView scrollView;
    /**
     * Filled by scanProjects, newest first; loadProjects copies each entry into projects.
     */
    private ArrayList<ProjectListData> allProjects;
    private InputMethodManager inputMethodManager;

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Case-insensitive substring match on the project name, keeping input order. For a
     * one-character query a name is kept if it starts with or contains that character. Example:
     * "Tr" becomes "tr" and keeps "Trip" and "Street"; an empty query would keep every project.
     */
    private List<ProjectListData> filterProjects(List<ProjectListData> list, String query) {
        query = query.toLowerCase();

        final List<ProjectListData> filteredList = new ArrayList<ProjectListData>();
        for (ProjectListData project : list) {
            final String text = project.getName().toLowerCase();
            if (query.length() > 1) {
                if (text.contains(query)) {
                    filteredList.add(project);
                }
            } else {
                if (text.startsWith(query)) {
                    filteredList.add(project);
                } else if (text.contains(query)) {
                    filteredList.add(project);
                }
            }
        }
        return filteredList;
    }

    private ProjectListData createProject(String name, String path, String id) {
        return new ProjectListData(name, path, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);
        // The request is asynchronous; its success callback later fills fl_adplaceholder.
        loadNativeAd();
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(backListener);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initContainer();
        // Must be ready here because onResume, which follows onCreate, inflates every project row
        // with it.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initImageLoader();
        searchInput = (EditText) findViewById(R.id.inputSearch);
        defaultBar = (RelativeLayout) findViewById(R.id.rv1);
        searchBar = (LinearLayout) findViewById(R.id.llRemove);
        searchButton = (ImageView) findViewById(R.id.btn_search);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        // Starts in normal mode: the title bar is shown and the search bar stays hidden until the
        // search button is tapped.
        defaultBar.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.GONE);
    }

    private void initContainer() {
        container = (LinearLayout) findViewById(R.id.ll_container);
    }

    /**
     * Registers each child view with the ad view, fills the text fields, shows only the first
     * image if there is any, and hides the logo with INVISIBLE, which keeps its space, when none
     * is supplied. setNativeAd comes after all views are registered and filled. The casts assume
     * these layout ids are TextView and ImageView.
     */
    private void bindNativeAd(NativeContentAd nativeAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

        List<NativeAd.Image> images = nativeAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logo = nativeAd.getLogo();

        if (logo == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * True when the value has no fractional part; infinities equal their own floor, so they are
     * excluded explicitly, and NaN fails the first test. Example: 2.0 gives true, 2.25 gives
     * false.
     */
    public static boolean isWholeNumber(double value) {
        return (value == Math.floor(value)) && !Double.isInfinite(value);
    }

    /**
     * Rescans the disk, then copies each scanned entry into a fresh ProjectListData with the same
     * name, path and id plus its image files. Always returns true.
     */
    private Boolean loadProjects() {
        projects = new ArrayList<ProjectListData>();
        projects.clear();
        scanProjects();
        for (ProjectListData data : allProjects) {
            ProjectListData project = createProject(data.getName(), data.getPath(), data.getId());
            project.setFiles(loadFiles(project));
            projects.add(project);
        }
        return true;
    }

    /**
     * Takes the project folder's direct entries whose names end in "jpg" (no dot is required) and
     * wraps each with its name, absolute path and the project folder. A missing folder yields an
     * empty list; order is whatever File.list returns.
     */
    private List<FileListData> loadFiles(ProjectListData data) {
        List<FileListData> files = new ArrayList<FileListData>();
        files.clear();
        File path = new File(data.getPath());
        if (path.exists()) {
            String[] list = path.list();
            for (String fileName : list) {
                File f = new File(data.getPath() + "/" + fileName);
                if (f.getName().endsWith("jpg")) {
                    FileListData fileItem = new FileListData(f.getName(), f.getAbsolutePath(), data.getPath());
                    files.add(fileItem);
                }
            }
        }
        return files;
    }

    /**
     * Each entry of the app folder that is a non-empty directory becomes a project named after the
     * folder. Its id is its last-modified time in milliseconds, written as text. Any other entry,
     * whether a plain file or an empty folder, is deleted. If the app folder is absent,
     * allProjects stays empty.
     */
    private void scanProjects() {
        String appFolderName = getResources().getString(R.string.app_folder_name);
        String destinationFolderPath = Environment.getExternalStorageDirectory().getPath() + "/" + appFolderName;
        allProjects = new ArrayList<ProjectListData>();
        allProjects.clear();
        File file = new File(destinationFolderPath);
        if (file.exists()) {
            String[] list = file.list();
            for (String folder : list) {

                File projectFile = new File(destinationFolderPath + "/" + folder);
                if (projectFile.isDirectory() && projectFile.listFiles().length != 0) {
                    ProjectListData projectListData = new ProjectListData();
                    projectListData.setName(folder);
                    projectListData.setPath(projectFile.getPath());
                    projectListData.setId(String.valueOf(projectFile.lastModified()));
                    allProjects.add(projectListData);
                } else {
                    projectFile.delete();
                }
            }
            // Newest projects first
            Collections.sort(allProjects, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByModified((ProjectListData) o1, (ProjectListData) o2);
                }

                public int compareByModified(ProjectListData o1, ProjectListData o2) {
                    // Putting o2 first reverses the order. The ids are compared as text, so for
                    // timestamps with the same number of digits the later one sorts first, e.g.
                    // "1600000000000" before "1500000000000".
                    return o2.getId().compareTo(o1.getId());
                }
            });
        }
    }

    /**
     * Applies this config to the instance returned by ImageLoader.getInstance(), the same call MyApplication
     * configures at startup. It runs again on every onCreate of this screen.
     */
    private void initImageLoader() {

        // Rounded corners of radius 20 and RGB_565 bitmaps, which use two bytes per pixel instead
        // of four, become the default for every image this loader shows.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory()
                        .cacheOnDisc()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new RoundedBitmapDisplayer(20))
                        .build())
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * All loading happens here rather than in onCreate, so every return to this screen shows a
     * fresh scan. Both the stacked rows and the gvList adapter are rebuilt, and the search
     * listeners are attached here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadProjects();
        // Drops the rows from the previous resume before they are rebuilt from the new scan.
        container.removeAllViews();
        for (ProjectListData data : projects) {
            currentHolder = new ProjectViewHolder();
            itemView = inflater.inflate(R.layout.row_myproj_list, null);
            List<FileListData> listData = data.getFiles();
            // Rows of four thumbnails, rounded up
            double exactRows = listData.size() / 4.0;
            Log.e("", " == size ==" + listData.size());
            int rowCount = 0;
            // Example: 6 files give 1.5, not whole, so 2 rows; 8 give 2.0, so 2 rows; 0 files give
            // 0 rows and a zero-height grid.
            if (isWholeNumber(exactRows)) {
                rowCount = (int) exactRows;
            } else {
                rowCount = (int) (exactRows + 1.0);
            }
            Log.e("", "size of all" + rowCount);
            // Each row gets 88 dp, so 2 rows make 176 dp, converted to pixels and set as the
            // grid's fixed height rather than letting it wrap its content.
            int size = rowCount * 88;
            Log.e("", "dp To Pixel " + DpConverter.dpToPixel(size));
            int gridHeightPx = DpConverter.dpToPixel(size);
            Log.e("", " == height == " + rowCount * 190);
            currentHolder.imageGrid = (GridView) itemView.findViewById(R.id.gvImageList);
            currentHolder.imageGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, gridHeightPx));
            projectAdapter = new FileListAdapter(this, listData);
            currentHolder.imageGrid.setAdapter(projectAdapter);
            projectAdapter.notifyDataSetChanged();
            currentHolder.imageGrid.invalidateViews();
            currentHolder.projectContainer = (LinearLayout) itemView.findViewById(R.id.llProjectList);
            currentHolder.titleView = (TextView) itemView.findViewById(R.id.tvMyProjectTitle);
            currentHolder.deleteButton = (ImageView) itemView.findViewById(R.id.btnDelete);
            // Tag chain for the shared delete listener: the button's tag holds the row view, and
            // the row view's tag holds its project.
            itemView.setTag(data);
            currentHolder.deleteButton.setTag(itemView);
            currentHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    View view = (View) v.getTag();
                                    ProjectListData data = (ProjectListData) view.getTag();
                                    // Removes the project from disk and from the lists first,
                                    // which also refreshes gvList, and then removes its row from
                                    // the container.
                                    deleteProject(data);
                                    Toast.makeText(getApplicationContext(), "Delete successfully..", Toast.LENGTH_SHORT).show();
                                    container.removeView(view);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setMessage("Delete this snaps?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
            });
            currentHolder.titleView.setText(data.getName());
            container.addView(itemView);
            projectCount++;
        }
        // A second view of the same projects: gvList, through ProjectListAdapter, is what the
        // search filters, while the stacked rows above are not filtered.
        gridView = (GridView) findViewById(R.id.gvList);
        listAdapter = new ProjectListAdapter(this, imageLoader, projects);
        gridView.setAdapter(listAdapter);
        Log.i("jj", "onResume: 101" + projects.size());

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBar.setVisibility(View.VISIBLE);
                defaultBar.setVisibility(View.GONE);
                searchInput.requestFocus();
                // Forces the keyboard open for the focused search field; as a toggle, a repeated
                // call would hide it again.
                inputMethodManager.toggleSoftInputFromWindow(
                        searchInput.getApplicationWindowToken(),
                        InputMethodManager.SHOW_FORCED, 0);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBar.setVisibility(View.GONE);
                defaultBar.setVisibility(View.VISIBLE);
                // Restores the full list before clearing the text; the clear then fires
                // onTextChanged with empty text, which sets a new adapter over projects.
                listAdapter.updateProjects(projects);
                searchInput.setText("");
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tests the field's current text for emptiness and filters with s; both hold the
                // same text when this runs.
                if (searchInput.getText().length() > 0) {
                    if (projects.size() > 0) {
                        List<ProjectListData> filteredList = filterProjects(projects, s.toString());
                        listAdapter.updateProjects(filteredList);
                    } else {
                        // With no projects, typing shows a toast and hides gvList instead of
                        // filtering.
                        Toast.makeText(Home.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                        gridView.setVisibility(View.GONE);
                    }
                } else {
                    // Empty text sets a new adapter over the full list rather than calling
                    // updateProjects.
                    listAdapter = new ProjectListAdapter(Home.this, imageLoader, projects);
                    gridView.setAdapter(listAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Starts ShareSnapActivity with the image path, its position and the project name as extras;
     * fromlist is always false from this screen.
     */
    public void openShareSnap(String imgpath, String projectName, int position) {
        Intent intent = new Intent(this, ShareSnapActivity.class);
        intent.putExtra("imgpath", imgpath);
        intent.putExtra("pos", position);
        intent.putExtra("projname", projectName);
        intent.putExtra("fromlist", false);
        startActivity(intent);
    }

    /**
     * Holds one row's views while onResume wires them; a new one is created per row and is not
     * stored on the view.
     */
    class ProjectViewHolder {
        LinearLayout projectContainer;
        ImageView deleteButton;
        TextView titleView;
        GridView imageGrid;
    }

    /**
     * Rebuilds the folder path from the project's name under the app folder, which matches the
     * path scanProjects stored. If search is open, it is closed and the keyboard hidden, and
     * gvList is reset to the remaining projects.
     */
    public void deleteProject(ProjectListData project) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + project.getName());
        allProjects.remove(project);
        if (file.exists()) {
            deleteRecursive(file);
        }
        projects.remove(project);
        if (searchBar.getVisibility() == View.VISIBLE) {
            searchBar.setVisibility(View.GONE);
            defaultBar.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        listAdapter.updateProjects(projects);
    }

    /**
     * Depth-first, so children are removed before their directory, since File.delete fails on a
     * non-empty directory. The first child that fails stops the walk and returns false, leaving
     * the rest in place. Each entry that reaches the delete call, file or directory, is announced
     * to the media scanner.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                boolean result = deleteRecursive(new File(fileOrDirectory, child));
                if (!result) {
                    return false;
                }
            }
        }

        Boolean result = fileOrDirectory.delete();
        // Let the media scanner drop the deleted entry
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri fileContentUri = Uri.fromFile(fileOrDirectory);
        mediaScanIntent.setData(fileContentUri);
        sendBroadcast(mediaScanIntent);
        return result;
    }

    /**
     * Back first leaves search mode, restoring the full list and hiding the keyboard; only a press
     * with search closed leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (searchBar.getVisibility() == View.VISIBLE) {
            searchBar.setVisibility(View.GONE);
            defaultBar.setVisibility(View.VISIBLE);
            listAdapter.updateProjects(projects);
            searchInput.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Requests one native content ad with the unit id from resources. On success the inflated
     * small ad layout replaces anything in fl_adplaceholder, and the placeholder is made visible.
     * On failure only the error code is logged and the placeholder keeps its layout state.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(Home.this, Home.this.getString(R.string.admob_native_advance));

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd nativeAd) {
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder);
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content_small, null);
                // Fill the ad view with the ad's text and images.
                bindNativeAd(nativeAd, adView);

                // Add the Ad view into the ad container.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                frameLayout.setVisibility(View.VISIBLE);
            }
        });
        // Video assets in the ad start with sound on.
        VideoOptions adOptions = new VideoOptions.Builder().setStartMuted(false).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(adOptions).build());
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("rina", "Failed to load native ad:: " + errorCode);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }
}
