/*
 * Holds the current group edit mode, which starts as Add, and the dirty flag that CamEditInterface
 * needs. updateGroupEditMode only writes a mode that differs, so tapping the active mode again
 * does not notify observers.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.zalvono.svs.synoplayer.overlay.GroupEditMode
import kotlin.reflect.KFunction

abstract class CamEditGroupBaseViewModel(application: Application) : CamViewModel(application), CamEditInterface {

    protected val groupEditModeField =
        MutableLiveData<GroupEditMode>(GroupEditMode.Add)

    override val dirtyField = MediatorLiveData<Boolean>(false)

    val observeGroupEditMode get() = groupEditModeField::observe

    fun getGroupEditMode() = groupEditModeField.value!!
    open fun updateGroupEditMode(mode: GroupEditMode) {
        if (mode != getGroupEditMode()) {
            groupEditModeField.value = mode
        }
    }

}
