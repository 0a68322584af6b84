package com.zalvono.sylibx.cmdbus

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.zalvono.sylibx.cmdbus.exceptions.CmdBusNameNotRegisterException
import com.zalvono.sylibx.cmdbus.exceptions.ProviderNotAvailableException
import com.zalvono.sylibx.cmdbus.exceptions.UndeclaredContentProviderException
import com.zalvono.sylibx.cmdbus.filters.PackageFilter
import com.zalvono.sylibx.cmdbus.interfaces.CmdBusCallback
import com.zalvono.sylibx.cmdbus.internal.annotations.RequireInit
import com.zalvono.sylibx.cmdbus.internal.util.FilterManager
import com.zalvono.sylibx.cmdbus.internal.util.Logger
import com.zalvono.sylibx.cmdbus.sendtypes.SendType
import com.zalvono.sylibx.cmdbus.util.ContextHolder
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The main object of CmdBus
 */
object CmdBus {

    /**
     * Enable the debug logs, default is false.
     */
    @JvmStatic
    var Debug = false

    const val PROVIDER_INTENT_FILTER_ACTION =
        "com.zalvono.sylibx.cmdbus.CMDBUS_PROVIDER_ACTION_FOR_QUERY"

    const val META_DATA_TYPE_NAME = "SynoCmdBusName"

    @RequireInit
    private lateinit var mContext: ContextHolder

    private val mLock = ReentrantLock()

    /**
     * Initial CmdBus
     *
     * @param context the context (e.g. Application)
     */
    @JvmStatic
    fun init(context: Context) {
        // The first call wins and later contexts are ignored. The lock with a second check keeps
        // two threads from each building a ContextHolder.
        if (isInited()) return
        mLock.withLock {
            if (!isInited())
                mContext = ContextHolder(context)
        }
    }

    /**
     * Check is there any CmdBusProvider have declared with the name in this package, it will throw
     * UndeclaredContentProviderException if not found or not usable.
     */
    @JvmStatic
    fun checkProvider(context: Context, name: String) {
        // Uses the given context rather than the stored one, so it works before init().
        assertHasDeclareProvider(context, name)
    }

    /**
     * Register multiple filters to CmdBus,
     *
     * @see com.zalvono.sylibx.cmdbus.filters
     */
    @JvmStatic
    fun registerFilter(name: String, vararg filters: PackageFilter) {
        filters.forEach {
            FilterManager.register(name, it)
        }
    }

    /**
     * Send a message to the provider(s) who has declared with the name on a new thread, it won't wait
     * for the receiver to finish the method.
     *
     * @param name       the name of the provider, it should be same at define CmdBusProvider and the manifest.
     * @param action     a defined action code, it should be same at the implement of CmdBusProvider.
     * @param data       data to be passed, can be null.
     * @param sendType   indicate which provider(s) will be called.
     * @param callback   the callback of the method in the provider.
     * @return return true if at least one provider of the message will send to.
     *
     * @see SendType
     * @see CmdBusCallback
     * @see CmdBusProvider
     */
    @RequireInit
    @JvmStatic
    @JvmOverloads
    fun post(
        name: String,
        action: String,
        data: Bundle?,
        sendType: SendType,
        callback: CmdBusCallback? = null
    ): Boolean {
        // Providers are chosen on the calling thread, so an unregistered name throws here, not on
        // the worker.
        val providers = getElectedProviders(name, sendType)
        object : Thread() {
            override fun run() {
                val isUntilSuccess = sendType.isUntilSuccess()
                val last = providers.lastOrNull()
                providers.forEach {
                    val isLastOne = it == last
                    val success =
                        callToPackage(name, it, action, data, isUntilSuccess, isLastOne, callback)
                    Logger.d("post", "Post to ${it.authority} success: $success")
                    if (isUntilSuccess && success) return
                }
            }
        }.start()
        // The result only says a target was chosen; delivery happens later on the worker thread
        // and is not reported here.
        Logger.d("post", "Providers not empty: ${providers.isNotEmpty()}")
        return providers.isNotEmpty()
    }

    /**
     * like post() but perform call directly, the return indicate the method has executed succeed
     */
    @RequireInit
    @JvmStatic
    @JvmOverloads
    fun call(
        name: String,
        action: String,
        data: Bundle?,
        sendType: SendType,
        callback: CmdBusCallback? = null
    ): Boolean {
        val providers = getElectedProviders(name, sendType)
        var success = false
        val isUntilSuccess = sendType.isUntilSuccess()
        val last = providers.lastOrNull()
        providers.forEach {
            val isLastOne = it == last
            // For types without fallback every provider is called, so the returned value reflects
            // only the last provider's result.
            success = callToPackage(name, it, action, data, isUntilSuccess, isLastOne, callback)
            Logger.d("post", "Call to ${it.authority} success: $success")
            if (isUntilSuccess && success) {
                Logger.d("call", "Has sent : $success")
                return true
            }
        }
        Logger.d("call", "Has sent : $success")
        return success
    }

    /**
     * Get the packages of the providers which will be sent a message or will be called with the SendType.
     *
     * @return the package names
     */
    @RequireInit
    @JvmStatic
    fun getElectedPackages(name: String, sendType: SendType): Set<String> {
        // Fallback types are reduced to their single pick, so this returns one package, not the
        // whole retry list. With RandomOne a later post may pick a different one.
        return getElectedProviders(name, sendType.let {
            when (it) {
                is SendType.OneUntilSuccess -> {
                    SendType.One
                }
                is SendType.RandomOneUntilSuccess -> {
                    SendType.RandomOne
                }
                else -> {
                    it
                }
            }
        }).map {
            it.packageName
        }.toHashSet()
    }

    private fun getElectedProviders(name: String, sendType: SendType): List<ProviderInfo> {
        val providers = findCmdBusProviders(name, sendType.filterOutSelf)

        val targetProviders = arrayListOf<ProviderInfo>()

        if (providers.isNotEmpty()) {
            when (sendType) {
                // Takes the first entry in the order returned by queryIntentContentProviders.
                SendType.One -> targetProviders.add(providers.first())
                SendType.RandomOne -> targetProviders.add(providers.random())
                SendType.All, SendType.AllApps -> targetProviders.addAll(providers)
                is SendType.Pick -> {
                    for (info in providers) {
                        if (sendType.accept(info)) targetProviders.add(info)
                    }
                }
                SendType.OneUntilSuccess -> targetProviders.addAll(providers)
                SendType.RandomOneUntilSuccess -> targetProviders.addAll(providers.shuffled())
            }
        }
        return targetProviders
    }

    private fun newQueryIntent(): Intent {
        val intent = Intent()
        intent.action = PROVIDER_INTENT_FILTER_ACTION
        return intent
    }

    private fun callToPackage(
        name: String,
        providerInfo: ProviderInfo,
        action: String,
        data: Bundle?,
        untilSuccess: Boolean,
        isLastOne: Boolean,
        callback: CmdBusCallback?
    ): Boolean {
        // Also checked here because post() reaches this on its own thread.
        if (!isInited()) throw IllegalStateException("CmdBus is not initialized, are you forget to call init()?")

        var ret: Bundle? = null

        var exception: Throwable? = null

        try {
            val authority = providerInfo.authority
            // Unstable clients let the provider's process die without taking this process with it;
            // use closes the client even when call throws.
            context.contentResolver.acquireUnstableContentProviderClient(getShareUri(authority)).use {
                if (it != null) {
                    ret = it.call(action, null, data)
                }
            }
            // A missing client or a null result both count as an unavailable provider
            if (ret == null) throw ProviderNotAvailableException(authority)
        } catch (e: Exception) {
            exception = e
        }

        val invokeSuccess = exception == null
        // A failure that still has a next provider to try returns quietly. The callback then fires
        // once per send, for the success or the final failure. Without fallback it fires once per
        // provider.
        if (untilSuccess && !isLastOne && !invokeSuccess) {
            Logger.w("callToPackage", "Call to ${providerInfo.authority} failed, try next", exception)
            return false
        } else {
            if (callback != null) {
                // True only when invoked through call() on the main thread; post() always reports
                // false.
                val isMainThread = Looper.myLooper() == Looper.getMainLooper()
                callback.onResult(CmdBusCallback.Parameter(isMainThread, name, action, ret, exception))
            }
        }
        return invokeSuccess
    }

    private fun findCmdBusProviders(name: String, filterOutSelf: Boolean): List<ProviderInfo> {

        val providerInfoList = arrayListOf<ProviderInfo>()

        context.apply {
            val list = packageManager.queryIntentContentProviders(
                newQueryIntent(),
                PackageManager.GET_META_DATA
            )

            list.filter { it.providerInfo != null }
                .filter { !filterOutSelf || packageName != it.providerInfo.packageName }
                .filter { it.providerInfo.enabled }
                .filter {
                    it.providerInfo.metaData?.getString(META_DATA_TYPE_NAME) == name
                }
                .filter {
                    // Only authorities of the form "<package>." count, the same rule checkProvider
                    // enforces.
                    it.providerInfo.authority.startsWith("${it.providerInfo.packageName}.")
                }
                .forEach {
                    providerInfoList.add(it.providerInfo)
                }
        }

        // Throws unless registerFilter was called for this name. An empty filter list passes every
        // provider, unlike CmdBusProvider, which rejects on an empty list.
        val filters = FilterManager.getFilters(name)
            ?: throw CmdBusNameNotRegisterException(name)

        return providerInfoList.filter { providerInfo ->
            filters.all {
                val result = it.accept(providerInfo.packageName)
                Logger.d("Send filter", "${it.javaClass.simpleName}(${providerInfo.packageName}) = $result")
                result
            }
        }
    }

    private fun getShareUri(authority: String): Uri {
        return Uri.parse("content://$authority")
    }

    private val context: Context
        get() {
            if (!isInited()) throw IllegalStateException("CmdBus is not initialized, are you forget to call init()?")
            return mContext.get()
        }


    private fun isInited(): Boolean {
        return ::mContext.isInitialized
    }

    private fun assertHasDeclareProvider(context: Context, name: String) {
        val manager = context.packageManager
        val packageName = context.packageName
        val intent = newQueryIntent()
        intent.`package` = packageName
        val flags = PackageManager.GET_META_DATA
        val resolveInfoList = manager.queryIntentContentProviders(intent, flags)
        // Only the first provider whose name matches decides. If it fails any check this throws,
        // even if a later one would pass.
        for (info in resolveInfoList) {
            val providerInfo = info.providerInfo
            val nameMatch = name == providerInfo.metaData?.getString(META_DATA_TYPE_NAME)
            if (nameMatch) {
                val exported = providerInfo.exported
                val enabled = providerInfo.enabled
                val authorityMatch = providerInfo.authority.startsWith("$packageName.")
                if (exported && enabled && authorityMatch) {
                    return
                } else {
                    throw UndeclaredContentProviderException(
                        name,
                        exported,
                        enabled,
                        authorityMatch
                    )
                }
            }
        }
        throw UndeclaredContentProviderException(name)
    }
}
