/*
 * Lets a lifecycle owner observe the snackbar LiveData; the observer gets updates only while the
 * owner is active and is removed once it is destroyed.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState

class ObserveSnackbarState(private val liveData: MutableLiveData<BCSnackbarState>) {
    operator fun invoke(owner: LifecycleOwner, observer: Observer<in BCSnackbarState>) = liveData.observe(owner, observer)
}
