/*
 * Writes a LiveData value only when it changes, setting it directly on the main thread and posting
 * it from other threads.
 */
@file:JvmName("SVSViewBindingUtilsKt")

package com.zalvono.svslib.ui.utils

import androidx.lifecycle.MutableLiveData
import com.zalvono.svslib.core.util.SVSUtils

fun <DataType> updateField(field: MutableLiveData<DataType>, newValue: DataType) {
    // The values are compared with equals, so an equal value notifies no observers.
    if (field.value != newValue) {
        if (SVSUtils.isMainThread()) {
            field.value = newValue
        } else {
            field.postValue(newValue)
        }
    }
}
