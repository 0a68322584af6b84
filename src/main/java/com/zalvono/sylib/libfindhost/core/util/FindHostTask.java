/*
 * Searches the Wi-Fi LAN for NAS devices through a native UDP search and reports what it finds
 * while the search runs. startTask checks that Wi-Fi is on and has an IPv4 address, then runs
 * finderRunnable on a single-thread executor. The finder takes a multicast lock, starts the
 * listener, and blocks in doUdpFindHost; native callbacks add devices to mapNasInfo. The listener
 * posts a snapshot of that map about every second until isInterrupted turns true. When the search
 * returns, the finder posts a last snapshot and calls shutdown, which reports the finish.
 */
package com.zalvono.sylib.libfindhost.core.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.zalvono.sylib.libfindhost.core.data.model.FHostNetIF;
import com.zalvono.sylib.libfindhost.core.data.model.NASInfo;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Task for searching NAS device in LAN.
 *
 * <p>Callback will be notified every 1 seconds after starting {@link FindHostTask#startTask(Context)}.
 */
public class FindHostTask {

    private final static String TAG = "FindHostTask";

    /**
     * Callback of find host task.
     */
    public interface Callback {
        /**
         * Callback when stop task.
         *
         * @param isInterrupted Whether the task was interrupted.
         */
        void onFindTaskFinished(boolean isInterrupted);

        /**
         * Callback when found devices list is updated
         *
         * @param foundList The list of found devices
         */

        void onUpdateFoundDevice(List<NASInfo> foundList);
    }

    // The interval of update callbacks(ms)
    private static final int mCallbackInterval = 1000;
    /**
     * Keyed by MAC address, so a device reported twice replaces its earlier entry. All access
     * synchronizes on the map itself, because native callbacks and the listener thread use it at
     * the same time.
     */
    private final HashMap<String, NASInfo> mapNasInfo = new HashMap<>();

    /**
     * May be null; updateList and shutdown check for that before calling it.
     */
    private final Callback mCallBack;
    private String wifiIpAddr = null;
    /**
     * Static, so it is generated once and shared by every instance in the process.
     */
    private static byte[] fakeMacAddr = null;
    private final WifiManager.MulticastLock mLock;
    private static final int DEFAULT_DSM_FHOST_PORT_RECV = -1;
    private int mPort = DEFAULT_DSM_FHOST_PORT_RECV;

    private boolean isWorking = false;
    /**
     * True whenever no search is running; the listener loop exits when it sees true.
     */
    private boolean isInterrupted = true;
    /**
     * Lets shutdown tell whether it is being called by the finder itself at the end of a search.
     */
    private Thread finderThread;

    private ExecutorService finderExecutor;
    private ExecutorService listenerExecutor;

    /**
     * Guards the finderExecutor reference; mLockListener does the same for listenerExecutor.
     */
    private final Object mLockFinder = new Object();
    private final Object mLockListener = new Object();

    /**
     * Construct Find Host Task.
     *
     * @param context  The context of currently application.
     * @param callback The callback of task.
     */
    public FindHostTask(final Context context, final Callback callback) {
        this(context, -1, callback);
    }

    /**
     * Construct Find Host Task.
     *
     * @param context  The context of currently application.
     * @param port     The port from user assigned.
     * @param callback The callback of task.
     */
    public FindHostTask(final Context context, final int port, final Callback callback) {
        final WifiManager manager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Created once here; it is acquired only while a search runs.
        this.mLock = manager.createMulticastLock("FindHostLock");
        this.mCallBack = callback;
        this.mPort = port;
    }

    /**
     * Start host finding task.
     *
     * @param context The context of application.
     */
    public void startTask(final Context context) {
        // isWorking becomes true only when the finder thread starts running, not when this method
        // returns.
        if (isWorking()) {
            return;
        }

        // Clears executors left from an earlier run. isWorking is false here, so this does not
        // fire onFindTaskFinished.
        this.shutdown();
        synchronized (this.mapNasInfo) {
            this.mapNasInfo.clear();
        }

        this.wifiIpAddr = getWiFiIp(context);
        if (fakeMacAddr == null) {
            fakeMacAddr = generateFakeMacAddr();
        }
        // When Wi-Fi is disconnected, getWiFiIp usually yields null, so a search cannot start.
        if ((!this.isWifiEnabled(context)) || (wifiIpAddr == null)) {
            this.errorStop();
            Log.d(TAG, "No wifi stop...");
            return;
        }

        this.startFinderService();

    }

    /**
     * Stop this task.
     */
    public void shutdown() {
        // The finder is stopped first: the native cancel is called before shutdownNow, while
        // doUdpFindHost may still be blocking that thread.
        synchronized (this.mLockFinder) {
            if (this.finderExecutor != null && !this.finderExecutor.isTerminated()) {
                this.cancel();
                this.finderExecutor.shutdownNow();
            }
            this.finderExecutor = null;
        }

        synchronized (this.mLockListener) {
            if (this.listenerExecutor != null && !this.listenerExecutor.isTerminated()) {
                this.listenerExecutor.shutdownNow();
            }
            this.listenerExecutor = null;
        }

        // Only the finder's own call after its scan ended reports a run as not interrupted.
        if (Thread.currentThread() != this.finderThread) {
            this.isInterrupted = true;
        }
        // isWorking is reset below, so a later shutdown on an idle task reports nothing.
        if (this.isWorking() && this.mCallBack != null) {
            this.mCallBack.onFindTaskFinished(this.isInterrupted);
        }

        this.wifiUnlock();

        this.isWorking = false;
        this.isInterrupted = true;
    }

    /**
     * Get working state.
     *
     * @return true if FindHostTask is working.
     */
    public boolean isWorking() {
        return this.isWorking;
    }

    /**
     * Marks the task as working so that shutdown fires onFindTaskFinished(true) after an empty
     * device list has been posted.
     */
    private void errorStop() {
        this.isWorking = true;
        this.isInterrupted = true;
        this.updateList();
        this.shutdown();
    }

    /**
     * Copies the map under its lock, so the callback gets a list that native callbacks cannot
     * change under it.
     */
    private void updateList() {
        if (this.mCallBack == null) {
            return;
        }
        List<NASInfo> foundList;
        synchronized (mapNasInfo) {
            foundList = new ArrayList<>(mapNasInfo.values());
        }
        mCallBack.onUpdateFoundDevice(foundList);
    }

    private void wifiLock() {
        // Failures to acquire the lock are ignored, and the search runs anyway.
        try {
            if (this.mLock != null) {
                this.mLock.acquire();
            }
        } catch (Exception e) {
        }
    }

    private void wifiUnlock() {
        try {
            if (this.mLock != null && this.mLock.isHeld()) {
                this.mLock.release();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Start finder service.
     */
    private void startFinderService() {
        synchronized (this.mLockFinder) {
            // A new executor is made for each run because shutdown discards the old one.
            this.finderExecutor = Executors.newSingleThreadExecutor();
            this.finderExecutor.execute(this.finderRunnable);
        }
    }

    /**
     * Start listener service.
     */
    private void startListener() {
        synchronized (this.mLockListener) {
            this.listenerExecutor = Executors.newSingleThreadExecutor();
            this.listenerExecutor.execute(this.listenerRunnable);
        }
    }

    private final Runnable listenerRunnable = () -> {
        try {
            for (; ; ) {
                updateList();
                // The check comes after the post, so one last snapshot goes out once the search is
                // stopped.
                if (isInterrupted) {
                    break;
                }
                Thread.sleep(mCallbackInterval);
            }
        } catch (InterruptedException ignored) {
        } catch (Exception ex) {
            ex.printStackTrace();
            errorStop();
            Log.d(TAG, "Can not listen port Stop");
        }

        Log.d(TAG, "FindHostListener stop...");
    };

    private final Runnable finderRunnable = () -> {
        finderThread = Thread.currentThread();
        isWorking = true;
        isInterrupted = true;

        Log.d(TAG, "Task start...");

        wifiLock();
        // This must be cleared before startListener, or the listener would post once and exit.
        isInterrupted = false;
        startListener();
        // Blocks until the native search ends. Null results are skipped.
        doUdpFindHost(getIface(), mPort, (nasInfo -> {
            if (nasInfo != null) {
                synchronized (mapNasInfo) {
                    mapNasInfo.put(nasInfo.getMacAddress(), nasInfo);
                }
            }
        }));
        // Posts devices found since the listener's last tick.
        updateList();

        Log.d(TAG, "Task stop...");
        wifiUnlock();
        // Called on the finder thread, so isInterrupted stays false and the callback receives
        // false, unless an outside shutdown has already run.
        shutdown();
    };

    /**
     * Listener for notifying new device found by C function.
     */
    interface OnNasFoundListener {
        void onNasFound(NASInfo nasInfo);
    }

    private native void cancel();

    private native void doUdpFindHost(FHostNetIF[] allNetIf, int port, OnNasFoundListener nativeEventListener);

    static {
        // Runs when the class is initialized. If the library is missing, the load throws
        // UnsatisfiedLinkError.
        System.loadLibrary("findhost");
    }

    /**
     * Describes the Wi-Fi interface to the native search as a single entry with the Wi-Fi IP and
     * the random MAC. It returns an empty array when there is no IP.
     */
    private FHostNetIF[] getIface() {
        if (wifiIpAddr != null) {
            FHostNetIF[] fhnifs = new FHostNetIF[1];
            FHostNetIF fhnif = new FHostNetIF();
            fhnif.name = "libfindhost";
            fhnif.mac = fakeMacAddr;
            fhnif.ip = wifiIpAddr;
            fhnifs [0] = fhnif;
            return fhnifs;
        }
        return new FHostNetIF[0];
    }

    private boolean isWifiEnabled(final Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return false;
        }
        final WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    private String getWiFiIp(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wi = wifiManager.getConnectionInfo();
        int ip = wi.getIpAddress();
        byte[] ipAddr;
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            ipAddr = BigInteger.valueOf(Integer.reverseBytes(ip)).toByteArray();
        } else {
            ipAddr = BigInteger.valueOf(ip).toByteArray();
        }
        try {
            // BigInteger strips leading zero bytes. When Wi-Fi is disconnected, the int is 0, so
            // the array has one byte; getByAddress then throws and this method returns null.
            InetAddress addr = InetAddress.getByAddress(ipAddr);
            return addr.getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * Builds a six-byte MAC: three fixed leading bytes with the locally administered bit set in
     * the first, then three time-seeded random bytes.
     */
    private byte[] generateFakeMacAddr() {
        Random random = new Random(System.currentTimeMillis());
        int maxBit = 0xFF;
        int addrLen = 6;
        byte[] mac = new byte[addrLen];

        // Set MAC for Locally Administered Address.
        mac[0] = 2; //0b00000010
        mac[1] = (byte) (17);  //0b00010001
        mac[2] = (byte) (50);  //0b00110010

        // nextInt(0xFF) yields 0 to 254, so a random byte is never 0xFF.
        mac[3] = ((Integer) random.nextInt(maxBit)).byteValue();
        mac[4] = ((Integer) random.nextInt(maxBit)).byteValue();
        mac[5] = ((Integer) random.nextInt(maxBit)).byteValue();

        return mac;
    }
}
