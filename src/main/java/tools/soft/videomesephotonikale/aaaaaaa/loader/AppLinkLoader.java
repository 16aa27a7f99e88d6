package tools.soft.videomesephotonikale.aaaaaaa.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.aaaaaaa.config.SplashConfig;
import tools.soft.videomesephotonikale.aaaaaaa.model.AppItem;

/**
 * Fetches app links from the app-link server, whose base address is R.string.app_link_server.
 * The answer is {"ac_link": ..., "privacy_link": ..., "data": [{"name", "icon", "link"}, ...]}.
 */
public class AppLinkLoader {

    public interface AppLinkCallback {
        /**
         * Called on the main thread with the parsed "data" array, or null when the fetch or the
         * parse failed.
         */
        void onAppsLoaded(ArrayList<AppItem> appItems, boolean isCache);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fetches the server's base address plus path on a new thread. The callback must be a
     * Context (the calling activity), which gives the address and the preferences. A parsed
     * answer is saved under "splash_json2", and its non-empty "ac_link" and "privacy_link"
     * replace SplashConfig's links before the callback runs. isCache is passed on unchanged.
     */
    public void loadApps(final AppLinkCallback callback, String path, final boolean isCache) {
        final Context context = ((Context) callback).getApplicationContext();
        final String address = context.getString(R.string.app_link_server) + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppItem> appItems = null;
                try {
                    String json = fetch(address);
                    JSONObject jsonObject = new JSONObject(json);
                    SplashConfig.saveString(context, "splash_json2", json);

                    if (!TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                        SplashConfig.acLink = jsonObject.optString("ac_link");
                    }
                    if (!TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                        SplashConfig.privacyLink = jsonObject.optString("privacy_link");
                    }

                    appItems = parseApps(jsonObject.getJSONArray("data"));
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

                final ArrayList<AppItem> result = appItems;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAppsLoaded(result, isCache);
                    }
                });
            }
        }).start();
    }

    /**
     * One AppItem per element, in order, from its "name", "icon" and "link" (empty when missing).
     */
    public ArrayList<AppItem> parseApps(JSONArray jsonArray) throws JSONException {
        ArrayList<AppItem> appItems = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            appItems.add(new AppItem(item.optString("name"), item.optString("icon"), item.optString("link")));
        }
        return appItems;
    }

    /**
     * Reads the whole body as UTF-8. An HTTP error status throws IOException.
     */
    private static String fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
