package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.zalvono.svslib.ui.bind.RestorableLiveData

interface CamEditInterface {

    val dirtyField: MediatorLiveData<Boolean>

    fun getFieldList(): List<RestorableLiveData<*>>

    fun observeFieldsChanged(lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        // Old sources are removed first. Re-adding a source with a new lambda would throw, so
        // calling this twice would fail.
        getFieldList().forEach {
            dirtyField.removeSource(it)
        }

        dirtyField.apply {
            getFieldList().forEach { field ->
                addSource(field) {
                    value = isChanged()
                }
            }
            observe(lifecycleOwner, observer)
        }
    }

    fun applyFields() {
        getFieldList().forEach {
            it.apply()
        }
        // Reset directly, since applying fields may not re-emit through the sources.
        dirtyField.value = false
    }

    fun restoreFields() {
        getFieldList().forEach {
            it.restore()
        }
        dirtyField.value = false
    }

    fun isChanged(): Boolean {
        return if (getFieldList().isEmpty()) {
           false
       } else {
           getFieldList().any { it.isDirty }
       }
    }

}
