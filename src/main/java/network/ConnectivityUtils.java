/*
 * Static helper that reports whether an active network is connected before logos are fetched.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state for the logo scan, which loads logos from the internet. */
public final class ConnectivityUtils
{
    private ConnectivityUtils() {}

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as not connected.
        NetworkInfo info = null == cm ? null : cm.getActiveNetworkInfo();
        return null != info && info.isConnected();
    }
}
