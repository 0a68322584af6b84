/*
 * Holds the cameras gathered by QR code scanning, and a tutorial flag, as LiveData fields. A
 * scanned string goes first to parseCameraInfo, which returns a SynoCamInfo only for 13-character
 * codes that yield a device model. That result then goes to appendSerialNum, which either rejects
 * it with a status or adds it to the list and signals the change.
 */
package com.zalvono.dscam.cameraadd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.svslib.ui.utils.update
import com.zalvono.svslib.ui.utils.updateField
import kotlin.reflect.KFunction

/**
 * All related to the QR code scanning will be monitored / stored by this ViewModel.
 */
class CameraAddQrcodeViewModel : ViewModel() {
    /**
     * ERR_EXISTED means the code is already in this view model's list; DUPLICATED means
     * CameraDataManager already knows the serial number.
     */
    enum class QrcodeInfoStatus {
        SUCCESS,
        ERR_EXISTED, ERR_PARSE_FAIL, DUPLICATED
    }

    private var isTutoringField = MutableLiveData(false)

    private val serialNumListField =
        MutableLiveData(ArrayList<SynoCamInfo>())

    val observeIsTutoring: KFunction<Unit>
        get() = isTutoringField::observe

    val isTutoring: Boolean
        get() = isTutoringField.value ?: false

    fun updateIsTutoring(isTutoring: Boolean) {
        updateField(isTutoringField, isTutoring)
    }

    val serialNumList: List<SynoCamInfo>
        get() = serialNumListField.value ?: emptyList()

    /**
     * The checks run in order, so the first failing check decides the status: unparsable or
     * unknown model, then already in the list (by SynoCamInfo equality), then already stored.
     */
    fun appendSerialNum(camInfo: SynoCamInfo?): QrcodeInfoStatus {
        // check valid
        if (camInfo == null || camInfo.modelFromSn == SynoCamModel.UNKNOWN) {
            return QrcodeInfoStatus.ERR_PARSE_FAIL
        } else if (serialNumList.contains(camInfo)) {
            return QrcodeInfoStatus.ERR_EXISTED
        // check already added (duplicated)
        } else if (CameraDataManager.getInstance().isExist(camInfo.serialNumber)) {
            return QrcodeInfoStatus.DUPLICATED
        }
        // success
        serialNumListField.value?.add(camInfo)
        // The list is changed in place rather than replaced, so update() is called afterwards to
        // signal the field.
        serialNumListField.update()
        return QrcodeInfoStatus.SUCCESS
    }

    companion object {
        const val SYNOCAM_QRCODE_LENGTH = 13
    }

    fun parseCameraInfo(rawValue: String): SynoCamInfo? {
        // The info is built before the checks. A 12-character string returns null even if it
        // parses, and so does a 13-character code with an empty deviceModel.
        val camInfo =  SynoCamInfo(rawValue = rawValue)

        // only SynoCam QR codes are accepted
        return if (rawValue.length != SYNOCAM_QRCODE_LENGTH || camInfo.deviceModel.isEmpty()) {
            null
        } else camInfo
    }
}
