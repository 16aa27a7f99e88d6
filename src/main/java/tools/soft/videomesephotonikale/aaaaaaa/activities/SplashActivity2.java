/*
 * Splash screen that shows a three-column grid of promoted apps, a native ad and an interstitial
 * ad, and routes the user onward. On create it copies the ffmpeg asset into the app's data
 * directory and marks it executable, sets up the grid and, from Android M, asks for storage
 * permissions. While resumed, a connectivity receiver built with this activity is registered.
 * onNetworkChange picks a live path (fetch apps and native ad, hide the banner) or an offline path
 * (cached JSON, show the banner). Fetched lists arrive through onAppsLoaded and live in static
 * SplashConfig fields that other screens also read.
 */
package tools.soft.videomesephotonikale.aaaaaaa.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import com.cymevik.tablayout.FileMover;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.aaaaaaa.adapter.AppListAdapter;
import tools.soft.videomesephotonikale.aaaaaaa.config.SplashConfig;
import tools.soft.videomesephotonikale.aaaaaaa.model.AppItem;
import tools.soft.videomesephotonikale.aaaaaaa.loader.AppLinkLoader;
import tools.soft.videomesephotonikale.aaaaaaa.receiver.NetworkChangeReceiver;
import tools.soft.videomesephotonikale.activity.Home;
import tools.soft.videomesephotonikale.gallery.SelectVideoFileActivity;

public class SplashActivity2 extends Activity implements View.OnClickListener, AppLinkLoader.AppLinkCallback {

    /**
     * Recreated on every onResume and unregistered in onPause, so it is registered only while the
     * activity is in the foreground.
     */
    private NetworkChangeReceiver networkReceiver;
    private AppLinkLoader appLinkLoader;
    private AppListAdapter adapter;
    private SplashConfig config;

    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;


    /**
     * Fallback banner: made visible on the offline path and invisible on the online path of
     * onNetworkChange.
     */
    private ImageView bannerImage;

    /**
     * Replaced by each loadNativeAd call; the load listener reads this field, so it works on the
     * most recently created ad.
     */
    private NativeAd nativeAd;
    /**
     * Host for the inflated native ad layout; it is emptied before each newly loaded ad is added,
     * so it holds one ad unit at a time.
     */
    private LinearLayout adContainer;

    private LinearLayout nativeAdView;
    private InterstitialAd interstitialAd;

    //FFMPEG
    public static String[] binaryNames = {"ffmpeg"};

    /**
     * Builds a new adapter on every call instead of updating the old one, so the grid shows
     * exactly the given list. It also makes the grid visible.
     */
    private void showApps(ArrayList<AppItem> appItems) {
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new AppListAdapter(this, appItems);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called once from onCreate, before onResume can lead to any showApps call.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Span count 3, vertical, not reversed. It must be set before showApps,
        // which only swaps the adapter.
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Passes this activity, which implements AppLinkCallback, so the fetched list comes back
     * through onAppsLoaded.
     */
    private void openAppLink() {
        appLinkLoader.loadApps(this, "/app_link/tools_splash_second/", false);
    }

    /**
     * Offline path: rebuilds the grid from the JSON string saved under key splash_json2. ac_link
     * and privacy_link overwrite the static SplashConfig links only when non-empty, so an earlier
     * value survives a blank one. An empty saved string does nothing.
     */
    private void loadCachedSplash() {
        String cacheApps = SplashConfig.getSavedString(this, "splash_json2");
        if (!TextUtils.isEmpty(cacheApps)) {
            try {
                JSONObject jsonObject = new JSONObject(cacheApps);

                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    SplashConfig.acLink = jsonObject.optString("ac_link");
                }

                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    SplashConfig.privacyLink = jsonObject.optString("privacy_link");
                }

                // Unlike optString above, getJSONArray throws if data is absent or not an array.
                // The JSONException is only logged, and the links already copied stay set. An
                // empty array also leaves the grid unchanged.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    showApps(appLinkLoader.parseApps(jsonArray));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cache results (isCache true) only refresh SplashConfig.cachedApps and never touch the grid.
     * Live results replace splashApps and are shown at once. A null list is stored as an empty
     * list, so later reads such as splashApps.size() in onNetworkChange get a list.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppItem> appItems, boolean isCache) {
        if (isCache) {
            if (appItems != null) {
                SplashConfig.cachedApps = appItems;
            } else {
                SplashConfig.cachedApps = new ArrayList<>();
            }
        } else {
            if (appItems != null) {
                SplashConfig.splashApps = appItems;
            } else {
                SplashConfig.splashApps = new ArrayList<>();
            }
            showApps(SplashConfig.splashApps);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting them once content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash2);


        //FFMPEG
        copyFfmpegBinary();

        appLinkLoader = new AppLinkLoader();
        config = SplashConfig.getInstance(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_splash_apps);
        bannerImage = (ImageView) findViewById(R.id.banner);

        adContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        setupRecyclerView();

        // Runtime permission dialogs exist only from Android M (API 23); older versions grant
        // these permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }
    }

    /**
     * Adds the permission to the list only when it is not yet granted, and then returns whether
     * the system would show a rationale for it. It returns true when the permission is granted or
     * below M. So false means "missing, no rationale due", as on a first request or after the user
     * chose not to be asked again.
     */
    private boolean addMissingPermission(List<String> permissions, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        return true;
    }

    /**
     * Asks for every missing storage permission in one dialog under request code 124, which
     * onRequestPermissionsResult handles.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> dialogTitle = new ArrayList();
            List<String> permissions = new ArrayList();

            if (!addMissingPermission(permissions, READ_EXTERNAL_STORAGE)) {
                dialogTitle.add("Read Storage");
            }

            if (!addMissingPermission(permissions, WRITE_EXTERNAL_STORAGE)) {
                dialogTitle.add("Read Storage");
            }

            // An empty list means both permissions are already granted, so only a debug line is
            // logged.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 124);
            } else {
                Log.d("ABSOLUTE", "c");
            }
        }
    }

    /**
     * Dispatches on the request code that was used when asking. 124 is the startup storage pair
     * and 1001 is read access for sharing the banner. Any other code goes to the superclass.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 124:
                Map<String, Integer> perms = new HashMap<String, Integer>();

                // Both entries start as granted. A permission absent
                // from the result arrays therefore counts as granted, and only an explicit result
                // overrides it.
                perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // If the dialog is interrupted, both arrays arrive empty, so both defaults stay
                // granted and the activity keeps running.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // If either permission is denied, a long toast is shown and the activity finishes.
                // The request is only made on M and later, so the else-if branch is the one taken
                // on denial.
                if (perms.get(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.d("ABSOLUTE", "d");
                    return;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                } else {
                    return;
                }
            case 1001:
                // Reads grantResults[0], so it relies on a one-permission request with a non-empty
                // result. On denial it asks again under 1001 only while read access is still
                // missing.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareBanner();
                }else{
                    if (checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[] {READ_EXTERNAL_STORAGE}, 1001);
                    }
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Writes the bundled banner as image.png in the external cache directory, replacing any
     * earlier copy. It then opens a chooser with that image as the stream and a store page link
     * built from getPackageName() as text. A write failure is rethrown unchecked, so no share
     * starts.
     */
    private void shareBanner() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/image.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Registration here pairs with the unregister in onPause. A new InterstitialAd is built on
     * every resume and a load is requested on it, so an ad loaded before the pause is replaced.
     */
    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        initInterstitialAd(this);
        loadInterstitialAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Starts an asynchronous native ad request with the placement id from string resource
     * native_fb; nothing appears until onAdLoaded runs. Errors, clicks and impressions are
     * ignored, so a failed load leaves the container as it was.
     */
    public void loadNativeAd() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                // Create native UI using the ad metadata.
                LayoutInflater inflater = LayoutInflater.from(SplashActivity2.this);
                // Inflated with adContainer as parent only for layout params and not attached
                // (false), because it is added by hand after the container is cleared.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit, adContainer, false);
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }

                adContainer.addView(nativeAdView);

                // Set the Text.
                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Load the Icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                // Show the ad media.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity2.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Only the title and the call-to-action button are listed as clickable;
                // registerViewForInteraction gets the whole container plus this list.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                nativeAd.registerViewForInteraction(adContainer, clickableViews);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        nativeAd.loadAd();
    }

    /**
     * Online: starts a fetch, loads a native ad and hides the banner, then shows any splashApps
     * held from an earlier fetch. If none are held, openAppLink is called a second time. Offline:
     * rebuilds the grid from cache and shows the banner. SplashConfig.isOnline decides the path.
     */
    public void onNetworkChange() {
        if (SplashConfig.isOnline(this)) {
            openAppLink();
            loadNativeAd();

            bannerImage.setVisibility(View.INVISIBLE);

            if (SplashConfig.splashApps.size() > 0) {
                showApps(SplashConfig.splashApps);
            } else {
                openAppLink();
            }
        } else {
            loadCachedSplash();

            bannerImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new interstitial with the placement id from string resource fb_inter. Every
     * listener callback is empty, so load errors and dismissals cause no action.
     */
    private void initInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });
    }

    /**
     * Skips the request when this instance already holds a loaded ad, so the same ad is not
     * fetched twice.
     */
    private void loadInterstitialAd() {
        if (interstitialAd != null) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    /**
     * Shows the ad only once it has finished loading; otherwise the call does nothing, so callers
     * need not check first.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Starts the target screen first and then shows the interstitial over it, if one is ready.
     * onActivityResult handles neither request code 101 nor 111, so those results are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_Creation:
                startActivityForResult(new Intent(this, Home.class), 101);
                showInterstitialAd();
                break;
            case R.id.ll_Start:
                startActivityForResult(new Intent(this, SelectVideoFileActivity.class), 111);
                showInterstitialAd();
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(this, WebActivity.class));
                break;
        }
    }


    /**
     * Acts only on RESULT_OK. Code 1010 comes from the exit screen opened in onBackPressed: this
     * activity finishes, and passes RESULT_OK to its own caller only when the result carries
     * isExit true. Code 3 just finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    finish();
                    break;
                case 1010:
                    if (data != null && data.getBooleanExtra("isExit", false)) {
                        setResult(RESULT_OK);
                    }
                    finish();
                    break;
            }
        }
    }

    /**
     * Back never finishes directly. It opens ExitActivity and leaves the choice to its result,
     * handled under code 1010.
     */
    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitActivity.class), 1010);
    }

    //FFMPEG
    public void copyFfmpegBinary() {
        // Copies the ffmpeg asset only when the target file does not exist yet, so an existing
        // copy is never replaced. A failed copy is only logged.
        if (new File("/data/data/tools.soft.videomesephotonikale/ffmpeg").exists()) {
        } else {
            try {
                new FileMover(getAssets().open(binaryNames[0]), "/data/data/tools.soft.videomesephotonikale/" + binaryNames[0]).copy();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // chmod 755 runs on every call, even when the copy was skipped, so the file is marked
        // executable each time. waitFor lets the mode change finish before destroy releases the
        // process.
        try {
            final java.lang.Process process = new ProcessBuilder("/system/bin/chmod", "755", "/data/data/tools.soft.videomesephotonikale/ffmpeg")
                    .start();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
