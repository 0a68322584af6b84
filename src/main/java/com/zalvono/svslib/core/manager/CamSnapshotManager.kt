/*
 * Sends camera snapshot reads and writes to a store that can be swapped. By default this is an
 * in-memory store that keeps each camera's original bitmap and a blurred copy. After changeStore,
 * every later call goes to the new store, and the default store can still be reached through its
 * getter so callers can switch back. Writing a snapshot starts a blur, and the blurred result is
 * stored under the same camera id when its callback runs.
 */
package com.zalvono.svslib.core.manager

import android.graphics.Bitmap
import android.util.SparseArray
import com.zalvono.svslib.core.util.BlurExecutor

object CamSnapshotManager {
    private val DefaultMemoryCamSnapshotStore: ICamSnapshotStore = MemoryCamSnapshotStore()
    private var camSnapshotStore: ICamSnapshotStore = DefaultMemoryCamSnapshotStore

    fun getDefaultMemoryCamSnapshotStore(): ICamSnapshotStore = DefaultMemoryCamSnapshotStore

    fun changeStore(camSnapshotStore: ICamSnapshotStore) {
        this.camSnapshotStore = camSnapshotStore
    }

    fun getSnapshot(camId: Int): Bitmap? = camSnapshotStore.getSnapshot(camId)

    fun getBlurredSnapshot(camId: Int): Bitmap? = camSnapshotStore.getBlurredSnapshot(camId)

    fun setSnapshot(camId: Int, snapshot: Bitmap) {
        val currentSnapshot = getSnapshot(camId)
        // When the stored bitmap equals the new one, the store write is skipped, and so is the
        // blur it would start.
        if (currentSnapshot == snapshot) {
            return
        }
        camSnapshotStore.setSnapshot(camId, snapshot)
    }

    fun releaseSnapshot(camId: Int) {
        camSnapshotStore.releaseSnapshot(camId)
    }

    fun reset() {
        camSnapshotStore.reset()
    }

    interface ICamSnapshotStore {
        fun getSnapshot(camId: Int): Bitmap?
        fun getBlurredSnapshot(camId: Int): Bitmap?
        fun setSnapshot(camId: Int, snapshot: Bitmap)
        fun releaseSnapshot(camId: Int)
        fun reset()
    }

    private class MemoryCamSnapshotStore : ICamSnapshotStore {
        private val snapshotMap = SparseArray<Bitmap?>()
        private val blurredMap = SparseArray<Bitmap?>()

        override fun getSnapshot(camId: Int): Bitmap? = snapshotMap[camId]

        override fun getBlurredSnapshot(camId: Int): Bitmap? = blurredMap[camId]

        override fun setSnapshot(camId: Int, snapshot: Bitmap) {
            snapshotMap.put(camId, snapshot)
            // Until this callback runs, getBlurredSnapshot returns the earlier blurred image for
            // this camera, or null if there is none.
            BlurExecutor.compressBlur(snapshot, { blurred ->
                blurredMap.put(camId, blurred)
            })
        }

        override fun releaseSnapshot(camId: Int) {
            // Deletes both images together, so a later blurred read cannot return a copy of a
            // released snapshot.
            snapshotMap.delete(camId)
            blurredMap.delete(camId)
        }

        override fun reset() {
            snapshotMap.clear()
            blurredMap.clear()
        }
    }
}
