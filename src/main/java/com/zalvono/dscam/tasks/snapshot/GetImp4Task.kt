/*
 * Downloads an imp4 stream into the app cache and returns the saved File, or null on any failure.
 * Subclasses supply the request, file name and query source. doNetworkAction first checks that the
 * event API is known to WebAPI. saveImp4ToCacheDir then builds the path, opens the file, copies
 * the stream and removes the file if copying fails.
 */
package com.zalvono.dscam.tasks.snapshot

import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.net.ApiRequest
import com.zalvono.dscam.net.WebAPI
import com.zalvono.dscam.net.svswebapi.ApiSrvEvent
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.utils.Imp4QuerySource
import com.zalvono.dscam.utils.Imp4Utils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.time.LocalDate

abstract class GetImp4Task : NetworkTask<Any, Any, File>(), TagName {

    override fun doNetworkAction(): File? {
        return if (WebAPI.getInstance().getKnownAPI(ApiSrvEvent.GetSupportedApiName()) != null) {
            saveImp4ToCacheDir()
        } else {
            null
        }
    }

    private fun saveImp4ToCacheDir(): File? {
        val localCacheDir =
            App.getContext().getCacheDir()
        val todayStr =
            LocalDate.now().format(Imp4Utils.imp4DateFormatter)
        val imp4RootDir: File =
            localCacheDir.resolve("imp4")
        // Example path: cacheDir/imp4/<today formatted with
        // imp4DateFormatter>/<folderName>/<fileName>.mp4, so each day gets its own folder.
        val imp4Dir =
            imp4RootDir.resolve(todayStr).resolve(imp4QuerySource.folderName)
        val imp4File = File(imp4Dir, "$fileName.mp4")

        val outputStream = try {
            // The mkdirs result is not checked. If the folder still does not exist,
            // FileOutputStream throws and the method returns null.
            imp4Dir.mkdirs()
            FileOutputStream(imp4File)
        } catch (e: Exception) {
            SLog.e(LogCategory.Imp4, "Fail to create file", e)
            return null
        }

        val buffer = ByteArray(1024)
        var inputStream: InputStream? = null
        return try {
            inputStream = getRequest().call(false)
            var count: Int
            // Copies 1024 bytes at a time. read returns -1 at end of stream, which ends the loop.
            while ((inputStream.read(buffer).also { count = it }) > 0) {
                outputStream.write(buffer, 0, count)
            }
            inputStream.close()
            outputStream.close()
            imp4File
        } catch (e: Exception) {
            SLog.e(LogCategory.Imp4, "Fail to save file to cache dir. " + imp4File.getPath(), e)
            // Both streams are closed quietly so that a close error cannot replace the logged
            // failure. The partial file is then deleted so no truncated mp4 stays in the cache.
            runCatching { inputStream?.close() }
            runCatching { outputStream.close() }
            if (!imp4File.delete()) {
                SLog.e(LogCategory.Imp4, "Fail to delete broken file. " + imp4File.getPath())
            }
            null
        }
    }

    protected abstract val fileName: String

    protected abstract val imp4QuerySource: Imp4QuerySource

    protected abstract fun getRequest(): ApiRequest<InputStream>
}
