/*
 * Builds one unsaved-changes flag from a list of restorable fields. After observeFieldsChanged
 * links them, any field update recomputes dirtyField. applyFields and restoreFields commit or
 * revert every field and reset the flag to false.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.zalvono.svslib.ui.bind.RestorableLiveData

interface CamEditInterface {

    val dirtyField: MediatorLiveData<Boolean>

    val fieldList: List<RestorableLiveData<*>>

    fun observeFieldsChanged(lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        // Sources are removed first because MediatorLiveData rejects adding the same source again
        // with a new observer, so repeated calls don't throw.
        fieldList.forEach {
            dirtyField.removeSource(it)
        }

        dirtyField.apply {
            fieldList.forEach { field ->
                addSource(field) {
                    value = isChanged()
                }
            }
            observe(lifecycleOwner, observer)
        }
    }

    fun applyFields() {
        fieldList.forEach {
            it.apply()
        }
        dirtyField.value = false
    }

    fun restoreFields() {
        fieldList.forEach {
            it.restore()
        }
        dirtyField.value = false
    }

    fun isChanged(): Boolean {
        return if (fieldList.isEmpty()) {
           false
       } else {
           fieldList.any { it.isDirty }
       }
    }

}
