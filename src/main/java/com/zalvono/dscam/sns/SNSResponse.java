/*
 * Parses a JSON push-service response into a success flag, message, error text, target id, event
 * categories and an array of notifications. parse(String) is the entry point. Each element of
 * "data" becomes a Notification, and that element's "notification" object becomes a
 * NotificationMessage. Keys that are absent keep their field defaults. A JSONException stops the
 * parse where it occurs: it is logged, and fields read before it keep their values. A
 * NotificationMessage can also be filled from a stored NotificationHistory record instead of JSON.
 */
package com.zalvono.dscam.sns;

import com.zalvono.bee.cam.data.local.model.NotificationHistory;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslibx.log.SLog;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSResponse implements TagName {

    private static final String SUCCESS = "success";
    private static final String MESSAGE = "message";
    private static final String ERROR = "error";
    private static final String CATEGORIES = "categories";
    private static final String DATA = "data";
    private static final String TARGET_ID = "target_id";
    private static final String SN = "sn";
    private static final String EXTRA_DATA = "extra_data";
    private static final String KEY = "key";
    private static final String RAW_DATA = "raw_data";
    private static final String NOTIFICATION = "notification";
    private static final String SERVER_TIME = "servertime";
    private static final String EVENT_TIME = "eventtime";
    private static final String EVENT_ID = "event_id";

    /**
     * Defaults hold until parse finds the matching key; the two arrays stay null, not empty, when
     * their key is absent or the array has no elements, so callers must null-check them.
     */
    private boolean mSuccess = false;
    private String mMessage = "";
    private String mError = "";
    private int mTargetId = 0;
    private EventCategory[] mEventCategories = null;
    private Notification[] mNotifications = null;

    public boolean isSuccess() {
        return mSuccess;
    }

    public int getTargetId() {
        return mTargetId;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getError() {
        return mError;
    }

    public EventCategory[] getEventCategories() {
        return mEventCategories;
    }

    public Notification[] getNotifications() {
        return mNotifications;
    }

    /**
     * Compares by identity, so a match needs the very instance that EventCategory.get returned; it
     * returns false when no categories were parsed.
     */
    public boolean hasEventCategory(EventCategory cate) {
        if (mEventCategories != null && mEventCategories.length > 0) {
            for (int i = 0; i < mEventCategories.length; ++i) {
                if (cate == mEventCategories[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty array leaves mEventCategories null; otherwise each string is mapped through
     * EventCategory.get in array order.
     */
    private void parseCategories(JSONArray arr) throws JSONException {
        int count = arr.length();
        if (count > 0) {
            mEventCategories = new EventCategory[count];
            for (int i = 0; i < count; ++i) {
                mEventCategories[i] = EventCategory.get(arr.getString(i));
            }
        }
    }

    /**
     * The array is assigned before the loop, so if one entry throws, later slots stay null: with
     * three entries where the second fails, the result has length 3 with only index 0 filled.
     */
    private void parseData(JSONArray arr) throws JSONException {
        int count = arr.length();
        if (count > 0) {
            mNotifications = new Notification[count];
            for (int i = 0; i < count; ++i) {
                Notification noti = new Notification();
                noti.parse(arr.getJSONObject(i));
                mNotifications[i] = noti;
            }
        }
    }

    /**
     * Keys are read in this fixed order and the first JSONException ends the parse, so a malformed
     * "data" leaves target_id and error at their defaults, and unparseable text leaves everything
     * at default.
     */
    public void parse(String value) {
        try {
            JSONObject obj = new JSONObject(value);
            if (obj.has(SUCCESS)) {
                mSuccess = obj.getBoolean(SUCCESS);
            }
            if (obj.has(MESSAGE)) {
                mMessage = obj.getString(MESSAGE);
            }
            if (obj.has(CATEGORIES)) {
                parseCategories(obj.getJSONArray(CATEGORIES));
            }
            if (obj.has(DATA)) {
                parseData(obj.getJSONArray(DATA));
            }
            if (obj.has(TARGET_ID)) {
                mTargetId = obj.getInt(TARGET_ID);
            }
            if (obj.has(ERROR)) {
                mError = obj.getString(ERROR);
            }
        } catch (JSONException e) {
            // The exception is only logged, not rethrown, so the caller cannot tell a failed parse
            // from a response that lacks the keys.
            SLog.INSTANCE.e(LogCategory.Notification, "Parse SNS response Exception", e);
        }
    }

    /**
     * Inner (non-static) class, so it needs an SNSResponse instance to be created and shares the
     * outer key constants.
     */
    public class Notification {
        private String mRegisterToken = "";
        private long mServerTime = 0;
        private String mEventTimeString = "";
        private NotificationMessage mMessage = null;
        private Date mEventTime = null;
        private int mEventId = 0;

        public String getRegisterToken() {
            return mRegisterToken;
        }

        public long getServerTime() {
            return mServerTime;
        }

        public Date getEventTime() {
            return mEventTime;
        }

        public NotificationMessage getMessage() {
            return mMessage;
        }

        public int getEventId() {
            return mEventId;
        }

        /**
         * A JSONException from any field, including the nested message, propagates to the outer
         * parseData and aborts the whole response parse.
         */
        public void parse(JSONObject obj) throws JSONException {
            if (obj.has(SN)) {
                mRegisterToken = obj.getString(SN);
            }
            if (obj.has(SERVER_TIME)) {
                mServerTime = obj.getLong(SERVER_TIME);
            }
            if (obj.has(EVENT_TIME)) {
                // The raw text is kept even when conversion fails, while mEventTime then stays
                // null.
                mEventTimeString = obj.getString(EVENT_TIME);
                try {
                    // A ParseException is caught here, so a badly formatted event time does not
                    // stop the remaining keys from being read.
                    mEventTime = SNSUtils.parseDateTime(mEventTimeString);
                } catch (ParseException e) {
                    SLog.INSTANCE.e(LogCategory.Notification, "Parse Notification Exception", e);
                    e.printStackTrace();
                }
            }
            if (obj.has(EVENT_ID)) {
                mEventId = obj.getInt(EVENT_ID);
            }
            if (obj.has(NOTIFICATION)) {
                // mMessage stays null for entries without a "notification" object.
                mMessage = new NotificationMessage();
                mMessage.parse(obj.getJSONObject(NOTIFICATION));
            }
        }
    }

    public class NotificationMessage {

        private String mRawData = "";
        private String mKey = "";
        private HashMap<String, String> mExtraData = null;
        private HashMap<String, String> mArguments = null;

        public String getKey() {
            return mKey;
        }

        public HashMap<String, String> getArgs() {
            return mArguments;
        }

        public String getRawData() {
            return mRawData;
        }

        public HashMap<String, String> getExtraData() {
            return mExtraData;
        }

        public void parse(JSONObject obj) throws JSONException {
            // Skips an extra_data whose string form is "null", so getJSONObject is never called on
            // it; any other non-object value still throws.
            if (obj.has(EXTRA_DATA) && !"null".equals(obj.getString(EXTRA_DATA))) {
                JSONObject extraDataObj = obj.getJSONObject(EXTRA_DATA);
                mExtraData = new HashMap<>();
                Iterator<?> itr = extraDataObj.keys();
                while (itr.hasNext()) {
                    final String key = itr.next().toString();
                    // Every value is stored in its string form, so nested objects or numbers
                    // arrive as text.
                    mExtraData.put(key, extraDataObj.getString(key));
                }
            }
            if (obj.has(KEY)) {
                mKey = obj.getString(KEY);
            }
            if (obj.has(RAW_DATA)) {
                mRawData = obj.getString(RAW_DATA);
            }
            // Runs after the named keys and scans every key of the same object, so an
            // all-upper-case key is kept as an argument alongside the fields above.
            procArgs(obj);
        }

        /**
         * Fills only the raw data and extra data from the record; mKey stays "" and mArguments
         * stays null, and numeric or boolean fields are stored as their String.valueOf text.
         */
        public void parse(NotificationHistory profile) {
            mRawData = profile.getMessage();
            mExtraData = new HashMap<>();
            mExtraData.put("notification_group", profile.getNotificationGroup());
            mExtraData.put(EVENT_ID, String.valueOf(profile.getEventId()));
            mExtraData.put("snapshotid", String.valueOf(profile.getSnapshotId()));
            mExtraData.put("embedimage", String.valueOf(profile.getHasEmbedImage()));
            mExtraData.put("is_html", String.valueOf(profile.isHtml()));
            mExtraData.put("camid", profile.getCamId());
            mExtraData.put("noti_time", String.valueOf(profile.getNotificationTime()));
        }

        /**
         * A key counts as an argument when upper-casing leaves it unchanged: "CAM_NAME" is kept
         * and "key" is not, while keys without letters, such as "123", also pass. mArguments stays
         * null when no key qualifies.
         */
        private void procArgs(JSONObject obj) throws JSONException {
            Iterator<?> itr = obj.keys();
            while (itr.hasNext()) {
                final String key = itr.next().toString();
                // assume args are all UPPER CASES
                boolean isArg = key.toUpperCase().equals(key);
                if (isArg) {
                    if (mArguments == null) {
                        mArguments = new HashMap<>();
                    }
                    mArguments.put(key, obj.getString(key));
                }
            }
        }
    }

}
