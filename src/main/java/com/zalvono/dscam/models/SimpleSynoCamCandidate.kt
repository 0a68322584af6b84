/*
 * A camera candidate whose connection, identity, activation, Wi-Fi and Bluetooth values are passed
 * in directly, and which can be sent through a Parcel. writeToParcel writes the fields in
 * constructor order, with booleans as 1 or 0. Creator reads them back in that same order, so
 * adding or moving a field means changing both sides together.
 */
package com.zalvono.dscam.models

import android.os.Parcel
import android.os.Parcelable

class SimpleSynoCamCandidate(
    override val host: String,
    override val port: Int,
    override val mediaPort: Int,
    override val isConnectionOverSSL: Boolean,
    override val serialNumber: String,
    override var deviceModel: String,
    override var isActivated: Boolean,
    override var wifiSSID: String?,
    override var bleMac: String
) : SynoCamCandidate(), Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(host)
        dest.writeInt(port)
        dest.writeInt(mediaPort)
        dest.writeInt(if (isConnectionOverSSL) 1 else 0)
        dest.writeString(serialNumber)
        dest.writeString(deviceModel)
        dest.writeInt(if (isActivated) 1 else 0)
        dest.writeString(wifiSSID)
        dest.writeString(bleMac)
    }

    class Creator : Parcelable.Creator<SimpleSynoCamCandidate> {
        /**
         * Reads the values in the same order they were written, and any null string other than
         * the Wi-Fi name makes the !! throw.
         */
        override fun createFromParcel(parcel: Parcel) = SimpleSynoCamCandidate(parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readInt() != 0, parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0, parcel.readString(), parcel.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<SimpleSynoCamCandidate>(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
