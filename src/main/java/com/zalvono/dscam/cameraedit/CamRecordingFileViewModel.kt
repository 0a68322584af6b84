/*
 * Holds one camera's recording-file settings as observable fields for a settings screen: pre- and
 * post-record seconds, rotation by age or by size, and the share folder that recordings go to.
 * initData fills the fields from the CamModel and applies them as the baseline, while
 * updateFolderInfo fetches the server's share folders in the background and selects the one
 * matching the stored path. The update methods change single fields, and isDirty reports whether
 * any restorable field has left its baseline. saveRecordingSettings sends every value in one API
 * call and, on success, copies them back into the CamModel.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CmsListModel
import com.zalvono.dscam.net.ApiResponse
import com.zalvono.dscam.tasks.share.SrvRecShareListTask
import com.zalvono.dscam.utils.SessionDataManager
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveRecordingSettingParam
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import com.zalvono.svslib.core.vos.rec.SVSRecShareListVo
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.utils.updateField

import kotlinx.coroutines.launch

class CamRecordingFileViewModel(application: Application) : CamViewModel(application) {

    companion object {
        /**
         * Upper bound for both pre- and post-record seconds when isSupportWideRecTime holds.
         */
        private const val WIDE_PRE_POST_RECORD_MAX = 300

        private const val PRE_POST_RECORD_MIN = 5
        private const val PRE_RECORD_MAX = 30
        private const val POST_RECORD_MAX = 120
        private const val WIDE_PRE_POST_RECORD_MIN = 5

        /**
         * 4 * 1024 * 1024 = 4194304, which is 4 GB counted in kilobytes, the unit compared against
         * getDsRamSize.
         */
        private const val RAM_4G_KB = 4 * 0x400 * 0x400
        private const val DEF_PRE_POST_REC_TIME = 5
        private const val DEF_ROTATE_DAY = 30
        private const val DEF_ROTATE_SIZE = 10
    }

    /**
     * Plain MutableLiveData kept out of fieldList, so a change in the limit never makes isDirty
     * true.
     */
    private val rotateSizeLimitField = MutableLiveData(DEF_ROTATE_SIZE)

    private val preRecTimeField = RestorableLiveData(DEF_PRE_POST_REC_TIME)
    private val postRecTimeField = RestorableLiveData(DEF_PRE_POST_REC_TIME)
    private val isRotateDayEnabledField = RestorableLiveData(false)
    private val isRotateSizeEnabledField = RestorableLiveData(false)
    private val rotateDayField = RestorableLiveData(DEF_ROTATE_DAY)
    private val rotateSizeField = RestorableLiveData(DEF_ROTATE_SIZE)
    private val serverField = MutableLiveData("")
    private val folderPathField = MutableLiveData("")
    /**
     * Stays -1 while no share folder matches the stored or picked path.
     */
    private val selectedFolderIdxField = RestorableLiveData(-1)
    private val shareFolderArrayField = MutableLiveData(arrayOf<SVSRecShareListVo.SVSRecShareDataVo.SVSRecShareVo>())

    private val fieldList: List<RestorableLiveData<*>>

    init {
        // Only these seven fields are checked by isDirty and reset to a baseline by initData;
        // server, folder path, share list and size limit are not.
        fieldList = listOf(
            preRecTimeField,
            postRecTimeField,
            isRotateDayEnabledField,
            isRotateSizeEnabledField,
            rotateDayField,
            rotateSizeField,
            selectedFolderIdxField,
        )

        // The rotate size limit follows the selected folder's recording limit or quota
        folderPathField.observeForever {
            // observeForever delivers the current value at once, so this runs first with the
            // initial path against an empty share list, finds nothing and sets the limit to 1000.
            findSelectedFolderFromPath(it!!).let { currentFolder ->
                updateRotateSizeLimit(
                    if (currentFolder != null) {
                        (if (currentFolder.enableRecLimit) currentFolder.recLimitGB else currentFolder.quota)
                    } else {
                        1000
                    }
                )
            }
        }
    }

    /**
     * True as soon as one field in fieldList is dirty.
     */
    fun isDirty(): Boolean {
        if (fieldList.isEmpty()) return false

        fieldList.forEach {
            if (it.isDirty) return true
        }

        return false
    }

    /**
     * Gives 5..300 seconds with wide support and 5..30 without it.
     */
    val preRecTimeRange get() = if (isSupportWideRecTime()) {
        IntRange(PRE_POST_RECORD_MIN, WIDE_PRE_POST_RECORD_MAX)
    } else {
        IntRange(PRE_POST_RECORD_MIN, PRE_RECORD_MAX)
    }

    /**
     * Gives 5..300 seconds with wide support and 5..120 without it.
     */
    val postRecTimeRange get() = if (isSupportWideRecTime()) {
        IntRange(WIDE_PRE_POST_RECORD_MIN, WIDE_PRE_POST_RECORD_MAX)
    } else {
        IntRange(PRE_POST_RECORD_MIN, POST_RECORD_MAX)
    }

    /**
     * False without a camModel and for MJPEG or MXPEG cameras. For example, another video type on
     * a server reporting 8388608 KB of RAM gets the wide ranges.
     */
    private fun isSupportWideRecTime() =
        camModel?.let {
            it.videoType != CamDefine.VideoType.MJPEG && it.videoType != CamDefine.VideoType.MXPEG && getDsRamSize() >= RAM_4G_KB
        } ?: false

    private fun getDsRamSize() =
        camModel?.let {
            // An ownerDsId of 0 reads the session's RAM size; any other id looks up that server in
            // CmsListModel. An unknown id yields null and then -1, which rules out wide ranges.
            if (it.ownerDsId != 0) CmsListModel.getInstance().cmsMap[it.ownerDsId]?.ramSize else SessionDataManager.ramSize
        } ?: -1

    /**
     * Hands out method references, so a view can call observePreRecTime(owner, observer) without
     * reaching the LiveData itself.
     */
    val observePreRecTime get() = preRecTimeField::observe
    val observePostRecTime get() = postRecTimeField::observe
    val observeIsRotateDayEnabled get() = isRotateDayEnabledField::observe
    val observeIsRotateSizeEnabled get() = isRotateSizeEnabledField::observe
    val observeRotateDay get() = rotateDayField::observe
    val observeRotateSize get() = rotateSizeField::observe
    val observeServer get() = serverField::observe
    val observeFolderPath get() = folderPathField::observe
    val observeShareFolderArray get() = shareFolderArrayField::observe
    val observeSelectedFolderIdx get() = selectedFolderIdxField::observe
    val observeRotateSizeLimit get() = rotateSizeLimitField::observe

    private fun getFolderPath() = folderPathField.value ?: ""
    /**
     * Falls back to 0, not -1, so a null value selects the first share folder.
     */
    private fun getSelectedFolderIdx() = selectedFolderIdxField.value ?: 0
    private fun getShareFolderArray() = shareFolderArrayField.value ?: arrayOf()
    private fun getPreRecTime() = preRecTimeField.value ?: 0
    private fun getPostRecTime() = postRecTimeField.value ?: 0
    private fun getRotateDay() = rotateDayField.value ?: 0
    private fun getIsRotateDayEnabled() = isRotateDayEnabledField.value ?: false
    private fun getIsRotateSizeEnabled() = isRotateSizeEnabledField.value ?: false
    private fun getRotateSize() = rotateSizeField.value ?: 0

    /**
     * Returns the first share whose sharePath equals path, or null when none does.
     */
    private fun findSelectedFolderFromPath(path: String) =
        getShareFolderArray().find { path == it.sharePath }

    override fun initData(model: CamModel, bundle: Bundle, onFinishCallBack: ((Bundle) -> Unit)?) {
        // Starts the asynchronous folder query first. Its callback later sets the folder index and
        // its baseline on its own, apart from the apply loop below.
        updateFolderInfo()
        serverField.value = SynoUtils.getRecServerName(model.ownerDsId)
        updatePreRecTime(model.preRecTime)
        updatePostRecTime(model.postRecTime)
        updateIsRotateDayEnabled(model.isRotatedByDate)
        updateIsRotateSizeEnabled(model.isRotatedBySpace)
        updateRotateDay(model.rotatedByDate)
        updateRotateSize(model.rotatedBySpace)

        // Makes the values just loaded the baseline, so isDirty reads false right after loading.
        fieldList.forEach {
            it.apply()
        }
        super.initData(model, bundle, onFinishCallBack)
    }

    fun saveRecordingSettings(onFinishCallBack: ((Boolean) -> Unit)?) {
        isLoading = true

        viewModelScope.launch {
            var isSaved = false
            // Nothing is sent while the share list is empty, and onFinishCallBack is then told the
            // save failed.
            if (getShareFolderArray().isNotEmpty()) {
                camModel?.let { model ->
                    val sharePath = getShareFolderArray()[if (getSelectedFolderIdx() != -1) getSelectedFolderIdx() else 0].sharePath ?: ""
                    val resp = SVSCamApiManager.query<SVSCamListVo>(
                        SVSCamApiBehavior.SAVE_RECORD_SETTING,
                        SVSCamSaveRecordingSettingParam(
                            model.id,
                            getPreRecTime(),
                            getPostRecTime(),
                            getIsRotateDayEnabled(),
                            getRotateDay(),
                            getIsRotateSizeEnabled(),
                            getRotateSize(),
                            sharePath
                        )
                    ) as ApiResponse<SVSCamListVo?>

                    val objVo = resp.response

                    // A null response or a failed result leaves isSaved false and the model
                    // unchanged.
                    if (objVo?.isSuccess == true) {
                        isSaved = true
                        // Copies the sent values into the model, so a later initData from this
                        // model shows what was saved.
                        model.recSharePath = sharePath
                        model.rotatedBySpace = getRotateSize()
                        model.isRotatedBySpace = getIsRotateSizeEnabled()
                        model.isRotatedByDate = getIsRotateDayEnabled()
                        model.rotatedByDate = getRotateDay()
                        model.preRecTime = (getPreRecTime())
                        model.postRecTime = (getPostRecTime())
                    }
                }
            }
            // Runs on every path, so the loading flag is cleared and the callback is invoked even
            // when nothing was sent.
            isLoading = false
            onFinishCallBack?.invoke(isSaved)
        }
    }

    private fun queryFolderInfo(
        dsid: Int,
        onFinishCallback: ((Array<SVSRecShareListVo.SVSRecShareDataVo.SVSRecShareVo>) -> Unit)? = null
    ) {
        isLoading = true
        val task = SrvRecShareListTask(dsid)
        // The complete and exception listeners do nothing. The finish listener passes the result's
        // shareList, or an empty array when the result or its list is null.
        task.setLegacyOnCompleteListener { }
            .setLegacyOnExceptionListener { }
            .setLegacyOnFinishListener {
                onFinishCallback?.invoke(it?.shareList ?: arrayOf())
                isLoading = false
            }
            .execute()
    }

    fun updatePreRecTime(preRecTime: Int) = updateField(preRecTimeField, preRecTime)
    fun updatePostRecTime(postRecTime: Int) = updateField(postRecTimeField, postRecTime)
    fun updateRotateDay(rotateDay: Int) = updateField(rotateDayField, rotateDay)
    fun updateRotateSize(rotateSize: Int) = updateField(rotateSizeField, rotateSize)
    fun updateIsRotateDayEnabled(isRotateDayEnabled: Boolean) = updateField(isRotateDayEnabledField, isRotateDayEnabled)
    fun updateIsRotateSizeEnabled(isRotateSizeEnabled: Boolean) = updateField(isRotateSizeEnabledField, isRotateSizeEnabled)

    /**
     * selectedFolderIdx must be a valid index into the share array, or the array access throws.
     */
    fun updateSelectedFolderIdx(selectedFolderIdx: Int) {
        updateField(selectedFolderIdxField, selectedFolderIdx)
        // Changing the path makes the folderPathField observer recompute the rotate size limit for
        // the new folder.
        updateField(folderPathField, getShareFolderArray()[selectedFolderIdx].sharePath)
    }

    fun updateFolderInfo() {
        camModel?.let { model ->
            queryFolderInfo(model.ownerDsId) {
                // A folder the user picked but has not saved yet stays selected, and is not made
                // the baseline.
                val isPicked = selectedFolderIdxField.isDirty
                // Matches against the user's pending pick if there is one, and otherwise against
                // the path stored on the camera.
                val sharePath = if (isPicked) getFolderPath() else model.recSharePath
                var selectedFolderIdx = -1
                // Keeps the first matching index, so among duplicate paths the earliest share
                // wins.
                it.forEachIndexed { idx, e ->
                    if (selectedFolderIdx == -1 && e.sharePath == sharePath) {
                        selectedFolderIdx = idx
                    }
                }
                shareFolderArrayField.value = it
                selectedFolderIdxField.value = selectedFolderIdx

                if (selectedFolderIdx != -1) {
                    // Setting the path here also updates the rotate size limit through the
                    // observer; with no match, the old path and limit stay as they were.
                    folderPathField.value = shareFolderArrayField.value!![selectedFolderIdx].sharePath
                    // Makes a match found for the stored path the baseline, while a user's unsaved
                    // pick keeps isDirty true.
                    if (!isPicked) selectedFolderIdxField.apply()
                }
            }
        }
    }

    private fun updateRotateSizeLimit(value: Int) = updateField(rotateSizeLimitField, value)
}
