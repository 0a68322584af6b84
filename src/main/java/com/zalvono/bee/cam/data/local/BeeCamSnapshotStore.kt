package com.zalvono.bee.cam.data.local

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.collection.LruCache
import com.zalvono.dscam.models.CamModel
import com.zalvono.svslib.core.manager.CamSnapshotManager
import com.zalvono.svslib.core.util.BlurExecutor
import com.zalvono.sylib.utilities.contextprovider.SynoContextProvider
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object BeeCamSnapshotStore : CamSnapshotManager.ICamSnapshotStore {
    private const val TAG = "BeeCamSnapshotStore"

    /**
     * SupervisorJob keeps one failed task from cancelling the whole scope.
     */
    private val scope = CoroutineScope(
        Dispatchers.IO + SupervisorJob() + CoroutineName(TAG),
    )

    // Store Bitmap files in local storage.
    private val diskCacheRoot by lazy {
        // Without a context this is null, and snapshots are kept in memory only.
        SynoContextProvider.getOrNull()?.cacheDir?.let {
            File(it, DISK_CACHE_DIR_NAME).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
        }
    }

    // LruCache key is a string concat by cur BeeStation and the ids.
    private val bitmapLruCache = LruCache<String, SnapshotBitmap>(LRU_CACHE_SIZE)
    /**
     * This only holds ids set during this process and is never persisted.
     */
    private val hasUpdatedSnapshotSet = ConcurrentHashMap.newKeySet<String>()

    /**
     * Gets the unique ID of camera captures, derived from the id of the current BeeStation
     * and the ID of the camera.
     */
    private fun getCamSnapshotId(camId: Int): String? {
        // For example, station id 7 and camera 3 give "7_3". Without a current BeeStation this
        // returns null.
        return BSAuthManager.getLocalInfo()?.second?.let {
            "${it.id}_$camId"
        }
    }

    private fun getCamSnapshotFile(snapshotId: String): File? {
        return diskCacheRoot?.let {
            // The directory is recreated if it was removed after the lazy initialisation.
            if (!it.exists()) {
                it.mkdirs()
            }
            // The snapshot id "7_3" maps to the file "7_3.jpg".
            File(it, "$snapshotId.jpg")
        }
    }

    /**
     * Determine whether any capture of this camera has been updated.
     */
    fun hasUpdatedSnapshot(camModel: CamModel?): Boolean {
        val snapshotId = camModel?.let { getCamSnapshotId(it.id) } ?: return false
        return hasUpdatedSnapshotSet.contains(snapshotId)
    }

    override fun getSnapshot(camId: Int): Bitmap? {
        return getSnapshotBitmap(camId)?.bitmap
    }

    override fun getBlurredSnapshot(camId: Int): Bitmap? {
        return getSnapshotBitmap(camId)?.blurredBitmap
    }

    private fun getSnapshotBitmap(camId: Int): SnapshotBitmap? {
        // Without a current BeeStation there is no snapshot id, so nothing is retrieved.
        val snapshotId = getCamSnapshotId(camId) ?: return null

        // Retrieve the image in Bitmap LruCache
        val bitmapReadResult = lock.read {
            val bitmap = bitmapLruCache[snapshotId]
            if (bitmap == null) {
                // On a cache miss the file is decoded and blurred synchronously on the caller's
                // thread while the read lock is held.
                val loadedBitmap = loadSnapshotFile(snapshotId)
                Pair(loadedBitmap?.let { SnapshotBitmap(it) }, true)
            } else {
                // Read blurred bitmap from cache
                Pair(bitmap, false)
            }
        }

        val bitmap = bitmapReadResult.first

        // A bitmap loaded from disk is put into the cache without saving it again.
        if (bitmapReadResult.second && bitmap != null) {
            // The blurred bitmap is passed through so it is not computed again, and needSave is
            // false because the file already exists on disk. The cache write happens outside the
            // read lock, since a ReentrantReadWriteLock read lock cannot be upgraded to a write
            // lock.
            setSnapshotInternal(camId, bitmap.bitmap, bitmap.blurredBitmap, false)
        }

        return bitmap
    }

    override fun setSnapshot(camId: Int, snapshot: Bitmap) {
        setSnapshotInternal(camId, snapshot, null, true)
    }

    private fun setSnapshotInternal(camId: Int, snapshot: Bitmap, blurredSnapshot: Bitmap?, needSave: Boolean) {
        // Without a current BeeStation there is no snapshot id, so nothing is saved or cached.
        val snapshotId = getCamSnapshotId(camId) ?: return

        // The work runs on the IO scope, so this returns before the cache or file is updated, and
        // a read right after it may still miss.
        scope.launch {
            // Mark the snapshot of this camera as updated.
            hasUpdatedSnapshotSet.add(snapshotId)

            lock.write {
                // Cache the image, blurring it when no blurred version is given.
                val bitmap = if (blurredSnapshot != null) {
                    SnapshotBitmap(snapshot, blurredSnapshot)
                } else {
                    SnapshotBitmap(snapshot)
                }
                bitmapLruCache.put(snapshotId, bitmap)

                // Save the image to local storage.
                if (needSave) {
                    getCamSnapshotFile(snapshotId)?.let {
                        saveSnapshotFile(it, snapshot)
                    }
                }
            }
        }
    }

    override fun releaseSnapshot(camId: Int) {
        val snapshotId = getCamSnapshotId(camId) ?: return
        scope.launch {
            hasUpdatedSnapshotSet.remove(snapshotId)
            lock.write {
                bitmapLruCache.remove(snapshotId)
                getCamSnapshotFile(snapshotId)?.let {
                    deleteSnapshotFile(it)
                }
            }
        }
    }

    override fun reset() {
        scope.launch {
            hasUpdatedSnapshotSet.clear()
            lock.write {
                bitmapLruCache.evictAll()
                // This removes every file in the directory, including those of other BeeStations.
                clearSnapshotFiles()
            }
        }
    }

    /**
     * Load the snapshot from local storage.
     */
    private fun loadSnapshotFile(snapshotId: String): Bitmap? {
        try {
            getCamSnapshotFile(snapshotId)?.let {
                if (it.exists()) {
                    return BitmapFactory.decodeFile(it.absolutePath)
                }
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * Save the bitmap to local storage.
     */
    private fun saveSnapshotFile(file: File, bitmap: Bitmap) {
        try {
            // Only the unblurred image is written, as JPEG at quality 90. The blurred one is
            // rebuilt on each load from disk.
            FileOutputStream(file).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
            }
        } catch (e: IOException) {
            return
        }
    }

    /**
     * Delete the file.
     */
    private fun deleteSnapshotFile(file: File) {
        try {
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            return
        }
    }

    private fun clearSnapshotFiles() {
        try {
            diskCacheRoot?.listFiles()?.forEach { it.delete() }
        } catch (e: Exception) {
            // Catch file-related exceptions to prevent app crash
        }
    }

    private const val DISK_CACHE_DIR_NAME = "camera_preview_thumb"
    /**
     * LruCache counts entries here, not bytes, so at most 8 snapshot pairs stay in memory.
     */
    private const val LRU_CACHE_SIZE = 8

    private val lock = ReentrantReadWriteLock()

    private class SnapshotBitmap(val bitmap: Bitmap, val blurredBitmap: Bitmap?) {
        constructor(bitmap: Bitmap) : this(bitmap, BlurExecutor.blurSync(bitmap))
    }
}
