/*
 * Models one camera event for the UI and makes it Parcelable so it can travel in Android bundles.
 * writeToParcel and createFromParcel must handle the fields in the same order and with the same
 * types, or every later field is misread. The nested Type enum lists event categories, some with
 * sub-kinds, and maps each to a remote BeeCamEvent type.
 */
package com.zalvono.bee.cam.ui.event.model

import android.os.Parcel
import android.os.Parcelable

import com.zalvono.bee.cam.data.remote.synoapi.BeeCamEvent

data class Event(
    val id: Long,
    val cameraId: Int,
    val isFavorite: Boolean,
    val startTime: Long,
    val endTime: Long,
    val thumbToken: Pair<Int, Int>,
    val type: Type,
    val thumbnailUrl: String,
): Parcelable {

    companion object CREATOR : Parcelable.Creator<Event> {
        override fun createFromParcel(inParcel: Parcel): Event {
            // Reads in exactly the order writeToParcel wrote. The favorite flag comes back from a
            // stored 1 or 0, and a type name not in Type makes valueOf throw.
            return Event(
                id = inParcel.readLong(),
                cameraId = inParcel.readInt(),
                isFavorite = inParcel.readInt() != 0,
                startTime = inParcel.readLong(),
                endTime = inParcel.readLong(),
                thumbToken = inParcel.readSerializable() as Pair<Int, Int>,
                type = Type.valueOf(inParcel.readString()!!),
                thumbnailUrl = inParcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Event?> {
            return arrayOfNulls(size)
        }
    }
    
    /**
     * Returns true when endTime is 0, so an event with no end time set counts as recording.
     */
    fun isRecording(): Boolean {
        return endTime == 0L
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(outParcel: Parcel, flags: Int) {
        outParcel.writeLong(id)
        outParcel.writeInt(cameraId)
        outParcel.writeInt(if (isFavorite) 1 else 0)
        outParcel.writeLong(startTime)
        outParcel.writeLong(endTime)
        outParcel.writeSerializable(thumbToken)
        outParcel.writeString(type.name)
        outParcel.writeString(thumbnailUrl)
    }

    /**
     * kinds is null for types with no sub-kinds, such as PETS, while PEOPLE lists three.
     */
    enum class Type(val kinds: List<Kind>?) {
        PEOPLE(listOf(Kind.DETECTED, Kind.CROWDED, Kind.LOITERING)),
        PETS(null),
        VEHICLE(listOf(Kind.DETECTED, Kind.LOITERING)),
        INTRUSION(null),
        MOTION(null),
        AUDIO(null),
        TAMPERING(null),
        UNKNOWN(null);

        companion object {
            val Type.toBeeCamEventType: BeeCamEvent.Type?
                get() = when(this) {
                    Type.PEOPLE -> BeeCamEvent.Type.PEOPLE
                    Type.PETS -> BeeCamEvent.Type.ANIMAL
                    Type.VEHICLE -> BeeCamEvent.Type.VEHICLE
                    Type.INTRUSION -> BeeCamEvent.Type.INTRUSION
                    Type.MOTION -> BeeCamEvent.Type.MOTION
                    Type.AUDIO -> BeeCamEvent.Type.AUDIO
                    Type.TAMPERING -> BeeCamEvent.Type.TAMPER
                    Type.UNKNOWN -> null
                }
        }
    }
    enum class Kind {
        DETECTED,
        INTRUSION,
        CROWDED,
        LOITERING,
    }
}
