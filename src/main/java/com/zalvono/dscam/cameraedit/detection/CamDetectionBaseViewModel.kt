/*
 * Base view model for a camera detection settings screen. Subclasses supply the alert mode, the
 * data fetch and the save, while this class holds threshold and sensitivity values as LiveData and
 * streams live detection results. initData loads data in a coroutine and then ties each enabled
 * field to save(), so later edits and resetToDefault reach the subclass. init opens an AlertStream
 * web socket for the current camera, and its messages update the detection score and trigger flag
 * that views observe.
 */
package com.zalvono.dscam.cameraedit.detection

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.adapter
import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.dscam.cameraedit.CamViewModel
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.net.SVSWebSocket
import com.zalvono.dscam.vos.svswebapi.camera.edit.SVSCamAlertStreamVo
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSSerializeUtils
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslib.ui.utils.updateField
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.launch
import kotlin.reflect.KFunction

abstract class CamDetectionBaseViewModel(application: Application) : CamViewModel(application) {

    /**
     * Subclasses override these flags to enable a field; only enabled fields are wired to save()
     * and reset by resetToDefault.
     */
    open val hasThresholdField: Boolean = false
    open val hasSensitivityField: Boolean = false

    protected open val defaultThreshold: Int = 50
    protected val thresholdField = MutableLiveData(0)
    /**
     * The non-null assertion holds because the field starts at 0; it throws only if null is ever
     * written into thresholdField.
     */
    protected val threshold: Int get() = thresholdField.value!!
    val observeThresholdField get() = thresholdField::observe

    protected open val defaultSensitivity: Int = 50
    protected val sensitivityField = MutableLiveData(0)
    protected val sensitivity: Int get() = sensitivityField.value!!
    val observeSensitivityField get() = sensitivityField::observe

    private val detectionScoreField = MutableLiveData(0)
    val observeDetectionScore get() = detectionScoreField::observe

    private val isDetectionTriggerField = MutableLiveData(false)
    val observeIsDetectionTrigger get() = isDetectionTriggerField::observe

    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        // The steps run in order inside one coroutine. fetchData suspends until done, so observers
        // are bound only after loaded values are in place, and super.initData runs last with
        // isLoading already cleared.
        viewModelScope.launch {
            isLoading = true
            fetchData(camModel.id)
            bindObserver()
            isLoading = false
            super.initData(camModel, bundle, callBack)
        }
    }

    fun updateThresholdField(threshold: Int) {
        updateField(thresholdField, threshold)
    }

    fun updateSensitivityField(sensitivity: Int) {
        updateField(sensitivityField, sensitivity)
    }

    /** 各功能類型共用的 Method and Params */
    abstract suspend fun fetchData(camId: Int)

    abstract val alertMode: CamEditDefine.EventAlertMode

    /** 儲存設定 */
    abstract fun save()

    /** 初始化 */
    open fun init(context: FragmentActivity) {
        createDetectionWebSocket(context)
    }

    /**
     * Reset to Default
     */
    fun resetToDefault() {
        // The defaults are written into the same LiveData that bindObserver watches, so they flow
        // on to save() like user edits.
        if (hasThresholdField) {
            updateThresholdField(defaultThreshold)
        }
        if (hasSensitivityField) {
            updateSensitivityField(defaultSensitivity)
        }
    }

    /** 綁定畫面物件改變後的動作 */
    protected fun bindObserver() {
        // observeForever has no lifecycle owner, so these observers stay registered; each call to
        // bindObserver adds another observer that calls save().
        if (hasThresholdField) {
            thresholdField.observeForever {
                save()
            }
        }
        if (hasSensitivityField) {
            sensitivityField.observeForever {
                save()
            }
        }
    }

    private fun createDetectionWebSocket(source: LifecycleOwner) {
        SLog.v(LogCategory.AddCam, "start AlertStream: " + alertMode.name)
        // If camModel is null, the socket is not built and only an error is logged.
        camModel?.let { camModel ->
            // 異地攝影機的 CamID
            val realCamID = if (camModel.ownerDsId != 0) camModel.camIdOnRecServer else camModel.id
            // A camera owned by another server (ownerDsId non-zero) sends camIdOnRecServer as
            // camIdList, while a local camera (ownerDsId 0) sends its plain id.
            SVSWebSocket.Builder(source)
                .setMethod("AlertStream")
                .putParams(
                    listOf(
                        SVSApiParam("mode", alertMode.mask),
                        SVSApiParam("camIdList", realCamID),
                        SVSApiParam("dsId", camModel.ownerDsId)
                    )
                )
                .addOnMessageListener { _, bytes ->
                    bytes.utf8().also { jsonBody ->
                        val vo = try {
                            // Only JsonDataException is caught. A bad message is logged with its
                            // body and yields null, so the update below is skipped.
                            serializeMoshi.adapter<SVSCamAlertStreamVo>().fromJson(jsonBody)
                        } catch (e: JsonDataException) {
                            LogUtility.e(
                                SVSSerializeUtils.tagName,
                                "Json parse error: " + e.message + ", source: " + jsonBody
                            )
                            null
                        }
                        vo?.evtDetectInfo?.detectInfo?.let {
                            // Only the first detection entry is read; an empty or missing list
                            // leaves score and trigger unchanged.
                            if (it.isNotEmpty()) {
                                updateField(detectionScoreField, it[0].score)
                                updateField(isDetectionTriggerField, it[0].blTrig)
                            }
                        }

                    }
                }
                .bindWithLifecycle()
        } ?: run { SLog.e(LogCategory.AddCam, "Failed to get camId") }
    }
}
