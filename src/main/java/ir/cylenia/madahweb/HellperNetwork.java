package ir.cylenia.madahweb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active connection and reports whether any is usable.
 */
public class HellperNetwork {
    public static final int WIFI = 1;
    public static final int MOBILE = 2;
    public static final int DISCONNECTED = 0;

    /**
     * Returns WIFI for connected types 1 and 6, MOBILE for type 0, and DISCONNECTED otherwise,
     * including when there is no active network and the null info throws.
     */
    private static int readNetworkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        try {
            boolean isConnected = activeNetwork.isConnected();
            activeNetwork.isConnectedOrConnecting();
            int type = activeNetwork.getType();
            if (isConnected) {
                if (type == 1) {
                    return 1;
                }
                if (type == 6) {
                    return 1;
                }
                if (type == 0) {
                    return 2;
                }
            }
            return 0;
        } catch (Exception exc) {}
        return 0;
    }

    /**
     * Shows an error alert as a side effect whenever it returns false.
     */
    public static boolean hasNetwork(Context context) {
        if (readNetworkStatus(context) == 0) {
            MD.ShowAlert(context,"اتصال اینترنت","اتصال شما به اینترنت قطع شده است . لطفا ابتدا اینترنت خود را وصل کنید",MD.enmAlertType.Error);
            return false;
        }
            return true;
    }

}
