/*
 * Reads old login history from one shared preferences file, where each app's records are kept as a
 * JSON list under key_history followed by that app's package name. One synchronized instance
 * serves the process, and getAllHistory scans every key and merges the lists that match.
 */
package com.zalvono.sylib.history;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Login history of the old history library: one list per app package, kept as JSON in preferences.
 */
public class ShareHistoryManager {
    private static final String PREF_FILE_NAME = "share_login_history.pref";
    private static final String KEY_HISTORY = "key_history";
    private static ShareHistoryManager sInstance;

    private final SharedPreferences mPref;
    private final String mPackageName;

    private ShareHistoryManager(Context context, String packageName) {
        // Uses the application context, so the long-lived instance keeps no activity alive.
        mPref = context.getApplicationContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        mPackageName = packageName;
    }

    /**
     * The first call fixes the context and package name; later calls return that instance and
     * ignore their arguments.
     */
    public static synchronized ShareHistoryManager getInstance(Context context, String packageName) {
        if (sInstance == null) {
            sInstance = new ShareHistoryManager(context, packageName);
        }
        return sInstance;
    }

    /**
     * @param includeAllApps also return the records that other apps saved
     */
    public synchronized List<HistoryRecord> getAllHistory(boolean includeAllApps) {
        List<HistoryRecord> records = new ArrayList<>();
        for (String key : mPref.getAll().keySet()) {
            // With includeAllApps, every key that starts with key_history matches, this app's own
            // key included, so each list is read once; for example, key_historyapp.a and
            // key_historyapp.b are both merged.
            if (key.equals(KEY_HISTORY + mPackageName) || (includeAllApps && key.startsWith(KEY_HISTORY))) {
                List<HistoryRecord> saved = new Gson().fromJson(mPref.getString(key, "[]"),
                        new TypeToken<List<HistoryRecord>>() {}.getType());
                // Gson returns null for empty input, so saved is checked before its records are
                // added.
                if (saved != null) {
                    records.addAll(saved);
                }
            }
        }
        return records;
    }
}
