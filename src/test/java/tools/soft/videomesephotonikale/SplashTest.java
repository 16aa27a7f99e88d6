/*
 * Robolectric tests of the splash screens: the launcher's hand-off to SplashActivity2, its Start
 * and Creation buttons, the exit dialog, the privacy page, the ffmpeg asset copy, denied storage
 * permission, and the app grid filled from a server or a saved JSON cache. setUp runs before every
 * test to reset SplashConfig's static fields and grant storage, so one test's state cannot leak
 * into the next. Network tests combine three steps. serve binds a local HttpServer on the port
 * named by the app_link_server string, and online switches the connectivity shadows. networkChange
 * then broadcasts the change, and settle waits until the loader threads have finished.
 */
package tools.soft.videomesephotonikale;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import tools.soft.videomesephotonikale.aaaaaaa.activities.*;
import tools.soft.videomesephotonikale.aaaaaaa.config.SplashConfig;
import tools.soft.videomesephotonikale.aaaaaaa.loader.AppLinkLoader;
import tools.soft.videomesephotonikale.activity.Home;
import tools.soft.videomesephotonikale.gallery.SelectVideoFileActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * One app entry; JSON wraps two copies, named One and Two, with both links, so a full fetch
     * gives a grid of two items.
     */
    private static final String APP = "{\"name\":\"One\",\"icon\":\"\",\"link\":\"http://one\"}";
    private static final String JSON = "{\"ac_link\":\"http://ac/1\",\"privacy_link\":\"http://127.0.0.1/p.html\","
            + "\"data\":[" + APP + "," + APP.replace("One", "Two") + "]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private HttpServer server;
    /**
     * The server's handler thread reads this while the test thread may change it; null makes the
     * handler answer 500.
     */
    private volatile String body;
    /**
     * Keyed by network type, with -1 for the active network, and captured in setUp so that
     * online(true) restores exactly what Robolectric started with.
     */
    private final Map<Integer, NetworkInfo> networks = new HashMap<>();

    @Before
    public void setUp() {
        networks.put(-1, cm.getActiveNetworkInfo());
        networks.put(ConnectivityManager.TYPE_MOBILE, cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        networks.put(ConnectivityManager.TYPE_WIFI, cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // These static fields may still hold values from an earlier test in the same sandbox.
        SplashConfig.acLink = null;
        SplashConfig.privacyLink = null;
        SplashConfig.splashApps = new ArrayList<>();
        SplashConfig.cachedApps = new ArrayList<>();
    }

    @After
    public void tearDown() {
        // A delay of 0 releases the port at once for the next test's serve.
        if (server != null) server.stop(0);
    }

    /** Serves body (or 500 while it is null) at the app-link server's address. */
    private void serve(String json) throws Exception {
        body = json;
        // The port is taken from the app's own server URL, so the app's requests reach this server
        // on 127.0.0.1.
        int port = URI.create(app.getString(R.string.app_link_server)).getPort();
        // Binding is retried every 100 ms for up to 20 s, in case the port is still held; after
        // that the BindException is rethrown.
        long end = System.currentTimeMillis() + 20000;
        while (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
        server.createContext("/", ex -> {
            // body is read once, so the status and the bytes always agree even if the test changes
            // body during a request.
            String b = body;
            byte[] bytes = b == null ? new byte[0] : b.getBytes("UTF-8");
            // A length of -1 sends no body, so a null body gives a bare 500 with zero bytes
            // written.
            ex.sendResponseHeaders(b == null ? 500 : 200, b == null ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
    }

    /** Both networks that NetworkUtils asks about down, or back as Robolectric starts them. */
    private void online(boolean up) {
        // Only mobile and Wi-Fi are toggled; passing null makes that type report no network.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, up ? networks.get(type) : null);
        }
        // A null active network is what makes the device count as offline.
        shadowOf(cm).setActiveNetworkInfo(up ? networks.get(-1) : null);
    }

    private SplashActivity2 splash() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(SplashActivity2.class).setup().get();
    }

    private void networkChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling lets the receiver run on the main looper before the test asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(RecyclerView grid) {
        // -1 separates "no adapter yet" from an adapter that is empty.
        return grid.getAdapter() == null ? -1 : grid.getAdapter().getItemCount();
    }

    /** Waits for the condition and for every loader thread to have handed on its answer. */
    private static void settle(Callable<Boolean> cond) throws Exception {
        // Done only when the condition holds and no live thread has a stack frame in a class whose
        // name starts with AppLinkLoader's, which also matches its nested classes. Each check
        // idles the main looper first, and the wait fails after 10 s.
        TestSupport.idleUntil(() -> cond.call() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.stream(t.getStackTrace())
                        .anyMatch(f -> f.getClassName().startsWith(AppLinkLoader.class.getName()))), 10000);
        // One last idle delivers anything a loader posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherStartsSplash2AndClosesOnItsOk() {
        SplashActivity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        IntentForResult next = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(SplashActivity2.class.getName(), next.intent.getComponent().getClassName());
        // A SplashActivity2 built from that exact intent must stay open.
        assertFalse(Robolectric.buildActivity(SplashActivity2.class, next.intent).setup().get().isFinishing());
        // RESULT_CANCELED leaves the launcher open; only RESULT_OK finishes it.
        shadowOf(launcher).receiveResult(next.intent, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(launcher.isFinishing());
        shadowOf(launcher).receiveResult(next.intent, RESULT_OK, null);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void startAndCreationOpenTheirScreens() {
        SplashActivity2 splash = splash();
        splash.findViewById(R.id.ll_Start).performClick();
        assertEquals(SelectVideoFileActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.ll_Creation).performClick();
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineGridFillsFromServerAndIsCached() throws Exception {
        serve(JSON);
        SplashActivity2 splash = splash();
        RecyclerView grid = splash.findViewById(R.id.rv_splash_apps);
        networkChange();
        // Two entries are expected, One and Two from JSON.
        settle(() -> count(grid) == 2);
        // The raw response is saved verbatim under splash_json2.
        assertEquals(JSON, SplashConfig.getSavedString(app, "splash_json2"));
        // While online, the banner is not shown.
        assertNotEquals(View.VISIBLE, splash.findViewById(R.id.banner).getVisibility());
        assertEquals("http://ac/1", SplashConfig.acLink);
        assertEquals("http://127.0.0.1/p.html", SplashConfig.privacyLink);
    }

    @Test
    public void offlineGridFromCacheShowsBanner() {
        // The cache is seeded before the activity is created.
        SplashConfig.saveString(app, "splash_json2", JSON);
        online(false);
        SplashActivity2 splash = splash();
        View banner = splash.findViewById(R.id.banner);
        // Forcing the banner invisible means the later VISIBLE check proves that the offline path
        // showed it.
        banner.setVisibility(View.INVISIBLE);
        networkChange();
        // No settle is needed, because the offline path fills the grid from the cache during
        // networkChange's idle.
        assertEquals(2, count(splash.findViewById(R.id.rv_splash_apps)));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("http://127.0.0.1/p.html", SplashConfig.privacyLink);
    }

    /** Backs out to ExitActivity, presses a button there and hands its result back. */
    private ExitActivity answerExit(SplashActivity2 splash, int button) {
        splash.onBackPressed();
        IntentForResult ask = shadowOf(splash).getNextStartedActivityForResult();
        // The exit screen is opened for a result with request code 1010.
        assertEquals(1010, ask.requestCode);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, ask.intent).setup().get();
        exit.findViewById(button).performClick();
        assertTrue(exit.isFinishing());
        // ExitActivity's result code and intent are handed back as the system would deliver them.
        shadowOf(splash).receiveResult(ask.intent, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        return exit;
    }

    @Test
    public void backAsksExitYesClosesNoStays() {
        SplashActivity2 splash = splash();
        // The No button gives a result other than RESULT_OK, so the splash screen stays open.
        assertNotEquals(RESULT_OK, shadowOf(answerExit(splash, R.id.btn_exit_no)).getResultCode());
        assertFalse(splash.isFinishing());
        ExitActivity yes = answerExit(splash, R.id.btn_exit_yes);
        assertEquals(RESULT_OK, shadowOf(yes).getResultCode());
        assertTrue(shadowOf(yes).getResultIntent().getBooleanExtra("isExit", false));
        assertTrue(splash.isFinishing());
        assertEquals(RESULT_OK, shadowOf(splash).getResultCode());
    }

    @Test
    public void privacyTextOpensThePageOnTheLink() {
        SplashConfig.privacyLink = "http://127.0.0.1/p.html";
        SplashActivity2 splash = splash();
        splash.findViewById(R.id.tv_privacy).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(R.id.wvPrivacyPolicy);
        assertEquals("http://127.0.0.1/p.html", shadowOf(view).getLastLoadedUrl());
        // With checkActivities on, starting an intent that nothing resolves throws. The market:
        // link must therefore be handled without throwing and return true.
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=none"));
    }

    @Test
    public void ffmpegAssetCopiedExecutable() throws Exception {
        // The app's data directory as Robolectric lays it out.
        File ffmpeg = new File("/data/data/tools.soft.videomesephotonikale/ffmpeg");
        // Deleting the file first means that any copy found afterwards was made by this activity's
        // creation.
        ffmpeg.delete();
        assertFalse(ffmpeg.exists());
        SplashActivity2 splash = splash();
        try (InputStream in = splash.getAssets().open("ffmpeg")) {
            assertArrayEquals(com.google.common.io.ByteStreams.toByteArray(in), Files.readAllBytes(ffmpeg.toPath()));
        }
        // rwxr-xr-x is mode 755: executable by everyone, writable only by the owner.
        assertEquals(PosixFilePermissions.fromString("rwxr-xr-x"), Files.getPosixFilePermissions(ffmpeg.toPath()));
    }

    @Test
    public void deniedStorageToastsAndFinishes() {
        // This overrides the grant made in setUp.
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        SplashActivity2 splash = splash();
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(124, asked.requestCode);
        // Every requested permission is answered as denied.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(124, asked.requestedPermissions, denied);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Storage Permissions"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void blankLinksEmptyDataAndServerFailure() throws Exception {
        // ac_link is blank, privacy_link is absent, and data holds one entry.
        serve("{\"ac_link\":\"\",\"data\":[" + APP + "]}");
        SplashConfig.acLink = "old-ac";
        SplashConfig.privacyLink = "old-pp";
        SplashActivity2 splash = splash();
        RecyclerView grid = splash.findViewById(R.id.rv_splash_apps);
        networkChange();
        settle(() -> count(grid) == 1);
        // A blank or missing link leaves the earlier value in place.
        assertEquals("old-ac", SplashConfig.acLink);
        assertEquals("old-pp", SplashConfig.privacyLink);

        // This cache has a blank privacy link and an empty data list.
        String cache = "{\"privacy_link\":\"\",\"data\":[]}";
        SplashConfig.saveString(app, "splash_json2", cache);
        RecyclerView.Adapter<?> shown = grid.getAdapter();
        online(false);
        networkChange();
        // Offline with no cached apps, the adapter already shown is kept rather than replaced.
        assertSame(shown, grid.getAdapter());
        assertEquals("old-ac", SplashConfig.acLink);
        assertEquals("old-pp", SplashConfig.privacyLink);

        // From here the server answers 500.
        body = null;
        online(true);
        networkChange();
        // A server failure empties the grid and splashApps, but the saved cache is left unchanged.
        settle(() -> count(grid) == 0);
        assertTrue(SplashConfig.splashApps.isEmpty());
        assertEquals(cache, SplashConfig.getSavedString(app, "splash_json2"));
    }
}
