/*
 * Keeps notification filter settings, an unread filter and a keyword, in two slots. The committed
 * slot decides whether filtering is active, and the configure slot is edited during a session.
 * startConfigure makes the getters and setters use the configure slot. commitConfigure copies the
 * configure slot into the committed slot, clearConfigure copies the committed values back, and
 * both end the session. Setters are ignored outside a session.
 */
package com.zalvono.dscam.models;

public class NotificationFilterModel extends BasicModel {
    public static int FILTER_UNREAD_ANY = 0;
    public static int FILTER_UNREAD_YES = 1;
    public static int FILTER_UNREAD_NO = 2;

    /**
     * Indexes into both arrays, and the possible values of mDataState.
     */
    private static final int DATA_COMMITTED = 0;
    private static final int DATA_CONFIGURE = 1;

    private final int[] mFilterUnreadArr = new int[2];
    private final String[] mKeywordArr = new String[2];
    private int mDataState = DATA_COMMITTED;


    private static NotificationFilterModel instance;
    public static NotificationFilterModel getInstance() {
        if (instance == null) {
            synchronized (NotificationFilterModel.class) {
                if (instance == null) {
                    instance = new NotificationFilterModel();
                }
            }
        }
        return instance;
    }

    private NotificationFilterModel() {
        resetDataInState(DATA_CONFIGURE);
        resetDataInState(DATA_COMMITTED);
    }

    /**
     * Reads only the committed slot, so unsaved edits do not count.
     */
    public boolean isFiltering() {
        return mFilterUnreadArr[DATA_COMMITTED] != FILTER_UNREAD_ANY
                || !mKeywordArr[DATA_COMMITTED].equals("");
    }

    /**
     * The configure slot already matches the committed one after construction, reset,
     * commitConfigure or clearConfigure, so a session starts from the committed values.
     */
    public void startConfigure() {
        mDataState = DATA_CONFIGURE;
    }

    public void commitConfigure() {
        mFilterUnreadArr[DATA_COMMITTED] = mFilterUnreadArr[DATA_CONFIGURE];
        mKeywordArr[DATA_COMMITTED] = mKeywordArr[DATA_CONFIGURE];
        mDataState = DATA_COMMITTED;
    }

    public void clearConfigure() {
        mFilterUnreadArr[DATA_CONFIGURE] = mFilterUnreadArr[DATA_COMMITTED];
        mKeywordArr[DATA_CONFIGURE] = mKeywordArr[DATA_COMMITTED];
        mDataState = DATA_COMMITTED;
    }

    /**
     * Restores defaults only in the configure slot. They take effect after commitConfigure, and
     * clearConfigure discards them.
     */
    public void resetConfigure() {
        if (mDataState == DATA_CONFIGURE) {
            resetDataInState(DATA_CONFIGURE);
        }
    }

    public int getFilterUnread() {
        return mFilterUnreadArr[mDataState];
    }

    public String getKeyWord() {
        return mKeywordArr[mDataState];
    }

    public void setFilterUnread(int filterRead) {
        if (mDataState == DATA_CONFIGURE) {
        mFilterUnreadArr[DATA_CONFIGURE] = filterRead;
        }
    }

    public void setKeyWord(String keyword) {
        if (mDataState == DATA_CONFIGURE) {
        mKeywordArr[DATA_CONFIGURE] = keyword;
        }
    }

    private void resetDataInState(int dataInState) {
        switch (dataInState) {
            case DATA_COMMITTED:
            case DATA_CONFIGURE:
                mFilterUnreadArr[dataInState] = FILTER_UNREAD_ANY;
                mKeywordArr[dataInState] = "";
        }
    }

    /**
     * Leaves mDataState as it is.
     */
    public void reset() {
        resetDataInState(DATA_CONFIGURE);
        resetDataInState(DATA_COMMITTED);
    }
}
