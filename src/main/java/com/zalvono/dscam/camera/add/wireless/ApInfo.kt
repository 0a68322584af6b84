package com.zalvono.dscam.camera.add.wireless

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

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
         * answers (`ESSID`, `SecurityType`, `Signal`). The list is read in pieces and decoded after
         * each: a part read so far gives its whole entries.
         */
        fun listFromByteArray(bytes: ByteArray): ArrayList<ApInfo> {
            val tokener = JSONTokener(String(bytes))
            val list = ArrayList<ApInfo>()
            if (tokener.nextClean() != '[') return list
            do {
                val entry = try { tokener.nextValue() as? JSONObject } catch (e: JSONException) { null } ?: break
                list += entry.run { ApInfo(optString("ESSID"), SecurityMode[optString("SecurityType")], optInt("Signal")) }
            } while (tokener.nextClean() == ',')
            return list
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
