/*
 * Keeps the app-wide camera list as a StateFlow map from camera id to CamModel, together with
 * per-server stm keys and per-id last action times, behind one lazily created instance.
 * updateCameraList swaps in a fresh name-ordered map and then signals cameraMapUpdateFlow;
 * deleteCamera and resetCameraList edit the current map in place and signal the same way. Lookups
 * and filters read a copy of the current map. getFilteredCamList combines the owner id with the
 * CAMERALIST filter's source, keyword and status settings. getStmKey reuses a server's keys for 30
 * minutes and otherwise asks GetStmKeyTask to fetch them before reading the cache again.
 */
package com.zalvono.dscam.models

import android.text.TextUtils
import android.util.SparseArray
import com.zalvono.dscam.misc.Common
import com.zalvono.dscam.recording.RecPageFilterModel
import com.zalvono.dscam.tasks.camera.GetStmKeyTask
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.util.isValidHost
import com.zalvono.svslib.core.util.isValidPort
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * 以 Kotlin Flow 管理相機清單的 CameraDataManager
 */
class CameraDataManager private constructor() {


    // 使用 Flow 管理相機清單
    private val _cameraMap = MutableStateFlow(LinkedHashMap<Int, CamModel>())
    /**
     * Read-only view of the map; the public lookups below read _cameraMap directly.
     */
    private val cameraMap: StateFlow<LinkedHashMap<Int, CamModel>> = _cameraMap

    // 當相機清單更新時發射事件
    private val _cameraMapUpdateFlow = MutableSharedFlow<Unit>(replay = 1)
    /**
     * With replay = 1, a collector that subscribes after an update still receives the last signal
     * at once.
     */
    val cameraMapUpdateFlow: SharedFlow<Unit> = _cameraMapUpdateFlow.asSharedFlow()


    /**
     * Timestamp of the newest list accepted; updateCameraList drops any list whose timestamp is
     * not greater than this.
     */
    var cameraListTimeStamp: Long = 0

    /**
     * Total reported by the server with the last accepted list, stored as given rather than
     * counted from the map.
     */
    var total = 0

    /**
     * Guards the map swap in updateCameraList and the removal in deleteCamera.
     */
    private val cameraMapLock = Any()

    /**
     * 當 cameraMap 有改動時呼叫，通知所有訂閱者
     */
    fun notifyCameraMapUpdate() {
        _cameraMapUpdateFlow.tryEmit(Unit)
    }

    // 直接獲取相機列表
    fun getCameraList(): ArrayList<CamModel> {
        // Returns a new list of the current CamModel objects in map order, so callers may change
        // the list without touching the map.
        return ArrayList(_cameraMap.value.values)
    }

    /**
     * Keeps cameras whose privilege shares at least one bit with priv; e.g. privilege 0b0110 with
     * priv 0b0010 gives 0b0010, so that camera's id is added.
     */
    fun getCameraIdListWithPriv(priv: Int): ArrayList<Int> {
        val currentMap = _cameraMap.value.toMap()
        val idList = ArrayList<Int>()

        currentMap.values.forEach { camera ->
            if ((camera.privilege and priv) != 0) {
                idList.add(camera.id)
            }
        }

        return idList
    }

    // 存放各主機的 stm key
    // [主機Id, [相機Id, stm key]]
    private val mStmKeys = HashMap<Int, HashMap<Int, String>>()

    // 存放各主機 stm key 的更新時間
    // [主機Id, update time]
    private val mStmkeyUpdateTime: SparseArray<Long> = SparseArray ()

    /**
     * A camera is kept only if it belongs to server id and also passes the source, keyword and
     * status checks of the CAMERALIST filter, in map order.
     */
    fun getFilteredCamList(id: Int): CameraListModel {
        val camList = CameraListModel()

        _cameraMap.value.toMap().forEach { (_, camera) ->
            if (id == camera.ownerDsId && isMatchSource(camera)) {
                if (isMatchKeyword(camera) && isMatchCamStatus(camera)) {
                    camList.add(camera)
                }
            }
        }

        return camList
    }

    /**
     * 檢查是否已存在指定序號的攝影機
     */
    fun isExist(serialNumber: String): Boolean {
        // An empty serial number never matches, even if a camera has an empty one.
        if (serialNumber.isEmpty()) {
            return false
        }

        _cameraMap.value.toMap().values.forEach { camera ->
            if (camera.serialNumber == serialNumber &&
                camera.camStatus != CamDefine.CamStatus.DELETED) {
                return true
            }
        }

        return false
    }

    /**
     * 檢查是否已存在指定 IP 和 Port 的攝影機
     */
    fun isExist(host: String, port: Int): Boolean {
        // Invalid host or port returns false without scanning; cameras marked DELETED are ignored.
        if (!isValidHost(host) || !port.isValidPort()) {
            return false
        }

        _cameraMap.value.toMap().values.forEach { camera ->
            if (camera.host == host && camera.port == port &&
                camera.camStatus != CamDefine.CamStatus.DELETED) {
                return true
            }
        }

        return false
    }

    /**
     * ALL accepts every camera, SERVER compares the owner server with the filter's, GROUP looks
     * the camera's camIdOnHost up in the selected group's ids; any other source type, or a missing
     * group, gives false.
     */
    private fun isMatchSource(camera: CamModel): Boolean {
        val filterModel = RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.CAMERALIST)
        val sourceType = filterModel.sourceType

        if (Common.SourceType.ALL == sourceType) {
            return true
        } else if (Common.SourceType.SERVER == sourceType) {
            return camera.ownerDsId == filterModel.ownerDsId
        } else if (Common.SourceType.GROUP == sourceType) {
            val selectedGroup = GroupListModel.getInstance().groupMap[filterModel.groupId]
            if (selectedGroup?.cameraIds != null) {
                selectedGroup.cameraIds.forEach { camId ->
                    if (camId == camera.camIdOnHost) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Ids not in the map are skipped, so the result may be shorter than camIdList.
     */
    fun getCamListByIdList(camIdList: ArrayList<Int>): ArrayList<CamModel> {
        val camList = ArrayList<CamModel>()

        camIdList.forEach { camId ->
            getCameraById(camId)?.let { camList.add(it) }
        }
        return camList
    }

    private fun isMatchKeyword(camera: CamModel): Boolean {
        val filterModel = RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.CAMERALIST)

        val keyword = filterModel.keyword
        try {
            return (TextUtils.isEmpty(keyword)
                || org.apache.commons.lang3.StringUtils.containsIgnoreCase(camera.name, keyword)
                || org.apache.commons.lang3.StringUtils.containsIgnoreCase(camera.host, keyword)
                || org.apache.commons.lang3.StringUtils.containsIgnoreCase(camera.vendor, keyword)
                || org.apache.commons.lang3.StringUtils.containsIgnoreCase(camera.deviceModel, keyword)
                || Pattern.compile(keyword).matcher(camera.host).matches())
        } catch (e: PatternSyntaxException) {
            // Reached only when no substring check matched and the keyword is not a valid regex.
            return false
        }
    }

    /**
     * The DISCONNECTED filter also accepts UNAUTHORIZED cameras, OTHERS accepts any status outside
     * the five listed, and any other filter needs an exact status match.
     */
    private fun isMatchCamStatus(camera: CamModel): Boolean {
        val filterModel = RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.CAMERALIST)

        if (filterModel.isAnyCamStatus) {
            return true
        }

        val camStatus = camera.status
        val filterStatus = filterModel.camStatus

        if (CamDefine.LegacyCamStatus.DISCONNECTED == filterStatus) {
            return (CamDefine.LegacyCamStatus.DISCONNECTED == camStatus
                || CamDefine.LegacyCamStatus.UNAUTHORIZED == camStatus)
        } else if (CamDefine.LegacyCamStatus.OTHERS == filterStatus) {
            return (CamDefine.LegacyCamStatus.NORMAL != camStatus
                && CamDefine.LegacyCamStatus.DISCONNECTED != camStatus
                && CamDefine.LegacyCamStatus.UNAUTHORIZED != camStatus
                && CamDefine.LegacyCamStatus.DISABLED != camStatus
                && CamDefine.LegacyCamStatus.DELETED != camStatus)
        }
        return filterStatus == camStatus
    }

    /**
     * 取得執行中的相機 ID 列表
     */
    fun getExecutingCameras(): List<Int> {
        // A camera counts as executing when it is in SETTING or STOPPING or reports a transient
        // state.
        return _cameraMap.value.toMap().values
            .filter { camera ->
                camera.status == CamDefine.LegacyCamStatus.SETTING ||
                camera.status == CamDefine.LegacyCamStatus.STOPPING ||
                camera.isTransientState
            }
            .map { it.id }
    }

    fun isAnyCamStatusExecuting(): Boolean {
        return getExecutingCameras().isNotEmpty()
    }

    /**
     * 更新相機數據
     */
    fun updateCameraList(timeStamp: Long, total: Int, data: Array<SVSCamListVo.SVSCamsVo.SVSCamVo>) {
        // Checked before taking the lock, so stale or repeated lists return early without any
        // notification.
        if (timeStamp <= cameraListTimeStamp) {
            return
        }

        synchronized(cameraMapLock) {
            cameraListTimeStamp = timeStamp
            this.total = total

            // 建立新的 map
            val newMap = data
                .map { CamModel(it) }
                .sortedBy { it.name }
                .associateBy { it.id }
                .toMap(LinkedHashMap())

            // newMap was sorted by name before being keyed, and LinkedHashMap keeps insertion
            // order, so readers see cameras by name. If data repeats an id, the last one wins.
            // Setting a new map instance is what makes the StateFlow publish a change. Cameras are
            // equal by id alone, so an empty map goes first; readers of the old map are untouched.
            _cameraMap.value = LinkedHashMap()
            _cameraMap.value = newMap
        }
        // 更新後，通知所有訂閱者
        notifyCameraMapUpdate()
    }

    /**
     * Clears the current map object in place and drops all stm keys.
     */
    fun resetCameraList() {
        _cameraMap.value.clear()
        mStmKeys.clear()

        notifyCameraMapUpdate()
    }

    fun getCameraById(cameraId: Int): CamModel? {
        // Looks up by map key, which is the camera id.
        return _cameraMap.value[cameraId]
    }

    fun getCameraBySerialNumber(serialNumber: String): CamModel? {
        // Returns the first non-DELETED camera in map order with that serial number; an empty
        // serial gives null.
        if (serialNumber.isEmpty()) {
            return null
        }

        _cameraMap.value.toMap().values.forEach { camera ->
            if (camera.serialNumber == serialNumber &&
                camera.camStatus != CamDefine.CamStatus.DELETED) {
                return camera
            }
        }

        return null
    }

    /**
     * 根據錄影伺服器ID和相機ID取得相機
     */
    fun getCameraByIdOnRec(dsId: Int, camIdOnRec: Int): CamModel? {
        // A server id of 0 falls back to the plain camera id lookup instead of matching owner and
        // recording-server id.
        if (dsId == 0) {
            return getCameraById(camIdOnRec)
        }

        _cameraMap.value.toMap().values.forEach { camera ->
            if (camera.ownerDsId == dsId && camera.camIdOnRecServer == camIdOnRec) {
                return camera
            }
        }

        return null
    }

    /**
     * 取出所有以排序的主機id
     */
    fun getCameraSortedAllDsIdList(): List<Int> {
        // The set removes duplicate owner ids; the result is in ascending order.
        val serverIdSet = HashSet<Int>()

        _cameraMap.value.toMap().values.forEach { camera ->
            serverIdSet.add(camera.ownerDsId)
        }

        return ArrayList(serverIdSet).sorted()
    }

    /**
     * Creates the inner map for a new server on first use; a second key for the same device
     * replaces the first.
     */
    fun addStmKey(dsId: Int, deviceId: Int, strStmKey: String) {
        // 判斷是否有該 dsId 的紀錄
        if (!mStmKeys.containsKey(dsId)) {
            mStmKeys[dsId] = HashMap<Int, String>()
        }
        mStmKeys[dsId]!![deviceId] = strStmKey
    }

    /**
     * 回傳 stmKey, 若無則回傳 null
     */
    fun getStmKey(dsId: Int, deviceId: Int): String? {
        val currentTime = System.currentTimeMillis()
        // SparseArray returns null for a server never fetched, which forces a fetch below.
        val lastUpdateTime = mStmkeyUpdateTime[dsId]

        val stmKeys = mStmKeys[dsId]

        // 30分鐘內有拿過才回傳, 若無 stm key 則回傳 null
        if (lastUpdateTime != null
            && currentTime - lastUpdateTime <= UPDATE_STM_KEY_INTERVAL_MS
        ) {
            // A device without its own key falls back to the key stored under device 0 if there is
            // one; e.g. keys {0: "a"} and deviceId 5 give "a".
            return when (stmKeys?.get(deviceId) == null && stmKeys?.get(0) != null) {
                true -> stmKeys?.get(0)
                else -> stmKeys?.get(deviceId)
            }
        }

        val idList = ArrayList<Int>()
        idList.add(dsId)
        GetStmKeyTask.fetchStmKeyByIdList(idList)

        // 若是主機 id 不存在的狀況，這個方法會被遞迴調用，
        // 所以在這邊才先對時間記錄，防止進入無窮循環。
        mStmkeyUpdateTime.put(dsId, currentTime)

        // The time was just stored as currentTime, so this call takes the cached branch above and
        // returns whatever keys are now present, or null.
        return getStmKey(dsId, deviceId)
    }

    /**
     * Last action start time per id; getLastActionTime returns 0 for an id never set.
     */
    private val mLastActionTimeMap: HashMap<Int, Long> = HashMap()

    fun setLastActionTime(id: Int, actionActionStartTime: Long) {
        mLastActionTimeMap[id] = actionActionStartTime
    }

    fun getLastActionTime(id: Int): Long {
        return mLastActionTimeMap[id] ?: 0L
    }

    fun deleteCamera(camId: Int) {
        synchronized(cameraMapLock) {
            _cameraMap.value.remove(camId)
            mStmKeys.remove(camId)
        }

        // 更新後，通知所有訂閱者
        notifyCameraMapUpdate()
    }

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the time a server's stm keys are reused before getStmKey
     * fetches again.
     */
    companion object {
        // 每 30 分鐘更新一次 stmKey
        private const val UPDATE_STM_KEY_INTERVAL_MS = 30 * 60 * 1000L

        private var instance: CameraDataManager? = null

        @JvmStatic
        fun getInstance(): CameraDataManager {
            // Checks instance again inside the lock so two racing first calls still create only
            // one manager.
            return instance ?: synchronized(this) {
                instance ?: CameraDataManager().also { instance = it }
            }
        }
    }
}
