/*
 * Holds the shared navigation index and login-loading flag. Each setter posts its matching
 * EventType on the shared bus only when it receives a value different from the current one.
 */
package com.zalvono.dscam.models;

import com.zalvono.dscam.recording.BusProvider;

public class MainModel extends BasicModel {
    public enum EventType {
        NAV_INDEX,
        IS_LOGIN_LOADING,
    }

    private static MainModel instance;

    private EventType eventType;
    private int navIndex;
    private boolean isLoginLoading;

    public EventType getEventType() {
        return eventType;
    }

    public int getNavIndex() {
        return navIndex;
    }

    /**
     * Setting the current index again posts nothing, so listeners see only real changes.
     */
    public void setNavIndex(int navIndex) {
        if (this.navIndex != navIndex) {
            this.navIndex = navIndex;

            BusProvider.getInstance().post(EventType.NAV_INDEX);
        }
    }

    public boolean isLoginLoading() {
        return isLoginLoading;
    }

    public void setLoginLoading(boolean isLoginLoading) {
        if (this.isLoginLoading != isLoginLoading) {
            this.isLoginLoading = isLoginLoading;

            BusProvider.getInstance().post(EventType.IS_LOGIN_LOADING);
        }
    }

    /**
     * Touches only the flag and posts nothing, so listeners are not told of this change.
     */
    public void reset() {
        isLoginLoading = false;
    }

    public static MainModel getInstance() {
        // Only a newly created instance resets isLoginLoading to false, without posting IS_LOGIN_LOADING.
        // Later calls keep the state. navIndex is kept.
        if (instance == null) {
            instance = new MainModel();
            instance.reset();
        }

        return instance;
    }
}
