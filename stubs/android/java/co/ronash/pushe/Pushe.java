/*
 * Stand-in for the Pushe push-notification service, which can't be had here: it only lets the app
 * run. It sends and receives nothing; its id is one made for this install and kept.
 */
package co.ronash.pushe;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Pushe {

    public static void initialize(Context context, boolean showDialog) {
        getPusheId(context);
    }

    public static String getPusheId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushe", Context.MODE_PRIVATE);
        String id = prefs.getString("id", "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return id;
    }
}
