/*
 * Closed set of player actions, each a singleton object except SetVolume, which carries an integer
 * volume; being sealed, a `when` over them can be exhaustive.
 */
package com.zalvono.bee.cam.ui.component.beecamplayer

sealed class BeeCamPlayerAction {
    data object None : BeeCamPlayerAction()
    data object PauseResume : BeeCamPlayerAction()
    data object Stop : BeeCamPlayerAction()
    data object Clear : BeeCamPlayerAction()
    data class SetVolume(val volume: Int) : BeeCamPlayerAction()
    data object TryPlay : BeeCamPlayerAction()
    data object CaptureSnapshot : BeeCamPlayerAction()
}
