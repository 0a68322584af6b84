/*
 * Holds a camera found by a BLE scan: the scan result supplies its MAC address and serial number,
 * while host, ports, SSL flag and SSID start as placeholders and are filled in later. It is
 * Parcelable, so it can be passed between Android components; the parcel constructor first
 * rebuilds the scan result, then restores the remaining fields.
 */
package com.zalvono.dscam.camera.add.wireless

import android.bluetooth.le.ScanResult
import android.os.Parcel
import android.os.Parcelable
import com.zalvono.dscam.models.SynoCamBluetoothInfoProvider
import com.zalvono.dscam.models.SynoCamCandidate

class SynoCamBleInfo(
    override var scanResult: ScanResult? = null
) : SynoCamCandidate(), SynoCamBluetoothInfoProvider, Parcelable {

    override var host = ""
    override var port: Int = -1
    override var mediaPort: Int = -1
    override var isConnectionOverSSL = false
    override var deviceModel = ""
        get() = if(field.isEmpty()) modelFromSn.modelName else field

    override var wifiSSID: String? = ""
    override var isActivated = super<SynoCamBluetoothInfoProvider>.isActivated
    var address = scanResult?.device?.address ?: ""

    override val serialNumber get() = scanResult?.getSerialNumber() ?: ""
    /**
     * A scan result alone makes the candidate valid.
     */
    override fun isValid() = super.isValid() || scanResult != null

    /**
     * Reads in the exact order writeToParcel writes; reordering either side misreads every later
     * field.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable(ScanResult::class.java.classLoader)) {
        host = parcel.readString() ?: ""
        port = parcel.readInt()
        mediaPort = parcel.readInt()
        isConnectionOverSSL = parcel.readByte() == 1.toByte()
        wifiSSID = parcel.readString() ?: ""
        address = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(scanResult, flags)
        dest.writeString(host)
        dest.writeInt(port)
        dest.writeInt(mediaPort)
        dest.writeByte(if(isConnectionOverSSL) 1 else 0)
        dest.writeString(wifiSSID)
        dest.writeString(address)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SynoCamBleInfo> {
        override fun createFromParcel(parcel: Parcel): SynoCamBleInfo {
            return SynoCamBleInfo(parcel)
        }

        override fun newArray(size: Int): Array<SynoCamBleInfo?> {
            return arrayOfNulls(size)
        }
    }
}
