// The state of the stand-in station (see StationServer): a small home station kept in memory with its
// users and sessions, cameras, recordings, time-lapse tasks, snapshots, bee events, notification
// filters and push pairings, home mode and licences. Tests may seed and read it; the handlers answer
// from it and change it.
package com.zalvono.stubs.station

import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

class StationState {
    val info = StationInfo()
    val users = mutableListOf(User("admin", "admin", admin = true), User("viewer", "viewer"))
    /** Session id (cookie `id`) → account. */
    val sessions = ConcurrentHashMap<String, String>()
    /** The client each account last signed in with (SS.Info SetLoginInfo: "<client_type>/<client_version>"). */
    val clients = HashMap<String, String>()
    val cameras = mutableListOf(Camera(1, "Front Door"), Camera(2, "Garden"), Camera(3, "Garage", enabled = false))
    val recordings = mutableListOf<Recording>()
    val timeLapseTasks = mutableListOf<TimeLapseTask>()
    val snapshots = mutableListOf<Snapshot>()
    val events = mutableListOf<BeeEvent>()
    /** Per event type (the app's numbers: 3 connection lost, 5 motion, 10 audio, …): which ways of notifying are on (bit 4: push). */
    val notificationFilters = mutableListOf(
        NotificationFilter(3, 1, "notifilter_cam_connection_lost"), NotificationFilter(4, 1, "notifilter_cam_connection_resumed"),
        NotificationFilter(5, 1, "notifilter_motion_detected"), NotificationFilter(10, 1, "notifilter_cam_audio_detected"),
        NotificationFilter(11, 1, "notifilter_cam_tampering_detected"), NotificationFilter(32, 1, "notifilter_recording_failed"),
        NotificationFilter(59, 0, "notifilter_home_mode_enter"))
    /** Register tokens the station handed out (SS.Notification GetRegisterToken) for the push service. */
    val registerTokens = mutableSetOf<String>()
    /** The push service's pairings: target id → what the phone registered (registration_id, uuid, …). */
    val pushPairings = LinkedHashMap<Int, JsonObject>()
    /** Target ids the station sends its notifications to (SS.Notification.MobileSetting SetTargetId). */
    val pushTargets = linkedSetOf<Int>()
    /** Notifications waiting at the push service for a phone's pull (uuid → messages). */
    val pushQueue = LinkedHashMap<String, MutableList<JsonObject>>()
    val homeMode = HomeMode()
    /** The station library's push and mail switches and file moves (StationPushApis). */
    val push = StationPushState()
    /** The cloud sign-in service's side: codes, cloud sessions, station auth and device keys. */
    val cloud = CloudState()
    val licences = mutableListOf(Licence("bltn0bltn0bltn0bltn1", 4, builtIn = true, id = 1))
    /** The requests that the offline licence activation host received (and refused), as their query parameters. */
    val offlineActivationRequests = mutableListOf<Map<String, String>>()
    val installs = mutableListOf<Install>()
    /** Cameras on the stand-in LAN that search finds (until added), and the add wizard's tasks (pid → result). */
    val lanCameras = mutableListOf(
        LanCamera("192.0.2.21", 80, "00:11:32:aa:00:21", "BC500", "Zalvono", "CAM00021"),
        LanCamera("192.0.2.22", 80, "00:11:32:aa:00:22", "TC500", "Zalvono", "CAM00022", activated = false, username = "", password = ""))
    val addTasks = HashMap<Int, JsonObject>()
    /** Video-analytics tasks (SS.IVA), each as the fields it was saved with (id, camera_id, enable, …). */
    val ivaTasks = mutableListOf<JsonObject>()
    val upgrade = Upgrade()
    /** Reboots and shutdowns asked of the station (SYNO.Core.System reboot/shutdown), in order. */
    val powerActions = mutableListOf<String>()
    /** Range exports ready for download: dlid → file bytes. */
    val exports = HashMap<Int, ByteArray>()
    private var lastId = 1000

    init {
        val now = System.currentTimeMillis() / 1000
        for (cam in cameras) for (i in 0 until 3) {
            val start = now - 3600L * (i + 1) - cam.id * 60
            val rec = Recording(nextId(), cam.id, start, start + 120)
            recordings += rec
            events += BeeEvent(rec.id, cam.id, if (i == 0) 4 else 0, start, start + 120)
        }
        snapshots += Snapshot(nextId(), 1, "Front Door", now - 600, Jpeg.make(1))
        timeLapseTasks += TimeLapseTask(1, "Garden day", 2)
        recordings += Recording(nextId(), 2, now - 86400, now - 86400 + 600, timeLapseTaskId = 1)
    }

    fun nextId(): Int = synchronized(this) { ++lastId }

    fun user(account: String?) = users.firstOrNull { it.name == account }
    fun camera(id: Int?) = cameras.firstOrNull { it.id == id }
}

class StationInfo(
    var hostname: String = "BeeStation",
    var serial: String = "2350ABC123456",
    var model: String = "BST150-4T",
    var major: String = "9", var minor: String = "2", var small: String = "3", var build: String = "11755",
    var timezone: String = "Europe/Berlin",
    /** BC.App / S.Bee.Available.Compatibility major that the app checks (1). */
    var mobileCompatibilityMajor: Int = 1,
    var quickConnectId: String = "bee-station-1",
    /** Storage in bytes: total, and used by other data than recordings and snapshots. */
    var storageTotal: Long = 4_000_000_000_000, var otherUsed: Long = 120_000_000_000,
    var busy: Boolean = false,
    /** Whether a backup task is running (SYNO.Backup.Task list); the station then refuses reboot and shutdown in the app. */
    var backingUp: Boolean = false,
    /** The newest firmware the station knows for its cameras (older cameras can upgrade to it). */
    var latestCameraFirmware: String = "1.0.0-0102",
    /** The camera service's add-on applications and whether each is on (SS.AddOns GetAppsStatus). */
    val apps: MutableMap<String, Boolean> = listOf("Camera", "Event", "EventPlayer", "HomeMode", "License", "Liveview", "Notification",
        "Snapshot", "System", "TimeLapse", "Timeline", "User", "VideoAnalytics").associateWithTo(LinkedHashMap()) { true },
    /** How many users besides the admins the station may have (invited ones included). */
    var maxInviteUsers: Int = 10,
    /** Whether discovery names SYNO.Bee.Available (a bee station; an app without bee support refuses it). */
    var beeAvailable: Boolean = false,
    /** The recording encryption password (SS.System VerifyRecordEncryptKey); null: recordings not encrypted. */
    var recordEncryptKey: String? = null,
)

class User(
    var name: String, var password: String, var admin: Boolean = false,
    var email: String = "$name@example.invalid",
    /** One-time code this user's second factor expects (null: no 2-step sign-in). */
    var otpCode: String? = null,
    val trustedDevices: MutableSet<String> = mutableSetOf(),
    /** The id the station's user management knows the user by; "normal" or "inviting". */
    var id: String = name, var description: String = "", var state: String = "normal",
    /** Cameras shared with a non-admin user (admins see all). */
    val cameraAccess: MutableSet<Int> = mutableSetOf(1, 2, 3),
    /** The camera service's operations (SVSDefine.PRIV_OPER ordinals) the user lacks: a non-admin may not delete
     *  recordings (5) or snapshots (14), edit (17), add or delete (18) cameras. */
    val deniedOperations: MutableSet<Int> = if (admin) mutableSetOf() else mutableSetOf(5, 14, 17, 18),
)

class Camera(
    var id: Int, var name: String, var enabled: Boolean = true,
    var model: String = "BC500", var vendor: String = "Zalvono", var host: String = "192.0.2.${10 + id}",
    var port: Int = 80, var connected: Boolean = true,
    var ptzCap: Int = 0, var audioCap: Boolean = true,
    /** Settings saved with SS.Camera Save, echoed back by List and GetInfo. */
    val settings: JsonObject = JsonObject(),
    var firmware: String = "1.0.0-0100", var serialNumber: String = "CAM0000$id",
    /** The camera's SD card (null: none inserted). */
    var sdCard: SdCard? = SdCard(),
) {
    /** Enabled since the last camera list: that list reports it as setting up (SS.Camera List clears it). */
    var starting = false
    /** CamDefine.CamStatus code: 1 normal, 3 disconnected, 7 disabled, 9 setting. */
    val camStatus get() = if (!enabled) 7 else if (starting) 9 else if (connected) 1 else 3
    /** The older status (CamDefine.LegacyCamStatus ordinal): 0 normal, 1 setting, 2 disconnected, 5 disabled. */
    val legacyStatus get() = if (!enabled) 5 else if (starting) 1 else if (connected) 0 else 2
    /** Whether someone else talks through the camera's speaker now (SS.AudioOut CheckOccupied). */
    var audioChannelBusy = false
    /** Bytes of phone audio the camera's speaker got (SS.AudioOut SetupChannel uploads). */
    var audioOutBytes = 0
    /** Times the intercom's door was opened (SS.Camera.Intercom DoorControl). */
    var doorOpens = 0
    /** Motion ("MD"), tampering ("TD") and audio ("AD") detection settings. */
    val detections = HashMap<String, Detection>()
    /** Digital outputs: index → triggered. */
    val outputs = linkedMapOf(1 to false)
    val ptz = PtzState()
    /** A wireless camera's network (the camera list's wifiSSID; "" when wired) and the Wi-Fi networks it sees. */
    var wifiSsid = ""
    val wifiNetworks = mutableListOf<WifiNetwork>()
}

/** A Wi-Fi network a camera sees: its name, security (SecurityMode value) and signal (dBm). */
class WifiNetwork(var ssid: String, var security: String = "wpa-psk", var signal: Int = -50)

class Recording(
    var id: Int, var cameraId: Int, var startTime: Long, var stopTime: Long,
    var locked: Boolean = false, var eventType: Int = 1, var mountId: Int = 0, var archId: Int = 0,
    var timeLapseTaskId: Int = 0,
    /** The picture saved for it (SS.Recording RetrospectImgSave); without one, its camera's frame. */
    var image: ByteArray? = null,
) {
    val picture: ByteArray get() = image ?: Jpeg.make(cameraId)
}

class TimeLapseTask(var id: Int, var name: String, var cameraId: Int, var enabled: Boolean = true)

class Snapshot(
    var id: Int, var camId: Int, var camName: String, var createdTm: Long, var image: ByteArray,
    var locked: Boolean = false, var width: Int = Jpeg.WIDTH, var height: Int = Jpeg.HEIGHT,
) {
    val fileName get() = "Snapshot-$camName-$createdTm.jpg"
}

/** A detection event on a recording (same id); [type] is the bee event type (0 motion, 1 audio,
 *  2 tamper, 4 people, 5 vehicle, 6 animal, 7 two wheels, 9001 intrusion); [locked]: a favourite. */
class BeeEvent(
    var id: Int, var cameraId: Int, var type: Int, var startTime: Long, var endTime: Long,
    var locked: Boolean = false, var kind: Int = 0,
)

class HomeMode(
    var on: Boolean = false,
    /** Mobiles bound for the automatic switch. */
    val mobiles: MutableList<Mobile> = mutableListOf(),
    var lat: Double = 0.0, var lng: Double = 0.0, var radius: Int = 100, var delayTime: Int = 0,
    var wifiSsid: String = "",
)

class Mobile(var deviceId: String, var name: String, var userName: String, var appVersion: String = "", var atHome: Boolean = false)

/** [filter] bits: 1 e-mail, 2 SMS, 4 push. [group] 0 system, 1 camera. */
class NotificationFilter(var eventType: Int, var group: Int, var key: String, var filter: Int = 7)

/** A licence key on the station; each one allows [cameras] cameras. */
class Licence(var key: String, var cameras: Int, var builtIn: Boolean = false, var id: Int = 0)

class SdCard(var size: Long = 64_000_000_000, var used: Long = 1_000_000_000, var mounted: Boolean = true)

/** A camera being added or having its firmware upgraded (SYNO.BeeCam.Camera list_install_status). */
class Install(
    var uuid: String, var cameraId: Int, var type: String, var status: String, var trigger: String = "",
    var oldVersion: String = "", var newVersion: String = "", var errorCode: Int = 0,
    val createdAt: Long = System.currentTimeMillis() / 1000,
)

/** The station's own software: installed and offered builds, download and upgrade progress (each poll moves it on). */
class Upgrade(
    var build: Int = 65000, var offered: Int = 65100,
    var download: String = "none", var downloadPercent: Int = 0,
    var status: String = "none", var percent: Int = 0,
    var autoUpdateType: String = "notify", var packagesAutoUpdate: Boolean = true,
)
