package com.zalvono.dscam.camera.add.wireless

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray

/**
 * An access point: found by the camera (over BLE or the camera API), typed in by hand, or a
 * home-mode SSID. The password is filled in when the user picks it.
 */
data class ApInfo(
    override val ssid: String,
    override val security: SecurityMode = SecurityMode.UNKNOWN,
    override val rssi: Int = 0,
    var password: String = "",
) : ApDisplayInfo, Parcelable {

    constructor(ssid: String, security: SecurityMode, password: String) : this(ssid, security, 0, password)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ssid)
        dest.writeString(security.name)
        dest.writeInt(rssi)
        dest.writeString(password)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ApInfo> {
        override fun createFromParcel(parcel: Parcel) = ApInfo(
            parcel.readString() ?: "",
            SecurityMode.valueOf(parcel.readString() ?: SecurityMode.UNKNOWN.name),
            parcel.readInt(),
            parcel.readString() ?: ""
        )

        override fun newArray(size: Int) = arrayOfNulls<ApInfo>(size)

        /**
         * The camera's scan list as read over BLE: a JSON array of the same entries its web API
         * answers (`ESSID`, `SecurityType`, `Signal`).
         */
        fun listFromByteArray(bytes: ByteArray): ArrayList<ApInfo> {
            val array = JSONArray(String(bytes))
            return ArrayList((0 until array.length()).map { i ->
                array.getJSONObject(i).run {
                    ApInfo(optString("ESSID"), SecurityMode[optString("SecurityType")], optInt("Signal"))
                }
            })
        }
    }
}

/**
 * Keeps one access point per SSID: the one with the strongest signal.
 */
fun putBetterSignalAp(apMap: MutableMap<String, ApInfo>, apInfo: ApInfo) {
    val old = apMap[apInfo.ssid]
    if (old == null || old.rssi < apInfo.rssi) {
        apMap[apInfo.ssid] = apInfo
    }
}
