/*
 * Turns the connection that ConnectivityManager reports as active into a short label for reports.
 */
package com.g.is;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * "wifi", "mobile", another transport name in lower case, or "none" (also for a null context).
     */
    public static String getNetWorkType(Context context) {
        // Any exception, such as a null context or a null service, is caught and gives "none"
        // instead of propagating.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is still connecting also counts as "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                    : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "none";
        }
    }
}
