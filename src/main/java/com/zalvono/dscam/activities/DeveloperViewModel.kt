/*
 * Holds the stream type shown on the developer screen, chosen when the view model is created from
 * SVSPkgVersionUtils.isAllowWebSocketStreaming.
 */
package com.zalvono.dscam.activities

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import kotlinx.coroutines.flow.MutableStateFlow

class DeveloperViewModel(
    application: Application,
) : AndroidViewModel(application) {

    /**
     * The flag is read once at construction, so later flag changes show only if a new value is
     * assigned.
     */
    val streamType = MutableStateFlow(
        if (SVSPkgVersionUtils.isAllowWebSocketStreaming) {
            StreamType.WebSocket
        } else {
            StreamType.WebApi
        },
    )

    enum class StreamType {
        WebSocket,
        WebApi,
    }
}
