/*
 * Loads one camera snapshot as a Bitmap through Glide, using a URL built from the provider's host,
 * port, SSL flag, vendor and device model plus the caller's credentials. The first bitmap that
 * loads is kept in the instance and returned by later calls, so the network is used only until one
 * load succeeds. URL building and loading both run on the IO dispatcher. Any failure is logged and
 * turns into a null result.
 */
package com.zalvono.dscam.repositories

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.models.CamSnapshotProvider
import com.zalvono.dscam.net.svswebapi.ApiSVSCameraCap
import com.zalvono.dscam.utils.NetworkUtils
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.isValidHost
import com.zalvono.svslib.core.util.isValidPort
import com.zalvono.svslibx.log.SLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CamSnapShotRepository(private val model: CamSnapshotProvider) :
    BaseRepository, TagName {

    /**
     * Set only after a successful load and never cleared, so it holds for the life of this
     * repository.
     */
    private var snapshotCache: Bitmap? = null

    /**
     * On a cache hit, the account and password passed in are not used; the cached bitmap is
     * returned at once.
     */
    suspend fun getSnapShot(context: Context, account: String = "", password: String = ""): Bitmap? {
        snapshotCache?.run {
            return@getSnapShot this
        }
        return withContext(Dispatchers.IO) {
            try {
                val url = getSnapshotUrl(model, account, password)
                // submit().get() blocks the thread until Glide finishes, which is why this runs
                // inside withContext(Dispatchers.IO).
                val bitmap = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .submit().get()
                snapshotCache = bitmap
                return@withContext bitmap
            } catch (e: IllegalArgumentException) {
                // An exception without a message returns null straight from the elvis, so nothing
                // is logged for it.
                SLog.e(
                    LogCategory.Snapshots,
                    e.message ?: return@withContext null
                )
            } catch (e: Exception) {
                SLog.e(
                    LogCategory.Snapshots,
                    "Glide loading failed"
                )
            }
            // Reached after either catch, so every failure returns null.
            return@withContext null
        }
    }

    @Throws(IllegalArgumentException::class)
    private suspend fun getSnapshotUrl(
        model: CamSnapshotProvider,
        account: String,
        password: String
    ): GlideUrl {
        val snapshotUrl = withContext(Dispatchers.IO) {
            // Host and port are checked before any request is built; a failure becomes an
            // IllegalArgumentException that getSnapShot logs.
            if (!isValidHost(model.host) || !model.port.isValidPort()) {
                throw IllegalArgumentException("Invalid host or port")
            }
            val camModel = CamAddModel.create()
            camModel.host = model.host
            camModel.port = model.port
            camModel.isConnectionOverSSL = model.isConnectionOverSSL
            camModel.vendor = model.vendor
            camModel.deviceModel = model.deviceModel
            camModel.account = account
            camModel.password = password

            val encryptInfo = SynoUtils.safeFetchEncryptInfo()
            // A null URL is also turned into IllegalArgumentException, so callers see only that
            // exception type for bad input.
            ApiSVSCameraCap.makeSynoCamSnapshotUrl(camModel, encryptInfo)
                ?: throw IllegalArgumentException("Invalid snapshot url")
        }

        // The plain URL string is wrapped as a GlideUrl that carries request headers.
        return NetworkUtils.getGlideUrlWithHeader(snapshotUrl)
    }
}
