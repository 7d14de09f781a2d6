/*
 * Reports the current network state as one int taken from ConnectivityManager's active network.
 */
package hh.comlib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HhNetworkUtil {

    // -1无网络，0移动网络(TYPE_MOBILE)，1 WiFi(TYPE_WIFI)，其它为网络类型值
    public static int getNetWorkStates(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected, such as one still connecting, also counts as
        // none.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
