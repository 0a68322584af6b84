/*
 * Static helpers for the push-notification code: formatting and parsing date-time strings,
 * substituting arguments into raw message text, guarded reads and writes on an extra-data map, and
 * obtaining the system notification service.
 */
package com.zalvono.dscam.sns;

import android.app.NotificationManager;
import android.content.Context;

import com.zalvono.dscam.misc.App;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class SNSUtils {
    /**
     * The long is taken as epoch milliseconds and formatted in the default locale's short date and
     * time style.
     */
    public static String formatDateTime(long time) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(time);
    }

    public static String formatDateTime(Date date) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
    }

    /**
     * The text must contain a date, a time and an ISO 8601 zone designator matched by X, such as
     * "Z" or "+08"; otherwise ParseException is thrown.
     */
    public static Date parseDateTime(String dateTimeStr) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ssX", Locale.getDefault()).parse(dateTimeStr);
    }

    private static final String TOKEN_TEMPLATE = "__%s__";

    /**
     * Every "%" first becomes "__", then each argument key K replaces "__K__": "Motion on %CAM%"
     * with CAM=Door becomes "Motion on __CAM__" and then "Motion on Door". Placeholders with no
     * matching key stay in their "__X__" form.
     */
    public static String convertRawData(String rawData, HashMap<String, String> args) {
        if (rawData == null || rawData.length() == 0) {
            return "";
        }
        String retval = rawData.replaceAll("%", "__");
        if (args != null) {
            Iterator<String> it = args.keySet().iterator();
            while (it.hasNext()) {
                final String key = it.next();
                final String value = args.get(key);
                final String token = String.format(TOKEN_TEMPLATE, key);
                retval = retval.replace(token, value);
            }
        }
        return retval;
    }

    /**
     * Returns null both when the map is null and when the key is absent.
     */
    public static String getItemInExtraData(HashMap<String, String> extraData, String key) {
        String chosen = null;
        if (extraData != null && extraData.containsKey(key)) {
            chosen = extraData.get(key);
        }
        return chosen;
    }

    /**
     * Only overwrites keys that already exist and never adds new ones, so a missing key or a null
     * map is silently ignored.
     */
    public static void setItemInExtraData(HashMap<String, String> extraData, String key, String value) {
        if (extraData != null && extraData.containsKey(key)) {
            extraData.put(key, value);
        }
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
