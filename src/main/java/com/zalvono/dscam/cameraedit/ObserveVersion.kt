/*
 * Registers a lifecycle-bound observer on the given DisplayField LiveData, so updates reach it
 * only while the owner is active.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class ObserveVersion(private val liveData: MutableLiveData<CamDeviceManagementViewModel.DisplayField>) {
    operator fun invoke(owner: LifecycleOwner, observer: Observer<in CamDeviceManagementViewModel.DisplayField>) = liveData.observe(owner, observer)
}
