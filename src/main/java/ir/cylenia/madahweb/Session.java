/*
 * Keeps one JSON string under the single key "Json" in the app's default shared preferences.
 * getJson returns an empty string until setJson has run, and commit writes synchronously.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Session {
    private SharedPreferences prefs;

    public Session(Context cntx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
    }

    public void setJson(String json) {
        prefs.edit().putString("Json", json).commit();
    }

    public String getJson() {
        return prefs.getString("Json", "");
    }
}
