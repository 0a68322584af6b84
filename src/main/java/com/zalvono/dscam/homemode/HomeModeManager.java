/*
 * Keeps one shared HomeMode state object: server-side settings (camera list, stream profile,
 * notification, schedule and action-rule flags, bound mobile devices) are pushed in through
 * setters and read back by the UI. A polling loop on the main looper runs a get-info task, waits
 * 10 s after it finishes, and repeats. After each successful query it reconciles the geofence
 * preferences and may auto-unbind this device. Location crossings are debounced for 5 s before an
 * enter or exit task is sent, and a failed send schedules an alarm retry. Bind and unbind tasks
 * are kept in fields so a new request aborts a stale one, and three listener lists receive status,
 * device and location change events.
 */
package com.zalvono.dscam.homemode;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.zalvono.dscam.R;
import com.zalvono.dscam.misc.App;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.net.DSMApiErrorInfo;
import com.zalvono.dscam.net.WebApiErrorInfo;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.receivers.HomeModeRetryReceiver;
import com.zalvono.dscam.tasks.homemode.SrvHomeModeBindGeofenceTask;
import com.zalvono.dscam.tasks.homemode.SrvHomeModeEnterHomeTask;
import com.zalvono.dscam.tasks.homemode.SrvHomeModeGetInfoTask;
import com.zalvono.dscam.tasks.homemode.SrvHomeModeUnbindGeofenceTask;
import com.zalvono.dscam.utils.HomeModeUtils;
import com.zalvono.dscam.utils.PrefUtils;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.vos.svswebapi.homemode.HomeModeVo;
import com.zalvono.svslib.core.define.CamDefine;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslib.core.util.SVSUtils;
import com.zalvono.svslibx.log.SLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Used to query and control HomeMode info.
 */
public class HomeModeManager implements TagName {

    /**
     * Receives true when the get-info task completes and false when it throws; the polling loop
     * schedules its next round in both cases.
     */
    public interface QueryFinishListener {
        void onQueryFinish(boolean isSuccess);
    }

    public enum TriggerType {
        GEOFENCE,
        GPS,
        WIFI
    }

    /**
     * A listener to receive data changed event from HomeMode manager.
     * e.g.
     * 1. HomeMode status changed.
     * 2. Mobile list got updated.
     * 3. Location preference changed.
     */
    public interface HomeModeDataChangedListener {
        void onHomeModeDataChanged();
    }

    /**
     * Lazily created by getInstance and never reset, so every caller shares the same fields and
     * handlers.
     */
    private static HomeModeManager instance;

    /**
     * Debounce between detecting a location crossing and sending it: 5 * 1000 = 5000 ms.
     */
    private static final Long TRIGGER_DELAY_MS = 5 * 1000L;

    /**
     * Measured from the end of one query, not its start, so a query that takes 3 s gives about 13
     * s between query starts.
     */
    private final long POLLING_INTERVAL = 10 * 1000;
    /**
     * Read by the posted polling runnable; once this is false the chain ends at its next tick even
     * if a runnable was already queued.
     */
    private final AtomicBoolean mIsPollingEnabled = new AtomicBoolean(false);
    private SrvHomeModeGetInfoTask mHomeModeGetInfoTask;
    private SrvHomeModeEnterHomeTask mEnterHomeTask;

    /**
     * Tri-state debounce marker: null means nothing is pending, true means an enter is pending,
     * false means an exit is pending.
     */
    private Boolean mReadyToSendState = null;
    private boolean mHomeModeIn = false;
    private boolean mRecScheduleEnabled = false;
    private boolean mActionRuleEnabled = false;
    private boolean mNotifyEnabled = false;
    private boolean mStreamProfileEnabled = false;
    private String mStreamProfile;

    /**
     * Parsed camera IDs; a list holding only -1 stands for every camera.
     */
    private final ArrayList<Integer> mCameraList = new ArrayList<>();
    private HomeModeVo.BindingDeviceVo[] mMobileDevices = new HomeModeVo.BindingDeviceVo[]{};

    /**
     * Kept apart from mTriggerDelayHandler, so removeCallbacksAndMessages(null) in stopPolling
     * does not cancel a pending enter or exit request, and clearing that request does not stop
     * polling.
     */
    private final Handler mHomeModePollingHandler = new Handler(Looper.getMainLooper());

    private final List<HomeModeDataChangedListener> mStatusListenerList = new ArrayList<>(); // Listeners when HomeMode status changed.
    private final List<HomeModeDataChangedListener> mMobileDevicesListenerList = new ArrayList<>(); // Listeners when mobile devices changed.
    private final List<HomeModeDataChangedListener> mLocationListenerList = new ArrayList<>(); // Listeners when location preference changed.
    private final Handler mTriggerDelayHandler = new Handler(Looper.getMainLooper());

    // for home mode auto unbind when auto switch is disabled
    private SrvHomeModeUnbindGeofenceTask mHomeModeUnbindTask = null;
    // for normal home mode unbind if user set unbind in homemode setting
    private SrvHomeModeUnbindGeofenceTask mNormalHomeModeUnbindTask = null;
    // for normal home mode bind if user set bind in homemode setting
    private SrvHomeModeBindGeofenceTask mHomeModeBindTask = null;
    /**
     * When false, updateHomeModeBinding still resets preferences but never starts the automatic
     * unbind.
     */
    public boolean doHomeModeAutoUnbindChecking = true;


    /**
     * Double-checked creation: the class lock is taken only while instance is still null.
     */
    public static HomeModeManager getInstance() {
        if (instance == null) {
            synchronized (HomeModeManager.class) {
                if (instance == null) {
                    instance = new HomeModeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only start the service if the device is binding with HomeMode.
     */
    public void startHomeModeService() {
        // An unbound device skips starting the service.
        if (!HomeModeUtils.isThisDeviceBinding()) {
            return;
        }
        SLog.INSTANCE.i(LogCategory.HomeMode, "Start HomeModeService", null);
        Intent service = new Intent(App.getContext(), HomeModeService.class);
        SynoUtils.startService(service);
    }

    public void stopHomeModeService() {
        try {
            // Any exception from stopService is caught and logged, so calling this never throws.
            App.getContext().stopService(new Intent(App.getContext(), HomeModeService.class));
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.HomeMode, "stop HomeModeService failed", e);
        }
    }

    /**
     * Start polling HomeMode information.
     */
    public void startPolling() {
        // Returns without any effect when the package lacks HomeMode support or a loop is already
        // running, so repeated calls do not start parallel loops.
        if (!SVSPkgVersionUtils.INSTANCE.isSupportHomeMode() ||
                mIsPollingEnabled.get()) {
            return;
        }
        // Runs before setting the flag to clear leftover runnables and abort an in-flight query
        // from an earlier loop.
        stopPolling();
        mIsPollingEnabled.set(true);
        SLog.INSTANCE.d(LogCategory.HomeMode, "Start polling HomeMode info", null);
        queryHomeModeInfo(new QueryFinishListener() {
            @Override
            public void onQueryFinish(boolean isSuccess) {
                // Inside the anonymous listener, this refers to the listener itself, so each
                // finished query, successful or not, posts the next query with the same listener
                // 10 s later.
                mHomeModePollingHandler.postDelayed(() -> {
                    if (!mIsPollingEnabled.get()) {
                        return;
                    }
                    queryHomeModeInfo(this);
                    SLog.INSTANCE.d(LogCategory.HomeMode, "Polling HomeMode info", null);
                }, POLLING_INTERVAL);
            }
        });
    }

    public void stopPolling() {
        SLog.INSTANCE.d(LogCategory.HomeMode, "Stop polling HomeMode info", null);
        mIsPollingEnabled.set(false);
        mHomeModePollingHandler.removeCallbacksAndMessages(null);
        // Aborts only a task that is still running; a finished task stays in the field.
        if (mHomeModeGetInfoTask != null && !mHomeModeGetInfoTask.isComplete()) {
            mHomeModeGetInfoTask.abort();
            mHomeModeGetInfoTask = null;
        }
    }

    /**
     * Query HomeMode information.
     */
    public void queryHomeModeInfo() {
        queryHomeModeInfo(null);
    }

    /**
     * Cascading reset: with the geofence setting off and geofence permission disabled, geofence
     * and geofence-WiFi both become false, so auto switch becomes false too, and the device is
     * then auto-unbound if it is still bound.
     */
    public void updateHomeModeBinding(){
        if(!HomeModeUtils.isGeofenceSettingEnabled()){
            PrefUtils.setGeoFenceEnabled(false);
        }
        if(HomeModeUtils.isGeoFencePermissionDisabled()){
            PrefUtils.setGeofenceWiFiEnabled(false);
        }
        if(!PrefUtils.isGeoFenceEnabled() && !PrefUtils.isGeofenceWiFiEnabled()){
            PrefUtils.setHomeModeAutoSwitchEnabled(false);
        }
        if(!PrefUtils.isHomeModeAutoSwitchEnabled() && HomeModeUtils.isThisDeviceBinding() && doHomeModeAutoUnbindChecking ){
            // Aborts a still-running auto-unbind before starting a new one, so at most one runs at
            // a time.
            abortPrevUnbindTask();
            autoUnbindHomeMode();
        }
    }

    /**
     * Query HomeMode information.
     *
     * @param listener called as query task finished
     */
    public void queryHomeModeInfo(QueryFinishListener listener) {
        // Overwrites the field on each call, so stopPolling can abort only the most recent query.
        mHomeModeGetInfoTask = new SrvHomeModeGetInfoTask();
        mHomeModeGetInfoTask.setOnCompleteListener(vo -> {
            if (listener != null) {
                listener.onQueryFinish(true);
            }
            // Reconciliation runs only on success and after the caller's listener has been called.
            updateHomeModeBinding();
        });
        mHomeModeGetInfoTask.setOnExceptionListener(e -> {
            if (e instanceof WebApiException) {
                WebApiErrorInfo errorInfo = ((WebApiException) e).getErrorInfo();
                // A NO_PERMISSION error shows its message and logs out; the listener below is
                // still told false.
                if (errorInfo == DSMApiErrorInfo.NO_PERMISSION) {
                    SynoUtils.showMessageAndLogout(errorInfo.getResId());
                }
            }
            if (listener != null) {
                listener.onQueryFinish(false);
            }
        });
        mHomeModeGetInfoTask.execute();
    }

    /**
     * Duplicates are allowed: a listener added twice is notified twice, and each remove drops one
     * occurrence.
     */
    public void addStatusChangedListener(HomeModeDataChangedListener listener) {
        mStatusListenerList.add(listener);
    }

    public void removeStatusChangedListener(HomeModeDataChangedListener listener) {
        mStatusListenerList.remove(listener);
    }

    public void addMobileDevicesUpdatedListener(HomeModeDataChangedListener listener) {
        mMobileDevicesListenerList.add(listener);
    }

    public void removeMobileDevicesUpdatedListener(HomeModeDataChangedListener listener) {
        mMobileDevicesListenerList.remove(listener);
    }

    public void addLocationChangedListener(HomeModeDataChangedListener listener) {
        mLocationListenerList.add(listener);
    }

    public void removeLocationChangedListener(HomeModeDataChangedListener listener) {
        mLocationListenerList.remove(listener);
    }

    /**
     * Schedule a retry of the unsent enter home request one minute later.
     */
    public void retryUnsentEnterHomeRequestLater() {
        // Wall-clock time one minute ahead: now + 60,000 ms.
        long triggerTime = System.currentTimeMillis() + 60 * 1000;
        SLog.INSTANCE.i(LogCategory.HomeMode,
                "Retry unsent request at " + new Date(triggerTime), null);
        AlarmManager alarmManager = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent retryIntent = new Intent(App.getContext(), HomeModeRetryReceiver.class).setAction("home_mode_retry");
            // Same receiver, action and request code 0 yield the same PendingIntent, and
            // FLAG_UPDATE_CURRENT updates it in place. Because set replaces an alarm that has a
            // matching PendingIntent, repeated failures keep a single retry, due 60 s after the
            // latest one.
            PendingIntent cameraRetryIntent = PendingIntent.getBroadcast(App.getContext(), 0, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // RTC_WAKEUP uses wall-clock time and wakes the device to deliver the broadcast.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, cameraRetryIntent);
        } else {
            SLog.INSTANCE.e(LogCategory.HomeMode, "Fail to get AlarmManager", null);
        }
    }

    /**
     * Notify all listeners that HomeMode status has been changed.
     */
    private void notifyStatusChanged() {
        for (HomeModeDataChangedListener listener : mStatusListenerList) {
            listener.onHomeModeDataChanged();
        }
    }

    /**
     * Notify all listeners that mobile devices have been changed.
     */
    private void notifyMobileDevicesChanged() {
        for (HomeModeDataChangedListener listener : mMobileDevicesListenerList) {
            listener.onHomeModeDataChanged();
        }
    }

    public void notifyLocationChanged() {
        for (HomeModeDataChangedListener listener : mLocationListenerList) {
            listener.onHomeModeDataChanged();
        }
        // Restarts location monitoring after the listeners have run, so it picks up the changed
        // preference.
        GeoLocationManager.getInstance().restartMonitoring();
    }

    public boolean isHomeModeIn() {
        return mHomeModeIn;
    }

    public void setHomeModeIn(boolean isHomeModeIn) {
        // Setting the current value is a no-op, so status listeners fire only on a real change.
        if (mHomeModeIn == isHomeModeIn) return;
        SLog.INSTANCE.d(LogCategory.HomeMode, "HomeMode set to: " + (isHomeModeIn ? "enter" : "exit"), null);
        mHomeModeIn = isHomeModeIn;
        getInstance().notifyStatusChanged();
    }

    /**
     * True when at least one of the four customized settings is on.
     */
    public boolean isAnyCustomizedSettingEnabled() {
        return isNotifyEnabled()
                || isRecScheduleEnabled()
                || isActionRuleEnabled()
                || isStreamProfileEnabled();
    }

    public boolean isRecScheduleEnabled() {
        return mRecScheduleEnabled;
    }

    public void setRecScheduleEnabled(boolean isRecScheduleEnabled) {
        mRecScheduleEnabled = isRecScheduleEnabled;
    }

    public boolean isNotifyEnabled() {
        return mNotifyEnabled;
    }

    public void setNotifyEnabled(boolean isNotifyEnabled) {
        mNotifyEnabled = isNotifyEnabled;
    }

    public boolean isActionRuleEnabled() {
        return mActionRuleEnabled;
    }

    public void setActionRuleEnabled(boolean isActionRuleEnabled) {
        mActionRuleEnabled = isActionRuleEnabled;
    }

    public boolean isStreamProfileEnabled() {
        return mStreamProfileEnabled;
    }

    public void setStreamProfileEnabled(boolean isStreamProfileEnabled) {
        mStreamProfileEnabled = isStreamProfileEnabled;
    }

    public CamDefine.CamProfile getStreamProfileType() {
        // A null or empty profile string falls back to the high profile.
        if (TextUtils.isEmpty(mStreamProfile)) {
            return CamDefine.CamProfile.CAM_PROFILE_TYPE_HIGH;
        }
        String[] params = mStreamProfile.split(",");
        // A string with no comma, such as "5", splits into one element and also falls back to
        // high.
        if (params.length <= 1) {
            return CamDefine.CamProfile.CAM_PROFILE_TYPE_HIGH;
        }
        // Uses the second comma field as an enum ordinal: "a,2" returns values()[2]. A non-numeric
        // field makes parseInt throw, and the exception is not caught here.
        return CamDefine.CamProfile.values()[Integer.parseInt(params[1])];
    }

    public void setStreamProfile(String streamProfile) {
        mStreamProfile = streamProfile;
    }

    /**
     * Whether the HomeMode settings apply to the given camera.
     */
    public boolean isCameraApplied(int cameraId) {
        // "-1" yields the all-cameras case, but "-1,2" has two entries and matches only camera 2,
        // or -1 itself.
        if (mCameraList.size() == 1 && mCameraList.get(0) == -1) {
            return true; // Camera id -1 means all cameras
        }
        return mCameraList.contains(cameraId);
    }

    public void setCameraList(String cameraList) {
        mCameraList.clear();
        // A null or empty string leaves the list empty, so no camera is applied. " 1, 3,abc" gives
        // [1, 3], and "abc" is logged and skipped.
        if (!TextUtils.isEmpty(cameraList)) {
            for (String cameraId : cameraList.split(",")) {
                try {
                    mCameraList.add(Integer.valueOf(cameraId.trim()));
                } catch (Exception e) {
                    SLog.INSTANCE.e(LogCategory.HomeMode, "Error when parsing camera ID: " + cameraId, e);
                }
            }
        }
    }

    public HomeModeVo.BindingDeviceVo[] getMobileDevices() {
        // Null is turned into an empty array, so callers can iterate without a null check.
        return mMobileDevices == null ? new HomeModeVo.BindingDeviceVo[]{} : mMobileDevices;
    }

    public void setMobileDevices(HomeModeVo.BindingDeviceVo[] mobileDevices) {
        // Device listeners are notified on every call, even when the same array is set again.
        mMobileDevices = mobileDevices;
        notifyMobileDevicesChanged();
    }

    /**
     * Send an enter/exit home request when the location status changed.
     */
    public void sendEnterHomeRequest() {
        SLog.INSTANCE.d(LogCategory.HomeMode,
                "Geo status [" + "Geofence: " + HomeModePrefUtils.getGeofenceLocationStatus().name() +
                        ", GPS: " + HomeModePrefUtils.getGPSLocationStatus().name() +
                        ", Wifi: " + GeoLocationManager.getInstance().getWifiStatus().name() +
                        "]", null);
        // A single status that the location manager derives from the geofence, GPS and WiFi
        // sources logged above.
        GeoLocationManager.LocationStatus currentStatus = GeoLocationManager.getInstance().getCurrentLocationStatus();
        if (currentStatus == GeoLocationManager.LocationStatus.UNKNOWN) {
            SLog.INSTANCE.d(LogCategory.HomeMode, "Current status unknown, don't send", null);
            return;
        }
        // Compares with the last persisted status: only a change schedules a request, inside
        // meaning enter and outside meaning exit.
        if (HomeModePrefUtils.getLastLocationStatus() != currentStatus) {
            pendingEnterRequest(currentStatus == GeoLocationManager.LocationStatus.INSIDE);
        } else {
            SLog.INSTANCE.d(LogCategory.HomeMode, "No need to send crossing, clear pending trigger", null);
            // Returning to the last status within the delay cancels the pending send, so a brief
            // crossing back and forth sends nothing.
            clearPendingEnterRequest();
        }
    }

    private void clearPendingEnterRequest() {
        mReadyToSendState = null;
        mTriggerDelayHandler.removeCallbacksAndMessages(null);
    }

    private void pendingEnterRequest(final boolean isEnterHome) {
        // Repeating the same direction keeps the original timer: two INSIDE reports 3 s apart send
        // once, 5 s after the first report.
        if (mReadyToSendState != null && mReadyToSendState == isEnterHome) {
            SLog.INSTANCE.d(LogCategory.HomeMode, "Already pending enter event: " + (isEnterHome ? "enter" : "exit"), null);
            return;
        }
        // The opposite direction cancels the earlier timer before the new one is posted.
        clearPendingEnterRequest();
        SLog.INSTANCE.d(LogCategory.HomeMode, "Ready to send enter home request: " + (isEnterHome ? "enter" : "exit") + "/ delay: " + TRIGGER_DELAY_MS + " ms", null);
        mReadyToSendState = isEnterHome;
        mTriggerDelayHandler.postDelayed(() -> {
            // Cleared before sending so a later crossing can schedule a new request right away.
            mReadyToSendState = null;
            new SrvHomeModeEnterHomeTask(isEnterHome).setOnExceptionListener(e -> {
                // On failure, schedules the one-minute alarm retry and runs a connectivity ping.
                retryUnsentEnterHomeRequestLater();
                SynoUtils.pingGoogleTest();
            }).execute();
        }, TRIGGER_DELAY_MS);
    }

    private void abortPrevUnbindTask() {
        if (mHomeModeUnbindTask != null && !mHomeModeUnbindTask.isComplete()) {
            mHomeModeUnbindTask.abort();
        }
    }

    private void autoUnbindHomeMode() {
        mHomeModeUnbindTask = new SrvHomeModeUnbindGeofenceTask();
        // Success shows the auto-switch dialog; failure is only logged.
        mHomeModeUnbindTask.setOnCompleteListener(vo -> {
            SLog.INSTANCE.d(LogCategory.HomeMode, "Geofence unbind success.", null);
            showAutoUnbindDialog();
        });
        mHomeModeUnbindTask.setOnExceptionListener(e -> {
            SLog.INSTANCE.e(LogCategory.HomeMode, "Geofence unbind failed.", e);
        });
        mHomeModeUnbindTask.execute();
    }

    private void showAutoUnbindDialog(){
        // Skips the dialog when the main activity is not usable, so an unbind in the background
        // shows nothing.
        if (!SVSUtils.INSTANCE.isActivityLegal(SynoUtils.getMainActivity())) {
            return;
        }
        new AlertDialog.Builder(SynoUtils.getMainActivity()).setCancelable(false)
                .setTitle(R.string.auto_switch_auto_switch)
                .setMessage(R.string.tip_disable_auto_switch_by_insufficient_permission)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    public void bindHomeMode(Function0<Unit> onBindCompleteListener, Function1<Exception, Unit> onBindExceptionListener){
        // Clears the stored location preference before each bind attempt, even one that later
        // fails.
        HomeModePrefUtils.clearLocationPreference();
        // Aborts a running user bind or user unbind so only the latest request reports back; the
        // auto-unbind task is left alone.
        abortPrevBindUnbindTask();
        mHomeModeBindTask = new SrvHomeModeBindGeofenceTask();
        mHomeModeBindTask.setOnCompleteListener(vo -> {
            SLog.INSTANCE.d(LogCategory.HomeMode, "Geofence bind success." ,null);
            // Both callbacks may be null and are then skipped.
            if(onBindCompleteListener != null){
                onBindCompleteListener.invoke();
            }
        });
        mHomeModeBindTask.setOnExceptionListener(e -> {
            SLog.INSTANCE.e(LogCategory.HomeMode, "Geofence bind failed." ,e);
            if(onBindExceptionListener != null){
                onBindExceptionListener.invoke(e);
            }
        });
        mHomeModeBindTask.execute();
    }

    public void unbindHomeMode(Function0<Unit> onUnbindCompleteListener, Function1<Exception, Unit> onUnbindExceptionListener){
        abortPrevBindUnbindTask();
        // A field separate from mHomeModeUnbindTask, so user unbinds and automatic unbinds never
        // abort each other.
        mNormalHomeModeUnbindTask = new SrvHomeModeUnbindGeofenceTask();
        mNormalHomeModeUnbindTask.setOnCompleteListener(vo -> {
            SLog.INSTANCE.d(LogCategory.HomeMode, "Geofence unbind success." ,null);
            if(onUnbindCompleteListener != null){
                onUnbindCompleteListener.invoke();
            }
        });
        mNormalHomeModeUnbindTask.setOnExceptionListener(e -> {
            SLog.INSTANCE.e(LogCategory.HomeMode, "Geofence unbind failed." ,e);
            if(onUnbindExceptionListener != null){
                onUnbindExceptionListener.invoke(e);
            }
        });
        mNormalHomeModeUnbindTask.execute();
    }

    /**
     * Sets the flag to true only when the address lookup for a fixed coordinate contains a fixed
     * substring. It never sets it back to false and does nothing once the flag is already true.
     */
    public static void enableGoogleApiAccessibleIfSuccess(){
        if(!PrefUtils.isGoogleApiAvailable() &&
                HomeModeUtils.getAddressText(25.037460, 121.564558).contains("110")){ //use a fixed location to check google api accessibility
            PrefUtils.setGoogleApiAvailable(true);
        }
    }

    private void abortPrevBindUnbindTask() {
        if (mHomeModeBindTask != null && !mHomeModeBindTask.isComplete()) {
            mHomeModeBindTask.abort();
        }
        if (mNormalHomeModeUnbindTask != null && !mNormalHomeModeUnbindTask.isComplete()) {
            mNormalHomeModeUnbindTask.abort();
        }
    }

}
