/*
 * Process-wide entry point of the settings library: it holds the active configuration, exposes
 * upgrade status and download progress flows, and routes Glide image loading through a station's
 * HTTP client. The UpgradeManager is built lazily from the application context, preferences, the
 * auth repository and a remote data source. configuration is a plain var read at call time, for
 * example by Typography.AF1, so assigning it affects every later read.
 */
package com.zalvono.sylibx.beestation.settings

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.zalvono.sylib.utilities.contextprovider.SynoContextProvider
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.settings.datasource.local.preference.SystemSettingPreferences
import com.zalvono.sylibx.beestation.settings.datasource.remote.RemoteDataSource
import com.zalvono.sylibx.beestation.settings.datasource.repo.AuthRepository
import com.zalvono.sylibx.beestation.settings.datasource.repo.UpgradeRepository
import com.zalvono.sylibx.beestation.settings.domain.model.BSSProgress
import com.zalvono.sylibx.beestation.settings.domain.software.upgrade.UpgradeManager
import com.zalvono.sylibx.beestation.settings.ui.SystemSettingActivity

import java.io.InputStream

import kotlinx.coroutines.flow.StateFlow

object BSSystemSettingManager {

    var configuration: BSSystemSettingConfiguration = BSSystemSettingConfiguration.Builder().build()

    /**
     * The context is forced non-null with !!, so first access throws if SynoContextProvider has no
     * application context yet.
     */
    private val upgradeManager: UpgradeManager by lazy {
        val context = SynoContextProvider.get().applicationContext
        val preferences = SystemSettingPreferences.getInstance(context!!)
        val authRepository = AuthRepository.getInstance()
        UpgradeManager.getInstance(
            context,
            preferences,
            UpgradeRepository.getInstance(
                RemoteDataSource.getInstance(authRepository),
                authRepository
            )
        )
    }

    /**
     * Being lazy, the first read of either flow is what creates the UpgradeManager; the manager's
     * flow is returned as is.
     */
    val bsUpgradeStatus : StateFlow<UpgradeState> by lazy {
        upgradeManager.currentUpgradeStatus
    }
    val downloadProgress: StateFlow<BSSProgress> by lazy {
        upgradeManager.downloadProgress
    }

    /**
     * Creates the UpgradeManager first if no flow has been read yet, then cancels its coroutine
     * jobs.
     */
    fun cancelMonitorProgress(){
        upgradeManager.cancelCoroutineJobs()
    }

    fun setHttpUrlLoaderToGlide(context: Context, beeStation: BeeStation) {
        val authManager = BSAuthManager
        val syHttpClient = authManager.getStationSyHttpClient(beeStation)
        val okFactory = OkHttpUrlLoader.Factory(syHttpClient.client)
        val registry = Glide.get(context).registry
        // replace swaps Glide's GlideUrl-to-InputStream loader, so later URL loads go through this
        // station's OkHttp client; a call with another station replaces the previous one.
        registry.replace(GlideUrl::class.java, InputStream::class.java, okFactory)
    }

    fun getCustomSystemSettingActivityClass(): Class<out SystemSettingActivity>? {
        return configuration.customSystemSettingActivityClass
    }
}
