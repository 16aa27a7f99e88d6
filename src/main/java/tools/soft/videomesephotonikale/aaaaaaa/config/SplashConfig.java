package tools.soft.videomesephotonikale.aaaaaaa.config;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import tools.soft.videomesephotonikale.aaaaaaa.model.AppItem;
import tools.soft.videomesephotonikale.gallery.util.NetworkUtils;

/**
 * Process-wide splash state: the links and app lists from the app-link server, and the saved
 * answers in the app's default preferences.
 */
public class SplashConfig {

    private static SplashConfig instance;

    /**
     * Both links stay null until an app-link answer (fresh or cached) has a non-empty value.
     */
    public static String acLink;
    public static String privacyLink;

    /**
     * Never null; both start empty.
     */
    public static ArrayList<AppItem> splashApps = new ArrayList<>();
    public static ArrayList<AppItem> cachedApps = new ArrayList<>();

    private SplashConfig() {
    }

    /**
     * The same instance for every call. It holds no state of its own; the fields are static.
     */
    public static synchronized SplashConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SplashConfig();
        }
        return instance;
    }

    /**
     * Returns the value saved under key, or null when there is none.
     */
    public static String getSavedString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * True when the mobile or wifi network is connected or connecting.
     */
    public static boolean isOnline(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
