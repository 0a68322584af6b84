/*
 * Keeps the editable list of cameras for manual entry in LiveData, seeded with one entry that uses
 * SSL and the default HTTPS and media ports. A MediatorLiveData mirrors the list's size for
 * observers. The check methods validate hosts, ports and duplicate ids across all entries. add and
 * remove change the list in place and then call update(), because in-place edits alone do not
 * notify LiveData observers.
 */
package com.zalvono.dscam.cameraadd

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.zalvono.bee.cam.data.local.Constants
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.cameraedit.CamViewModel
import com.zalvono.svslib.core.util.isValidIpv4Host
import com.zalvono.svslib.core.util.isValidIpv6
import com.zalvono.svslib.core.util.isValidPort
import com.zalvono.svslib.ui.utils.update

class CameraAddManualViewModel(application: Application) : CamViewModel(application) {
    private val camInfoListField = MutableLiveData<ArrayList<SynoCamInfo>>(arrayListOf<SynoCamInfo>().apply {
        // default add one item
        add(SynoCamInfo().apply {
            isConnectionOverSSL = true
            port = Constants.DEFAULT_CAMERA_HTTPS_PORT
            mediaPort = Constants.DEFAULT_CAMERA_MEDIA_PORT
        })
    })
    /**
     * MediatorLiveData follows its source only while it has an active observer, so camInfoListSize
     * reads 0 until observeCamInfoListSize is used.
     */
    private val camInfoListSizeField = MediatorLiveData<Int>().apply {
        addSource(camInfoListField) {
            value = it.size
        }
    }

    val camInfoList: List<SynoCamInfo>
        get() = camInfoListField.value ?: listOf()
    val camInfoListSize: Int
        get() = camInfoListSizeField.value ?: 0
    val hasEdited: Boolean
        get() = camInfoList.any { it.hasEdited }
    val observeCamInfoListSize get() = camInfoListSizeField::observe

    // -1 marks a port that has not been filled in
    fun isFieldsEmpty(): Boolean = camInfoList.all { inputs ->
        inputs.host.isEmpty() || inputs.port == -1 || inputs.mediaPort == -1
    }

    fun isIpValid(): Boolean {
        for (camInfo in camInfoList) {
            // A host passes if it is either a valid IPv4 host or a valid IPv6 address, and an
            // empty list passes.
            if (!camInfo.host.isValidIpv4Host() && !camInfo.host.isValidIpv6()) {
                return false
            }
        }

        return true
    }

    fun isPortValid() = camInfoList.all { it.port.isValidPort() }

    fun isMediaPortValid() = camInfoList.all { it.mediaPort.isValidPort() }

    fun isAnyDuplicate() = camInfoList.any { isCamInfoDuplicated(it) }

    fun isCamInfoDuplicated(camInfo: SynoCamInfo): Boolean {
        // Only entries after the first with a given id are flagged, and only once host and both
        // ports are filled. With [A, B] both id 1, checking B gives 0 versus 1 if B is not equal
        // to A, while checking A gives 0 and 0.
        val indexToCheck = camInfoList.indexOfFirst { it.id == camInfo.id }
        val indexToEdit = camInfoList.indexOfFirst {
            it == camInfo
        }

        return indexToCheck != indexToEdit && camInfo.host.isNotEmpty() && camInfo.port != -1 && camInfo.mediaPort != -1
    }

    // ===== Live Data =====
    fun add(newCamInfo: SynoCamInfo) {
        camInfoListField.value?.add(newCamInfo)
        camInfoListField.update()
    }

    fun remove(target: SynoCamInfo) {
        // Drops every entry that shares the target's id, not only the target.
        camInfoListField.value!!.removeIf { cam -> cam.id == target.id }
        camInfoListField.update()
    }
}
