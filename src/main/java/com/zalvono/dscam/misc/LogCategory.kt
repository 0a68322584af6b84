/*
 * Lists the categories passed to SLog calls, such as Login in LoginProfiler, with one constant per
 * logged area.
 */
package com.zalvono.dscam.misc

import com.zalvono.svslibx.log.SLogCategory

enum class LogCategory : SLogCategory {
    Notification,
    Encryption,
    HomeMode,
    CamWizard,
    Cam,
    SynoWifiCam,
    SynoCam,
    AddCam,
    UpgradeFirmware,
    MultiView,
    SingleView,
    Audio,
    InstantSearch,
    PipMode,
    EventOverview,
    CamSettings, Certification,
    Login, License, Download, Application, Activity, Fragment, Receiver, Service,
    UIComponent, Main,
    Recordings, Snapshots, Timeline, Filter, Network, WebSocket, Imp4,
    StmKey, DS, Utils, Firebase,

    BatteryOptimization,
    NoOpUdc,
    Init, fRip,
    ;

    /**
     * SLogCategory is satisfied by returning the declared constant name, for example "HomeMode",
     * so renaming a constant changes the logged category text.
     */
    override fun getName(): String {
        return name
    }
}
