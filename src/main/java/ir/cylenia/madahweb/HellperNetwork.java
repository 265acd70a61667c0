/*
 * Sorts the active connection into WIFI, MOBILE or DISCONNECTED, and offers hasNetwork as a yes/no
 * check that also warns the user. The list screens call hasNetwork before they ask for another
 * page.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HellperNetwork {
    public static final int WIFI = 1;
    public static final int MOBILE = 2;
    public static final int DISCONNECTED = 0;

    /**
     * Returns WIFI for connected Wi-Fi and WiMAX, MOBILE for mobile data, and DISCONNECTED otherwise,
     * including when there is no active network and the null info throws.
     */
    private static int readNetworkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        try {
            boolean isConnected = activeNetwork.isConnected();
            int type = activeNetwork.getType();
            if (isConnected) {
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return WIFI;
                }
                if (type == ConnectivityManager.TYPE_WIMAX) {
                    return WIFI;
                }
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    return MOBILE;
                }
            }
            // A connected network of any other type, such as Ethernet, also counts as DISCONNECTED
            // here.
            return DISCONNECTED;
        } catch (Exception exc) {}
        return DISCONNECTED;
    }

    /**
     * Returns false and shows an error alert through MD.ShowAlert when readNetworkStatus reports
     * DISCONNECTED, so callers need a context that can show that alert; any other status returns
     * true without a message.
     */
    public static boolean hasNetwork(Context context) {
        if (readNetworkStatus(context) == DISCONNECTED) {
            MD.ShowAlert(context,"اتصال اینترنت","اتصال شما به اینترنت قطع شده است . لطفا ابتدا اینترنت خود را وصل کنید",MD.enmAlertType.Error);
            return false;
        }
            return true;
    }

}
