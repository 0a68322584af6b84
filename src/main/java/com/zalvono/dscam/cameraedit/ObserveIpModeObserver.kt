/*
 * Wraps a mutable LiveData of IP modes as a callable that only subscribes the given observer under
 * the given lifecycle owner and never writes a value.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

internal class ObserveIpModeObserver(
    private val liveData: MutableLiveData<CamEditDefine.SynocamIpMode>
) : Function2<LifecycleOwner, Observer<CamEditDefine.SynocamIpMode>, Unit> {
        override fun invoke(owner: LifecycleOwner, observer: Observer<CamEditDefine.SynocamIpMode>) {
            liveData.observe(owner, observer)
        }
}
