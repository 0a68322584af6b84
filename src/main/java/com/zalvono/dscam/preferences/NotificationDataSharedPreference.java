/*
 * Stores notification bookkeeping in the notification_pref SharedPreferences file. It holds sets
 * of deleted and read notification IDs, an unviewed count, and a list of existing notification
 * IDs. The deleted and read sets share private helpers that convert integers to and from a string
 * set under their own key. The existing-ID list is kept as a Moshi JSON array. Keys are fixed
 * rather than per user, and nothing is cached, so every getter reads preferences afresh and every
 * setter writes with apply().
 */
package com.zalvono.dscam.preferences;

import android.content.SharedPreferences;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.zalvono.dscam.utils.PrefUtils;
import com.zalvono.svslib.core.util.SVSSerializeUtilsKt;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NotificationDataSharedPreference {
    private final String NOTI_DEL_KEYS = "delete_ids";
    private final String NOTI_READ_KEYS = "read_ids";
    private final String NOTI_UN_VIEW_NUM_KEYS = "un_view_num";

    private final String NOTI_PREF_FILE_NAME = "notification_pref";
    private final String NOTI_PREF_EXIST_IDS = "exists_ids";
    private SharedPreferences mPrefs = null;
    private static NotificationDataSharedPreference instance;


    private NotificationDataSharedPreference() {
        mPrefs = PrefUtils.getSharedPreferences(NOTI_PREF_FILE_NAME);
    }

    /**
     * No model to load here, since each getter reads storage directly.
     */
    public static NotificationDataSharedPreference getInstance() {
        if (instance == null) {
            synchronized (NotificationDataSharedPreference.class) {
                if (instance == null) {
                    instance = new NotificationDataSharedPreference();
                }
            }
        }
        return instance;
    }


    /**
     * Replaces the whole stored set, so pass every deleted ID, not only new ones.
     */
    public void setDelNotificationIdSet(final LinkedHashSet<Integer> delIdSet) {
        setNotificationIdSetWithKey(NOTI_DEL_KEYS, delIdSet);
    }

    public LinkedHashSet<Integer> getDelNotificationIdSet() {
        return getNotificationIdSetWithKey(NOTI_DEL_KEYS);
    }

    public void clearDelNotificationIdSet() {
        clearNotificationIdSetWithKey(NOTI_DEL_KEYS);
    }


    public void setReadNotificationIdSet(final LinkedHashSet<Integer> readIdSet) {
        setNotificationIdSetWithKey(NOTI_READ_KEYS, readIdSet);
    }

    public LinkedHashSet<Integer> getReadNotificationIdSet() {
        return getNotificationIdSetWithKey(NOTI_READ_KEYS);
    }

    public void clearReadNotificationIdSet() {
        clearNotificationIdSetWithKey(NOTI_READ_KEYS);
    }


    public void setNotificationUnViewNum(final int unViewNum) {
        mPrefs.edit().putInt(NOTI_UN_VIEW_NUM_KEYS, unViewNum).apply();
    }

    /**
     * Returns 0 when no count has been saved yet.
     */
    public int getNotificationUnViewNum() {
        return mPrefs.getInt(NOTI_UN_VIEW_NUM_KEYS, 0);
    }

    /**
     * Parses the stored JSON on each call, so frequent checks repeat the whole decode.
     */
    public boolean isNotificationExistList(int id) {
        return getNotificationExistList().contains(id);
    }

    public ArrayList<Integer> getNotificationExistList() {
        ArrayList<Integer> idList;
        // Nothing saved yet gives an empty string. Moshi cannot parse that, so the catch turns it
        // into an empty list.
        String retJson = mPrefs.getString(NOTI_PREF_EXIST_IDS, "");
        try{
            ParameterizedType type = Types.newParameterizedType(List.class, Integer.class);
            JsonAdapter<List<Integer>> jsonAdapter = SVSSerializeUtilsKt.getSerializeMoshi().adapter(type);
            // The cast depends on Moshi building an ArrayList for List. Any exception in parsing
            // or casting falls to the empty list below.
            idList = (ArrayList<Integer>)jsonAdapter.fromJson(retJson);
        } catch (Exception e) {
            idList = new ArrayList<>();
        }
        return idList;
    }

    public void setNotificationExistList(List<Integer> idList) {
        ParameterizedType type = Types.newParameterizedType(List.class, Integer.class);
        JsonAdapter<List<Integer>> jsonAdapter = SVSSerializeUtilsKt.getSerializeMoshi().adapter(type);
        String json = jsonAdapter.toJson(idList);
        mPrefs.edit().putString(NOTI_PREF_EXIST_IDS, json).apply();
    }

    public void clearNotificationExistList() {
        // Stores an empty JSON array rather than removing the key, which parses back to an empty
        // list.
        mPrefs.edit().putString(NOTI_PREF_EXIST_IDS, "[]").apply();
    }

    private void setNotificationIdSetWithKey(final String prefKey, final LinkedHashSet<Integer> saveIdSet) {
        // Builds a fresh set of decimal strings, so the stored set is never the caller's object
        // and later caller changes are not persisted.
        LinkedHashSet<String> idSet = new LinkedHashSet<>();
        Iterator<Integer> iterator = saveIdSet.iterator();
        while (iterator.hasNext()) {
            idSet.add(String.valueOf(iterator.next().intValue()));
        }
        mPrefs.edit().putStringSet(prefKey, idSet).apply();
    }

    private LinkedHashSet<Integer> getNotificationIdSetWithKey(final String prefKey) {
        // A missing key yields an empty set. The set from getStringSet is only read, never
        // modified, as SharedPreferences requires.
        Set<String> strSet = mPrefs.getStringSet(prefKey, new LinkedHashSet<String>());
        LinkedHashSet<Integer> intSet = new LinkedHashSet<>();
        Iterator<String> iterator = strSet.iterator();
        while (iterator.hasNext()) {
            // Works for strings written by setNotificationIdSetWithKey; any non-numeric text under
            // the key would throw NumberFormatException.
            intSet.add(Integer.parseInt(iterator.next()));
        }
        return intSet;
    }

    private void clearNotificationIdSetWithKey(final String prefKey) {
        // Writes an empty set instead of removing the key, so later reads return an empty set.
        mPrefs.edit().putStringSet(prefKey, new LinkedHashSet<String>()).apply();
    }
}
