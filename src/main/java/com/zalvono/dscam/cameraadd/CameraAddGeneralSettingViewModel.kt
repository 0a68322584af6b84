package com.zalvono.dscam.cameraadd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.net.ApiResponse
import com.zalvono.dscam.tasks.share.SrvRecShareListTask
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamSaveDoneVo
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamSaveProgressVo
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamSaveVo
import com.zalvono.dscam.webapi.SVSCamAddApiBehavior
import com.zalvono.dscam.webapi.manager.CamAddApiManager
import com.zalvono.dscam.webapi.param.camera.save.SVSCamAddDoneParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveProgressParam
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.vos.rec.SVSRecShareListVo.SVSRecShareDataVo.SVSRecShareVo
import com.zalvono.svslib.ui.utils.updateField
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow

/**
 * Holds the general settings for adding cameras: recording folder, retention by days and by size,
 * and target server. It also renames and saves the cameras in the first map replayed by
 * selectedCamFlow.
 */
class CameraAddGeneralSettingViewModel(
    private val selectedCamFlow: SharedFlow<Map<Int, CamAddModel>>
) : ViewModel(), TagName {
    private val serverCapacityField = MutableLiveData(0)
    val serverCapacity
        get() = serverCapacityField.value ?: 0
    val observeServerCapacity = serverCapacityField::observe

    private val serverIdField = MutableLiveData(0)
    val serverId
        get() = serverIdField.value!!

    private val folderPathField = MutableLiveData("")
    val folderPath
        get() = folderPathField.value!!

    private val isLoadingField = MutableLiveData(false)
    val isLoading get() = isLoadingField.value ?: false

    private val rotateDayEnableField = MutableLiveData(true)
    val rotateDayEnable
        get() = rotateDayEnableField.value!!

    private val rotateDayField = MutableLiveData(CameraAddViewModel.DEF_ROTATE_DAY)
    val rotateDay
        get() = rotateDayField.value!!

    private val rotateSizeEnableField = MutableLiveData(false)
    val rotateSizeEnable
        get() = rotateSizeEnableField.value!!

    private val rotateSizeField = MutableLiveData(CameraAddViewModel.DEF_ROTATE_SIZE)
    val rotateSize
        get() = rotateSizeField.value!!

    private val rotateSizeLimitField = MutableLiveData(10)

    private var shareFolderListField = MutableLiveData<Array<SVSRecShareVo>?>()

    val observeServerId = serverIdField::observe
    val observeFolderPath = folderPathField::observe
    val observeIsLoading = isLoadingField::observe
    val observeRotateDayEnable = rotateDayEnableField::observe
    val observeRotateDay = rotateDayField::observe
    val observeRotateSizeEnable = rotateSizeEnableField::observe
    val observeRotateSize = rotateSizeField::observe
    val observeShareFolderList = shareFolderListField::observe
    val observeRotateSizeLimit = rotateSizeLimitField::observe

    init {
        // The size limit is recomputed only when the folder path changes. A share list that
        // arrives later does not update it until the path is set again.
        folderPathField.observeForever { folderPath ->
            val folderInfo = findSelectedFolderFromPath(folderPath)

            // set max retention data limit
            val sizeLimit = if (folderInfo == null) {
                // use 1 TB as default
                1000
            } else if (folderInfo.enableRecLimit) {
                // When the share has its own recording limit, that limit caps the retention size;
                // otherwise its quota does.
                folderInfo.recLimitGB
            } else {
                folderInfo.quota
            }
            updateRotateSizeLimit(sizeLimit)
        }
    }

    fun updateServerCapacity(value: Int) {
        updateField(serverCapacityField, value)
    }

    fun updateServerId(value: Int) {
        updateField(serverIdField, value)
    }

    fun updateFolderPath(value: String) {
        updateField(folderPathField, value)
    }

    fun updateRotateDayEnable(value: Boolean) {
        updateField(rotateDayEnableField, value)
    }

    fun updateRotateDay(value: Int) {
        updateField(rotateDayField, value)
    }

    fun updateRotateSizeEnable(value: Boolean) {
        updateField(rotateSizeEnableField, value)
    }

    fun updateRotateSize(value: Int) {
        updateField(rotateSizeField, value)
    }

    private fun updateRotateSizeLimit(limit: Int) {
        updateField(rotateSizeLimitField, limit)
    }

    /**
     * Uses exact string equality on sharePath and returns the first match. Returns null while the
     * share list has not loaded.
     */
    fun findSelectedFolderFromPath(path: String): SVSRecShareVo? {
        shareFolderListField.value?.let { folderList ->
            for (item in folderList) {
                if (path == item.sharePath) {
                    return item
                }
            }
        }
        return null
    }

    fun queryFolderInfo(dsId: Int) {
        setLoading(true)
        // A null response stores a null list, so later lookups fall back to the 1000 default.
        SrvRecShareListTask(dsId).setLegacyOnCompleteListener { response ->
            updateField(shareFolderListField, response?.shareList)
        }.setLegacyOnExceptionListener {

        }.setLegacyOnFinishListener {
            setLoading(false)
        }.execute()
    }

    suspend fun sendSaveSettingsApi(selectedCamera: List<CamAddModel>) {
        // Names are assigned before the save request so the cameras are saved under their numbered
        // names.
        acquireSelectedCameraName()

        SLog.i(LogCategory.AddCam, "requesting for save general settings")

        // start saving the settings
        val cmdSave: ApiResponse<SVSCamSaveVo> = CamAddApiManager.query(
            SVSCamAddApiBehavior.SAVE_START, SVSCamSaveParam(
                selectedCamera,
                folderPath,
                rotateDayEnable,
                rotateDay,
                rotateSizeEnable,
                rotateSize,
                serverId
            )
        )
        // If the save request gives no response, no progress polling or done call happens.
        cmdSave.response?.also { response ->
            val pid = response.data.pid
            // The loop waits one interval before each poll. It stops at 100 or above, or when a
            // poll yields null from a failed query or missing data. Otherwise there is no cap on
            // how many polls run.
            var progress: Int?
            delay(PollingInterval)
            progress = pollingSaveProgress(pid)

            while (progress != null) {
                SLog.i(LogCategory.AddCam, "save progress : $progress, pid : $pid")
                if (progress >= 100) break

                delay(PollingInterval)

                progress = pollingSaveProgress(pid)
            }

            // ADD_DONE is still sent after a null progress so the save job is closed either way.
            if (progress == null) {
                SLog.e(LogCategory.AddCam, "save progress return null")
            }

            // call API -> save finished
            sendSaveFinishedApi(pid)
        }
    }

    private suspend fun pollingSaveProgress(pid: Int): Int? {
        val saveProgress: SVSCamSaveProgressVo? =
            CamAddApiManager.query<SVSCamSaveProgressVo>(
                SVSCamAddApiBehavior.SAVE_PROGRESS,
                SVSCamSaveProgressParam(pid)
            ).response

        return saveProgress?.let {
            it.data?.progress
        }
    }

    private suspend fun sendSaveFinishedApi(pid: Int): ApiResponse<SVSCamSaveDoneVo> =
        CamAddApiManager.query(
            SVSCamAddApiBehavior.ADD_DONE, SVSCamAddDoneParam(
                pid
            )
        )


    private fun formatCamName(camName: String, idx: Int): String {
        // For example, ("X", 7) gives "X-007". Indices of 1000 and above are not padded, so 1000
        // gives "X-1000".
        return String.format("$camName-%03d", idx)
    }

    // Check for duplicates and assign new names to all the selected cameras
    private fun acquireSelectedCameraName() {
        val savedCamList = CameraDataManager.getInstance().getFilteredCamList(serverId)
            .filter { it.isSynoCam }

        // Maps each Syno camera model already saved on this server to the names in use for it.
        val mapSaveCamModel = savedCamList.groupBy({ it.deviceModel }, { it.name })

        getSelectedCamAddModelMap().forEach { (key, list) ->

            var idx = 1
            // Saved "X-001" and "X-003" with three new X cameras give. The
            // index keeps rising, so new cameras never share a number.
            list.forEach { camAddModel ->
                val savedCamNameList: List<String> = mapSaveCamModel[key] ?: listOf()

                // Skip indices whose name is already used by a saved camera of the same model
                while (savedCamNameList.contains(formatCamName(key, idx))) {
                    idx++
                }
                camAddModel.name = formatCamName(key, idx)
                idx++
            }
        }
    }

    private fun getSelectedCamAddModelMap(): Map<String, List<CamAddModel>> {
        val selectedMap = mutableMapOf<String, MutableList<CamAddModel>>()
        // Only the first replayed map is used. With no emission there are no cameras to rename.
        selectedCamFlow.replayCache.let { list ->
            if (list.isEmpty()) emptyMap<Int, CamAddModel>() else list[0]
        }.let { map -> map.entries }.forEach {
            val camAddModel = it.value
            if (selectedMap.containsKey(camAddModel.deviceModel)) {
                selectedMap[camAddModel.deviceModel]?.add(camAddModel)
            } else selectedMap[camAddModel.deviceModel] = arrayListOf(camAddModel)
        }
        return selectedMap
    }

    private fun setLoading(isLoading: Boolean) {
        updateField(isLoadingField, isLoading)
    }

    companion object {
        /**
         * Delay between save progress polls, in milliseconds.
         */
        private const val PollingInterval = 1000L
    }
}
