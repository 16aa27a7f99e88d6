/*
 * Reports whether the device has a mobile or Wi-Fi connection, counting one that is still
 * connecting, and holds static selection and loading fields that other code shares.
 */
package tools.soft.videomesephotonikale.gallery.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class NetworkUtils {

    public static ArrayList<String> selectedNames = null;
    public static ArrayList<Integer> selectedIds = new ArrayList<>();

    public static boolean loading = false;

    /**
     * Check internet connection availability.
     */
    public static boolean isNetworkAvailable(Context context) {

        // Starts false, so a null ConnectivityManager or any exception while querying yields false
        // after the stack trace is printed.
        boolean networkAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Mobile is tested first, and Wi-Fi only matters when mobile is absent or down;
                // either one being connected or connecting is enough.
                if (mobileInfo != null && mobileInfo.isConnectedOrConnecting())
                    networkAvailable = true;
                else if (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                    networkAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return networkAvailable;
    }
}
