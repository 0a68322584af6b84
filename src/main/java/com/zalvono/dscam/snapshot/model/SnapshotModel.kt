/*
 * Holds the paged list of server snapshots for the snapshot screen, with date header items
 * interleaved, and tracks selection by list position. load() fetches the first page, replaces the
 * list, caches the page through SnapshotDataManager on an IO coroutine and inserts headers.
 * loadMore() appends the next page, using the count of real snapshots as the offset, and defers
 * itself while a list task is still running. Lock, unlock and delete run an action task, then
 * update the local list; every removal shifts the header positions, selection sets and downloading
 * map by one. State changes go out through BusProvider, and Event values are also mirrored into
 * eventState.
 */
package com.zalvono.dscam.snapshot.model

import android.util.SparseArray
import com.zalvono.bee.cam.data.local.SnapshotDataManager
import com.zalvono.bee.cam.download.DownloadManager
import com.zalvono.bee.cam.ui.component.datetime.DateTimeStringHelper
import com.zalvono.bee.cam.utils.BiMap
import com.zalvono.dscam.R
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.recording.BusProvider
import com.zalvono.dscam.snapshot.SnapshotListViewController
import com.zalvono.dscam.snapshot.vos.SrvSnapshotListVo
import com.zalvono.dscam.snapshot.vos.SrvSnapshotListVo.SnapshotVo
import com.zalvono.dscam.tasks.snapshot.SrvSnapshotActionTask
import com.zalvono.dscam.tasks.snapshot.SrvSnapshotListTask
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.util.SVSStringUtils
import com.zalvono.svslibx.log.SLog
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SnapshotModel {
    companion object {
        private val TAG: String = SnapshotModel::class.java.name
        /**
         * LOAD_LIMIT is the page size of the first load and ADD_LIMIT the page size of each
         * loadMore; IMG_SIZE is passed unchanged into every list task.
         */
        private const val LOAD_LIMIT = 100
        private const val ADD_LIMIT = 100
        private const val IMG_SIZE = 1
    }

    /**
     * The one list task this model tracks; onFinishListener sets it back to null, and loadMore
     * checks whether it is complete.
     */
    private var mLoadTask: SrvSnapshotListTask? = null
    /**
     * Set when loadMore is called while a task is unfinished; checkToLoadMore consumes it once
     * that task finishes.
     */
    private var mNeedLoadMore = false

    // total available snapshots on server (filtered).
    var total = 0
        /**
         * Taken from each successful server response and decremented once per snapshot removed by
         * a local delete; allDataLoaded compares it against snapshotDataSize.
         */
        private set

    // loaded snapshots, including inserted date headers
    val snapshots: MutableList<SnapshotVo> = ArrayList()

    // date header positions in snapshots
    val headerData = SparseArray<SnapshotVo>()

    // event flow for view model
    private val _eventState = MutableStateFlow<Event>(Event.LOAD_FINISHED)
    /**
     * Starts at LOAD_FINISHED; assigning a value equal to the current one does not notify
     * StateFlow collectors, so back-to-back identical events reach them only through the bus.
     */
    val eventState = _eventState as StateFlow<Event>

    // Selected positions
    private val _multiSelectedPositionSet: MutableSet<Int> = LinkedHashSet()
    /**
     * Subset of the multi selection: positions whose snapshot was unlocked at the moment it was
     * selected.
     */
    private val _unlockMultiSelectedPositionSet: MutableSet<Int> = LinkedHashSet()
    private var singleSelectedPosition: Int? = null // overrides multi selection when set
    /**
     * Maps a selected position to its snapshot id when that snapshot was downloading at selection
     * time.
     */
    private var downloadingSelectedMap: BiMap<Int, Int> = BiMap()

    fun size() = snapshots.size
    /**
     * Counts header items too, so a list holding only headers is not empty.
     */
    fun isEmpty(): Boolean = size() <= 0
    /**
     * True only while a first-page load task exists, so a running loadMore reports false here.
     */
    val isLoading: Boolean
        get() = mLoadTask?.let { !it.isLoadMoreTask() } ?: false

    /**
     * Example: five snapshots spread over two days give size 7 and two headers, so this is 5;
     * loadMore also uses this value as its server offset.
     */
    val snapshotDataSize: Int
        // number of real snapshots, excluding headers
        get() = size() - headerData.size()

    val selectedPositionSetSize: Int
        get() = selectedPositionSet.size

    val selectedUnlockPositionSetSize: Int
        get() = selectedUnlockPositionSet.size

    /**
     * A single selection replaces the multi set in this getter without clearing it, so the multi
     * set returns once singleSelectedPosition is null again.
     */
    val selectedPositionSet: Set<Int>
        get() = singleSelectedPosition?.let { setOf(it) } ?: _multiSelectedPositionSet

    val selectedUnlockPositionSet: Set<Int>
        get() = singleSelectedPosition?.let { setOf(it) } ?: _unlockMultiSelectedPositionSet

    val singleSelectedVo: SnapshotVo?
        get() = singleSelectedPosition?.let { get(it) }

    /**
     * Returns null instead of throwing for any index outside 0 until size.
     */
    operator fun get(pos: Int): SnapshotVo? {
        return if (pos in 0 until snapshots.size) {
            snapshots[pos]
        } else {
            null
        }
    }

    /**
     * Aborts the task only if it is unfinished and leaves mLoadTask set, so clearing the field is
     * left to onFinishListener.
     */
    fun abortLoad() {
        mLoadTask?.let {
            val task = if (it.isComplete) {
                null
            } else {
                it
            }
            task?.abort()
        }
    }

    /**
     * Leaves total, mLoadTask and mNeedLoadMore untouched.
     */
    fun reset() {
        singleSelectedPosition = null
        _multiSelectedPositionSet.clear()
        _unlockMultiSelectedPositionSet.clear()
        downloadingSelectedMap.clear()
        headerData.clear()
        snapshots.clear()
    }

    fun load() {
        abortLoad()
        // Any unfinished task is aborted before this first-page request at offset 0 replaces it.
        mLoadTask = createLoadTask(LOAD_LIMIT, 0)
        mLoadTask?.let {
            it.onCompleteListener = { srvSnapshotListVo ->
                if (srvSnapshotListVo?.isSuccess == true && srvSnapshotListVo.data != null) {
                    // total is assigned before reset, which does not clear it.
                    total = srvSnapshotListVo.total
                    reset()
                    val mData = srvSnapshotListVo.data
                    snapshots.addAll(mData)
                    // The cache receives mData, the server list, while headers are inserted into
                    // snapshots, a separate list, so only real snapshots are cached; if the filter
                    // is reset, the stored rows are replaced, otherwise the page is added to them.
                    val scope = CoroutineScope(Dispatchers.IO)
                    scope.launch {
                        if (SnapshotListViewController.getInstance().filterModel.isReset) {
                            SnapshotDataManager.getInstance().deleteAndInsertAll(mData)
                        } else {
                            SnapshotDataManager.getInstance().insertAll(mData)
                        }
                    }

                    // headerData was emptied by reset, so the header scan starts at position 0.
                    insertDateHeader()
                    fireEvent(Event.LOAD_SUCCEEDED)
                    // LoadEvent is not an Event, so fireEvent only posts it on the bus and
                    // eventState stays at LOAD_SUCCEEDED.
                    fireEvent(LoadEvent(srvSnapshotListVo))
                } else {
                    fireEvent(Event.LOAD_FAILED)
                }
            }
            it.onExceptionListener = { fireEvent(Event.LOAD_FAILED) }
            // Clearing mLoadTask here lets a deferred loadMore start at once instead of being
            // deferred again.
            it.onFinishListener = {
                mLoadTask = null
                fireEvent(Event.LOAD_FINISHED)
                checkToLoadMore()
            }
        }
        // LOAD_START is fired before execute, so it reaches subscribers before any listener of
        // this task.
        fireEvent(Event.LOAD_START)
        mLoadTask?.execute()
    }

    /**
     * The list work runs in the caller's coroutine context and only the event is sent from Main;
     * total is not changed, so allDataLoaded still compares against the last server total.
     */
    suspend fun showCache(snapshotList: List<SnapshotVo>) {
        reset()
        snapshots.addAll(snapshotList)
        insertDateHeader()
        withContext(Dispatchers.Main) {
            fireEvent(Event.LOAD_FINISHED)
        }
    }

    /**
     * mLoadTask is already null when this runs from onFinishListener, so this loadMore is never
     * deferred; the flag is cleared after the call.
     */
    private fun checkToLoadMore() {
        if (mNeedLoadMore) {
            loadMore()
            mNeedLoadMore = false
        }
    }

    fun loadMore() {
        mLoadTask?.let {
            if (!it.isComplete) {
                SLog.d(
                    LogCategory.Snapshots,
                    "Thumbnail skip load more due to currently loading",
                    null
                )
                mNeedLoadMore = true
                return
            }
        }
        // With total 0 and no rows, 0 >= 0 makes this true, so no request is sent.
        if (allDataLoaded()) {
            fireEvent(Event.LOAD_MORE_FINISHED)
            SLog.d(LogCategory.Snapshots, "Skip load more due to no more data", null)
            return
        }
        SLog.d(
            LogCategory.Snapshots,
            String.format("Load more with offset [%d]", snapshotDataSize),
            null
        )
        // Example: 100 snapshots plus 3 headers gives a size of 103 and an offset of 100.
        mLoadTask = createLoadTask(ADD_LIMIT, snapshotDataSize)
        mLoadTask?.let {
            it.onExceptionListener = { fireEvent(Event.LOAD_FAILED) }
            // A response that is not a success or has null data changes nothing here;
            // onFinishListener still fires LOAD_MORE_FINISHED.
            it.onCompleteListener = { srvSnapshotListVo ->
                srvSnapshotListVo?.takeIf { vo -> vo.isSuccess == true && vo.data != null }?.let {
                    total = it.total
                    val moreData = srvSnapshotListVo.data
                    snapshots.addAll(moreData)
                    // The scan resumes at the last header, so appended snapshots from that
                    // header's day get no duplicate header.
                    insertDateHeader()
                    fireEvent(LoadMoreEvent(srvSnapshotListVo))
                }
            }
            it.onFinishListener = {
                mLoadTask = null
                fireEvent(Event.LOAD_MORE_FINISHED)
                checkToLoadMore()
            }
            it.execute()
        }
    }

    /**
     * @return True if success in changing selection status. or False
     */
    fun toggleSelected(position: Int): Boolean {
        get(position)?.let { vo ->
            return setVoSelected(position, !vo.isSelected)
        }
        // Reached for an out-of-range position; headers and unchanged values return false inside
        // setVoSelected instead.
        return false
    }

    /**
     * Set singleSelectedPosition if select and that position exists.
     * @param position position to be selected or unselected
     * @param selected True to be selected in single mode; False to cancel select state
     */
    fun setSingleSelected(position: Int, selected: Boolean) {
        // Cleared first, so selected false or position -1 hands the selection getters back to the
        // multi sets.
        singleSelectedPosition = null
        if (selected && position != -1) {
            singleSelectedPosition = position
        }
    }

    private fun setVoInSelectionMode(position: Int, inSelectionMode: Boolean) {
        get(position)?.let {
            // Headers never enter selection mode.
            if (!it.isHeader && it.isInSelectionMode != inSelectionMode) {
                it.isInSelectionMode = inSelectionMode
            }
        }
    }

    fun setAllInSelectionMode(inSelectionMode: Boolean) {
        for (i in 0 until size()) {
            setVoInSelectionMode(i, inSelectionMode)
        }
    }

    /**
     * Selected positions whose snapshot is currently downloading are also kept in downloadingSelectedMap.
     * @return True if success in changing selection status. or False
     */
    fun setVoSelected(position: Int, selected: Boolean): Boolean {
        get(position)?.let { vo ->
            // headers can not be selected
            if (!vo.isHeader && vo.isSelected != selected) {
                // Lock and download state are read only now; later lock or unlock results do not
                // update the unlock set.
                if (selected) {
                    _multiSelectedPositionSet.add(position)
                    if (vo.isLocked.not()) {
                        _unlockMultiSelectedPositionSet.add(position)
                    }

                    if (DownloadManager.getInstance().isSnapshotDownloading(
                            vo.id,
                            vo.fileName
                        )
                    ) { // check downloading
                        downloadingSelectedMap.add(position, vo.id)
                    }
                } else {
                    _multiSelectedPositionSet.remove(position)
                    _unlockMultiSelectedPositionSet.remove(position)
                    // All three structures are cleared for the position even if it was never added
                    // to some of them.
                    downloadingSelectedMap.removeByKey(position)
                }
                vo.isSelected = selected
                return true
            }
        }
        return false
    }

    /**
     * Headers and positions already in the wanted state are skipped by setVoSelected.
     */
    fun setAllSelected(selected: Boolean) {
        for (i in 0 until size()) {
            setVoSelected(i, selected)
        }
    }

    /**
     * Ignores any single selection; example: five real snapshots with all five in the multi set
     * gives true.
     */
    val isCurSelectAll: Boolean
        get() = _multiSelectedPositionSet.size == snapshotDataSize

    // Now only show date header, ignore time.
    private fun insertDateHeader() {
        val list = snapshots
        if (list.isNotEmpty()) {
            // start from the last header index
            var i =
                if (headerData.size() == 0) 0 else headerData.keyAt(headerData.size() - 1)
            val vo = list.getOrNull(i)
            // createdTm is in seconds and is multiplied to milliseconds; with no header, lastDate
            // is the epoch, so the first dated row gets a header.
            var lastDate = if (headerData.size() == 0 || vo == null) 0L else vo.createdTm * 1000
            // Only serves as the outer instance needed to build the inner SnapshotVo headers.
            val listVo = SrvSnapshotListVo()
            while (i < list.size) {
                val s = list[i]
                val curDate = s?.let {
                    s.createdTm * 1000
                }
                // Example: rows dated Mon, Mon, Tue become H(Mon), Mon, Mon, H(Tue), Tue; null
                // rows are passed over.
                if (curDate != null && !SynoUtils.isSameDay(Date(lastDate), Date(curDate))) {
                    val newHeaderVo = listVo.SnapshotVo()
                    newHeaderVo.setHeaderText(
                        DateTimeStringHelper.getDateString(
                            SVSStringUtils.getString(R.string.str_today_section_title),
                            curDate
                        )
                    )
                    // Stored back in seconds, like real snapshots, so a later scan starting from
                    // this header reads the right day.
                    newHeaderVo.createdTm = curDate / 1000
                    // The current row moves to i + 1; the extra increment plus the one below step
                    // past both the header and that row.
                    list.add(i, newHeaderVo)
                    // record header position
                    headerData.append(i, newHeaderVo)
                    // skip past the inserted header
                    i++
                    lastDate = curDate
                }
                i++
            }
        }
    }

    /**
     * The filter model is read when each task is created, so every page uses the filter current at
     * request time.
     */
    private fun createLoadTask(limit: Int, offset: Int): SrvSnapshotListTask {
        return SrvSnapshotListTask.create(
            limit,
            offset,
            IMG_SIZE,
            SnapshotListViewController.getInstance().filterModel
        )
    }

    private fun createActionTask(action: String, ids: List<Int>): SrvSnapshotActionTask {
        val task = SrvSnapshotActionTask(action)
        task.setIds(ids.toMutableList())
        return task
    }

    fun allDataLoaded(): Boolean {
        return snapshotDataSize >= total
    }

    fun lock(posList: List<Int>) {
        runAction("Lock", posList)
    }

    fun unlock(posList: List<Int>) {
        runAction("Unlock", posList)
    }

    fun delete(posList: List<Int>) {
        runAction("Delete", posList)
    }

    /**
     * size is the number of requested positions; example: deleting three positions, one of them
     * locked, fires DELETE_FINISHED(3) while DelEvent holds two positions.
     */
    private fun runAction(action: String, posList: List<Int>) {
        if (posList.isEmpty()) {
            return
        }
        val size = posList.size
        val task = createActionTask(action, getIds(posList))
        task.onCompleteListener = {
            updateData(action, posList)
            fireEvent(getSuccessEvent(action, size))
        }
        task.onExceptionListener = { e: Exception ->
            fireEvent(getFailedEvent(action, size, e))
        }
        // getStartEvent yields null for any action name other than the three used here.
        fireEvent(getStartEvent(action))
        task.execute()
    }

    private fun getStartEvent(action: String): Event? {
        return when (action) {
            "Delete" -> Event.DELETE_START
            "Lock" -> Event.LOCK_START
            "Unlock" -> Event.UNLOCK_START
            else -> null
        }
    }

    private fun getSuccessEvent(action: String, cnt: Int): Event {
        return when (action) {
            "Delete" -> {
                Event.DELETE_FINISHED(cnt)
            }
            "Lock" -> {
                Event.LOCK_FINISHED(cnt)
            }
            "Unlock" -> {
                Event.UNLOCK_FINISHED(cnt)
            }
            else -> {
                // runAction only receives Delete, Lock and Unlock, so this branch is not reached
                // from this class.
                Event.LOAD_SUCCEEDED
            }
        }
    }

    private fun getFailedEvent(action: String, cnt: Int, e: Exception): Event {
        // An error code is present only for a WebApiException, and only the delete failure event
        // carries it.
        val errorCode = (e as? WebApiException)?.errorInfo?.errorCode
        return when (action) {
            "Delete" -> {
                Event.DELETE_FAILED(cnt, errorCode)
            }
            "Lock" -> {
                Event.LOCK_FAILED
            }
            "Unlock" -> {
                Event.UNLOCK_FAILED
            }
            else -> {
                Event.LOAD_FAILED
            }
        }
    }

    /**
     * Ids come out in posList order; a header position contributes the id stored on its header
     * item.
     */
    fun getIds(posList: Collection<Int>): List<Int> {
        val ids: MutableList<Int> = ArrayList()
        for (pos in posList) {
            val vo = snapshots[pos]
            vo?.let {
                ids.add(vo.id)
            }
        }
        return ids
    }

    private fun updateData(action: String, posList: List<Int>) {
        if (action == "Delete") {
            // delete position sort in reverse order to prevent shift
            val sortPos = posList.sortedDescending()
            // skip locked
            val positionWouldDelete: MutableSet<Int> = LinkedHashSet()
            for (pos in sortPos) {
                val vo = snapshots[pos]
                // Locked snapshots stay; positionWouldDelete therefore holds positions from before
                // any shifting.
                if (vo == null || !vo.isLocked) {
                    positionWouldDelete.add(pos)
                    removeSnapshot(pos)
                    total--
                }
            }
            // Deleting every snapshot of a day leaves that day's header with nothing under it;
            // those headers are removed here.
            removeRedundantHeader()
            fireEvent(DelEvent(positionWouldDelete))
        } else {
            // Only the isLocked flag on each item changes; the selection sets, including the
            // unlock set, stay as they are.
            val isLocked =
                action == "Lock"
            for (pos in posList) {
                val vo = snapshots[pos]
                vo?.let {
                    it.isLocked = isLocked
                }
            }
        }
        fireEvent(Event.LOAD_FINISHED)
    }

    /**
     * After the removal, every position-keyed structure above the removed position shifts down by
     * one.
     */
    private fun removeSnapshot(position: Int) {
        if (position >= 0 && position < snapshots.size) {
            _multiSelectedPositionSet.remove(position)
            _unlockMultiSelectedPositionSet.remove(position)
            snapshots.removeAt(position)
            rearrangeArray(headerData, position)
            rearrangePositionSet(_multiSelectedPositionSet, position)
            rearrangePositionSet(_unlockMultiSelectedPositionSet, position)
            rearrangeBiMap(downloadingSelectedMap, position)
            // Cleared if the selected row itself was removed, decremented if it was below the
            // removed row, unchanged if above.
            singleSelectedPosition = when (singleSelectedPosition) {
                null -> {
                    null
                }
                position -> {
                    null
                }
                else -> {
                    singleSelectedPosition?.let {
                        if (it > position) {
                            it - 1
                        } else {
                            it
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: header keys {0, 4, 9} with position 4 removed become {0, 8}; keys stay ascending,
     * so append keeps the array ordered.
     */
    private fun rearrangeArray(data: SparseArray<SnapshotVo>, removePos: Int) {
        val curData = SparseArray<SnapshotVo>()
        for (i in 0 until data.size()) {
            val pos = data.keyAt(i)
            val value = data.valueAt(i)
            if (removePos < pos) {
                curData.append(pos - 1, value)
            } else if (pos != removePos) {
                curData.append(pos, value)
            }
        }
        data.clear()
        for (i in 0 until curData.size()) {
            data.append(curData.keyAt(i), curData.valueAt(i))
        }
    }

    /**
     * Example: {1, 3, 6} with position 3 removed becomes {1, 5}.
     */
    private fun rearrangePositionSet(positions: MutableSet<Int>, removePos: Int) {
        val result: MutableSet<Int> = LinkedHashSet()
        for (pos in positions) {
            if (pos != removePos) {
                if (pos > removePos) {
                    result.add(pos - 1)
                } else {
                    result.add(pos)
                }
            }
        }
        positions.clear()
        positions.addAll(result)
    }

    /**
     * The rebuilt map is assigned to downloadingSelectedMap instead of being written into biMap;
     * the only call passes that same field; entries with a null id are dropped.
     */
    private fun rearrangeBiMap(biMap: BiMap<Int, Int>, removePos: Int) {
        val result = BiMap<Int, Int>()
        for (pos in biMap.keys()) {
            val id = biMap.getValue(pos)

            id?.let {
                if (pos != removePos) {
                    if (pos > removePos) {
                        result.add(pos - 1, id)
                    } else {
                        result.add(pos, id)
                    }
                }
            }
        }
        downloadingSelectedMap = result
    }

    /**
     * After a removal, i is not advanced, because later keys shift down into index i; example:
     * H(Mon), H(Tue), Tue loses the header at 0, then index 0 is checked again and kept.
     */
    private fun removeRedundantHeader() {
        var i = 0
        while (i < headerData.size()) {
            val pos = headerData.keyAt(i)
            // The last row has no successor, so vo is null there and the position test below
            // decides.
            val vo = if (pos < size() - 1) snapshots[pos + 1] else null

            // header followed by another header or already the last one has no items.
            if (vo?.isHeader == true || pos == size() - 1) {
                removeSnapshot(pos)
                continue
            }
            ++i
        }
    }

    /**
     * Drops the entry whose value is id; the selection sets stay unchanged.
     */
    fun removeDownloadingSelectedSnapshotById(id: Int) {
        downloadingSelectedMap.removeByValue(id)
    }

    fun resetDownloadingSelectedMap() {
        downloadingSelectedMap.clear()
    }

    fun hasDownloadingInSelected(): Boolean {
        return !downloadingSelectedMap.isNullOrEmpty()
    }

    /**
     * Every event is posted on the bus, and only Event values are also stored in eventState.
     */
    private fun fireEvent(event: Any?) {
        BusProvider.post(event)
        if (event is Event) {
            _eventState.value = event
        }
    }

    /**
     * Holds the positions from before the removals shifted the list.
     */
    inner class DelEvent(val pos: Set<Int>)

    inner class LoadEvent(private val mData: SrvSnapshotListVo) {
        fun getSnapshots(): List<SnapshotVo> = mData.data
    }

    inner class LoadMoreEvent(val data: SrvSnapshotListVo) {
        fun getSnapshot(): List<SnapshotVo> = data.data
    }

    /**
     * Data-class events with equal fields compare equal, so two identical results in a row do not
     * re-emit on eventState.
     */
    sealed class Event {
        object LOAD_START : Event()
        object LOAD_FINISHED : Event()
        object LOAD_MORE_FINISHED : Event()
        object LOAD_SUCCEEDED : Event()
        object LOAD_FAILED : Event()

        object LOCK_START: Event()
        data class LOCK_FINISHED(val count: Int) : Event()
        object LOCK_FAILED : Event()

        object UNLOCK_START: Event()
        data class UNLOCK_FINISHED(val count: Int) : Event()
        object UNLOCK_FAILED : Event()

        object DELETE_START : Event()
        data class DELETE_FINISHED(val count: Int) : Event()
        data class DELETE_FAILED(val count: Int, val errorCode: Int? = null) : Event()

        object DATA_UPDATED : Event()
    }
}
