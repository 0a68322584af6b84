/*
 * Application subclass that wires up the app's singletons when the process starts and keeps a
 * static handle to itself. The constructor stores the instance so the static helpers getContext,
 * getSynoPlayerRetryChecker and isInBackground can reach it. onCreate then starts Koin,
 * initializes the data, auth, logging, push, HTTP relay and GDPR components in a fixed order, and
 * registers connectivity and lifecycle listeners. A passcode observer callback flips the
 * foreground flag; the player retry checker reads that flag, and it also decides whether players
 * are stopped when the app goes to the background.
 */
package com.zalvono.dscam.misc;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.zalvono.bee.cam.data.local.BCDatabaseManager;
import com.zalvono.bee.cam.data.local.BCPushDataManager;
import com.zalvono.bee.cam.data.local.BCSystemDataManager;
import com.zalvono.bee.cam.data.local.BeeCamSnapshotStore;
import com.zalvono.bee.cam.data.local.CameraListRepository;
import com.zalvono.bee.cam.data.local.SnapshotDataManager;
import com.zalvono.bee.cam.data.remote.SystemSettingManager;
import com.zalvono.bee.cam.domain.BCPushManager;
import com.zalvono.bee.cam.domain.auth.BCCertificateManager;
import com.zalvono.bee.cam.domain.auth.BCLoginManager;
import com.zalvono.bee.cam.domain.auth.BCLogoutManager;
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.bee.cam.domain.battery.BatteryOptimizationHelper;
import com.zalvono.bee.cam.download.DownloadManager;
import com.zalvono.bee.cam.ui.theme.OverlayElementStyleManager;
import com.zalvono.dscam.debug.DebugUtility;
import com.zalvono.dscam.debug.NewDebugUtility;
import com.zalvono.dscam.fragments.MultiViewFragment;
import com.zalvono.dscam.models.FloatingPlayerManager;
import com.zalvono.dscam.pip.PIPManager;
import com.zalvono.dscam.receivers.ConnectivityReceiver;
import com.zalvono.dscam.services.ConnectivityService;
import com.zalvono.dscam.utils.AnalyticsImpl;
import com.zalvono.dscam.utils.Imp4Utils;
import com.zalvono.dscam.utils.PrefUtils;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.utils.UdcManager;
import com.zalvono.svs.synoplayer.JavaNatives;
import com.zalvono.svs.synoplayer.SynoPlayer;
import com.zalvono.svslib.bleconnector.BluetoothModuleKt;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.manager.CamSnapshotManager;
import com.zalvono.svslib.core.model.SVSManager;
import com.zalvono.svslib.core.util.SVSPrefUtils;
import com.zalvono.svslibx.log.SLog;
import com.zalvono.svslibx.log.SLogKt;
import com.zalvono.sylibx.gdprhelper.AppType;
import com.zalvono.sylibx.gdprhelper.GDPRHelper;
import com.zalvono.sylibx.passcode.PassCodeObserver;
import com.zalvono.sylibx.switchaccount.core.history.helper.HistoryMigrateHelper;
import com.zalvono.sylibx.syhttp3.SyHttpClient;
import com.zalvono.sylibx.syhttp3.cookieStore.QcCookieJarWrapper;
import com.zalvono.sylibx.syhttp3.relay.QuickConnectIdMapper;
import com.zalvono.sylibx.syhttp3.relay.RelayRecord;
import com.zalvono.sylibx.syhttp3.relay.RelayRecordKey;
import com.zalvono.sylibx.syhttp3.relay.RelayResolveManager;
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil;
import com.zalvono.sylibx.syhttp3.util.QuickConnectUtil;
import com.zalvono.sylibx.udcutil.core.UdcUtil;

import io.github.aakira.napier.LogLevel;

import java.io.IOException;

import kotlin.jvm.functions.Function0;

import org.koin.android.java.KoinAndroidApplication;
import org.koin.core.context.DefaultContextExtKt;

/**
 * Android Application startup entry
 */

public class App extends Application implements TagName {
    /**
     * Set in the constructor, before onCreate runs; the static getters throw NullPointerException
     * if they are called before the Application object exists.
     */
    private static App sInstance;

    /**
     * Starts true and turns false only once the passcode observer reports that the app is in the
     * foreground.
     */
    private boolean mInBackground = true;
    /**
     * Handed out through getSynoPlayerRetryChecker; it reads the flag on each call, so it returns
     * true only while the app is currently in the foreground.
     */
    private final Function0<Boolean> synoPlayerRetryChecker = () -> !mInBackground;

    public App() {
        super();
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Koin starts before any other setup, with only the Bluetooth module registered.
        DefaultContextExtKt.startKoin(KoinAndroidApplication.create(App.getContext())
                        .modules(BluetoothModuleKt.getBluetoothModule())
        );

        // Redirect the snapshot store to BeeCamSnapshotStore.
        CamSnapshotManager.INSTANCE.changeStore(BeeCamSnapshotStore.INSTANCE);

        // The data managers are set up after the snapshot store is redirected; the first two
        // receive the Application as their context.
        BCDatabaseManager.Companion.init(this);
        BCPushDataManager.Companion.init(this);
        BCSystemDataManager.Companion.init();
        SnapshotDataManager.Companion.init();
        CameraListRepository.Companion.init();

        // SVSManager receives its context here; code that reads SVSManager.INSTANCE.getContext(),
        // such as HomeModePrefUtils and registerConnectivityReceiver, depends on this having run.
        SVSManager.INSTANCE.prepare(this);
        BCPrivilegeManager.INSTANCE.init();
        BCLoginManager.INSTANCE.init(this);
        BCLogoutManager.INSTANCE.init(this);
        // The first SLog call in onCreate comes after this point, once the logger has been
        // initialized.
        initAppLog();
        SystemSettingManager.INSTANCE.init(this);
        BCPushManager.Companion.initialize(this);
        AnalyticsImpl.INSTANCE.install(this);
        DownloadManager.Companion.init(this);

        SLog.INSTANCE.v(LogCategory.Application,"onCreate",null);
        SynoUtils.printEnvironmentRelatedLogs();

        BCCertificateManager.INSTANCE.init();

        HistoryMigrateHelper.INSTANCE.upgradeOldHistory(App.getContext());

        JavaNatives.init(this, this.getPackageName());

        // Integer.parseInt throws NumberFormatException if the debug setting is not a decimal
        // integer string, and that would abort onCreate.
        int workaround = Integer.parseInt(NewDebugUtility.INSTANCE.getWorkaroundType());
        SynoPlayer.Companion.setWorkaroundType(SynoPlayer.WorkaroundType.Companion.get(workaround));

        initSyHttp();

        // The app type is built from the UDC type's name resource, using the China variant when
        // SynoUtils reports a China APK. The analytics flag is passed both as a current value and
        // as a callback, and the last lambda returns its authorization argument unchanged.
        GDPRHelper.init(
                this,
                SynoUtils.isChinaApk() ? AppType.china(UdcUtil.getType().getNameResourceId()) : AppType.global(UdcUtil.getType().getNameResourceId()),
                UdcManager.getInstance().isAnalyticsCollectionEnabled(),
                context -> UdcManager.getInstance().isAnalyticsCollectionEnabled(),
                isAuthed -> isAuthed
        );

        UdcManager.getInstance();
        // Registered after initSyHttp, which sets up the foreground callback that sends the
        // UPDATE_RELAY broadcast this receiver listens for.
        registerConnectivityReceiver();

        // Forces the light theme regardless of the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        Imp4Utils.INSTANCE.rotateUnusedFolders();
        OverlayElementStyleManager.setup(this);

        registerActivityLifecycleCallbacks(new CameraActivityLifecycleCallbacks());
    }

    public static Context getContext() {
        // Returns the application context, not the App object itself.
        return sInstance.getApplicationContext();
    }

    public static Function0<Boolean> getSynoPlayerRetryChecker() {
        return sInstance.synoPlayerRetryChecker;
    }

    private void initAppLog() {
        // valueOf throws IllegalArgumentException if the saved level name matches no LogLevel
        // constant.
        LogLevel level = LogLevel.valueOf(SVSPrefUtils.INSTANCE.getLogLevel());

        SLogKt.init(SLog.INSTANCE, this, level);
        SVSPrefUtils.INSTANCE.initPreferenceChangeListeners(this);

        QuickConnectUtil.INSTANCE.setEnableLog(DebugUtility.isShowQuickConnectLog());

        // The previous handler is captured before it is replaced, so crashes are logged and then
        // passed on, keeping the platform's normal crash handling; if there was no previous
        // handler, the crash is only logged.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            SLog.INSTANCE.e(LogCategory.Application,"App Crash!!!!!",e);
            if (defaultUncaughtExceptionHandler != null) {
                defaultUncaughtExceptionHandler.uncaughtException(t, e);
            }
        });

        // Disables all output of the Logger adapter.
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(3)
                .tag("BeeCam")
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

    /**
     * Configures the relay and HTTP client settings, then registers the foreground and background
     * callbacks that drive mInBackground.
     */
    private void initSyHttp() {
        RelayResolveManager.Companion.setPingCacheUrlAndDoQuickConnectInParallel(true);
        QuickConnectIdMapper.INSTANCE.setShowDebugLog(false);
        SyHttpClient.autoWrapQcCookieJar = true;
        QcCookieJarWrapper.config = new QcCookieJarWrapper.Config(true, true);

        // Only connectivity changes are forwarded, to ConnectivityService; connect failures and
        // punch timeouts are ignored.
        RelayResolveManager.Companion.getInstance().registerCallback(new RelayResolveManager.Callback() {
            @Override
            public void onConnectivityChanged(RelayRecordKey relayRecordKey, RelayRecord oldRecord, RelayRecord newRecord) {
                ConnectivityService.Companion.onConnectivityChanged(relayRecordKey, oldRecord, newRecord);
            }

            @Override
            public void onConnectFail(IOException e, RelayRecordKey relayRecordKey, RelayRecord relayRecord) {
                // do nothing
            }

            @Override
            public void onPunchTimeout(String serverID, String serviceID, int port) {

            }
        });
        // The hole-punch setting is read from PrefUtils once, here at startup.
        SyHttpClient.setUseHolePunch(this, PrefUtils.isHolePunchEnable());
        SLog.INSTANCE.d(LogCategory.Application, "HolePunch: " + PrefUtils.isHolePunchEnable(), null);

        String packageName = getPackageName();
        // Both the http and https schemes register the same ping path.
        RelayUtil.addRelayInfo(packageName, "http", new String[]{"bsm_http"}, new String[]{"/webman/pingpong.cgi?quickconnect=true"}, null);
        RelayUtil.addRelayInfo(packageName, "https", new String[]{"bsm_https"}, new String[]{"/webman/pingpong.cgi?quickconnect=true"}, null);

        PassCodeObserver.register(this, new PassCodeObserver.AppCallback() {
            @Override
            public void onForeground() {
                BatteryOptimizationHelper.INSTANCE.onAppForeground();
                // The broadcast is limited to this package and matches the extra action added to
                // the filter in registerConnectivityReceiver.
                Intent intent = new Intent();
                intent.setAction("com.zalvono.sylib.syhttp3.UPDATE_RELAY");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                // The flag is cleared after the broadcast is sent, so the retry checker reports
                // foreground only from this point on.
                mInBackground = false;
                SLog.INSTANCE.d(LogCategory.Application,"Changed to Foreground", null);
            }

            @Override
            public void onBackground() {
                mInBackground = true;
                SLog.INSTANCE.d(LogCategory.Application,"Changed to Background", null);
                // Players keep running while picture-in-picture is active or PIPManager reports
                // that it was in PiP mode; otherwise both the floating player and the multi-view
                // players are stopped.
                if(!PIPManager.isInPIPMode() && !PIPManager.getWasInPIPMode()) {
                    stopAllSynoPlayers();
                }
            }
        });
    }

    public static boolean isInBackground() {
        return sInstance.mInBackground;
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.zalvono.sylib.syhttp3.UPDATE_RELAY");
        // The overload that takes a flag exists from API 33; RECEIVER_NOT_EXPORTED keeps the
        // receiver from getting broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(new ConnectivityReceiver(), filter, RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(new ConnectivityReceiver(), filter);
        // A default network callback is registered as well, separate from the broadcast receiver.
        ConnectivityManager connectivityManager = (ConnectivityManager) SVSManager.INSTANCE.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerDefaultNetworkCallback(new DebugNetworkCallback());
    }

    private void stopAllSynoPlayers() {
        // Both the floating player and its SynoPlayer must exist before stop is called.
        if (FloatingPlayerManager.getFloatingPlayer() != null && FloatingPlayerManager.INSTANCE.getSynoPlayer() != null) {
            FloatingPlayerManager.INSTANCE.getSynoPlayer().stop();
        }

        // Only a MultiViewFragment shown as the main activity's current primary fragment has its
        // players stopped.
        if (SynoUtils.getMainActivity() != null && SynoUtils.getMainActivity().getCurrentPrimaryFragment() instanceof MultiViewFragment) {
            ((MultiViewFragment) SynoUtils.getMainActivity().getCurrentPrimaryFragment()).stopAllPlayers();
        }
    }
}
