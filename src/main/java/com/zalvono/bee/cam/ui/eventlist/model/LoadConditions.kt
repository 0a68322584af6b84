/*
 * Holds the filter and sort settings for loading an event list, plus a version stamp, and can be
 * passed on as a Parcelable or through Java or kotlinx serialization. The Parcelable path is
 * hand-written: writeToParcel and CREATOR.createFromParcel must handle the fields in the same
 * order. Each nullable field except the time range is preceded by an int presence flag (0 means
 * null). isSameConditions lets callers compare filters while ignoring the version.
 */
package com.zalvono.bee.cam.ui.eventlist.model

import android.os.Parcel
import android.os.Parcelable
import com.zalvono.bee.cam.ui.component.filters.model.SortOrder
import com.zalvono.bee.cam.ui.event.model.Event
import kotlinx.serialization.Serializable

@Serializable
data class LoadConditions(
    val version: Long,

    val isLocked: Boolean?,
    val type: Event.Type?,
    val kinds: List<Event.Kind>?,
    val cameraIds: List<Int>?,
    val timeMillisRange: Pair<Long, Long>?,

    val isTimeRangeCustom: Boolean,

    val sortOrder: SortOrder,
) : java.io.Serializable, Parcelable {
    /**
     * Only camera, time range and type filters count, so a value with just isLocked or kinds set
     * reports false.
     */
    val hasFilters: Boolean
        get() = cameraIds != null || timeMillisRange != null || type != null

    /**
     * Leaves out version, unlike the data-class equals, so two loads made at different times with
     * identical filters compare as the same.
     */
    fun isSameConditions(other: LoadConditions): Boolean {
        return isLocked == other.isLocked &&
                type == other.type &&
                kinds == other.kinds &&
                cameraIds == other.cameraIds &&
                timeMillisRange == other.timeMillisRange &&
                isTimeRangeCustom == other.isTimeRangeCustom &&
                sortOrder == other.sortOrder
    }

    companion object {
        /**
         * Versions are wall-clock milliseconds, so they follow the device clock.
         */
        fun newVersion(): Long = System.currentTimeMillis()

        val DEFAULT_SORT_ORDER = SortOrder.DESCENDING
        /**
         * Version 0, no filters, non-custom time range and descending order.
         */
        val DEFAULT = LoadConditions(0L, null, null, null, null, null, false, DEFAULT_SORT_ORDER)

        @JvmField
        val CREATOR: Parcelable.Creator<LoadConditions> = object : Parcelable.Creator<LoadConditions> {
            override fun createFromParcel(source: Parcel): LoadConditions {
                val version = source.readLong()
                // Reads the presence flag and then the value, so isLocked = false arrives as 1
                // then 0 and reads back as false rather than null.
                val isLocked =
                    if (source.readInt() == 0) null else source.readInt() != 0
                val type =
                    if (source.readInt() == 0) null else Event.Type.valueOf(source.readString()!!)
                val kinds: List<Event.Kind>? = if (source.readInt() != 0) {
                    val size = source.readInt()
                    val tempKinds = ArrayList<Event.Kind>(size)
                    for (i in 0 until size) {
                        tempKinds.add(Event.Kind.valueOf(source.readString()!!))
                    }
                    tempKinds
                } else {
                    null
                }

                val cameraIds: List<Int>? = if (source.readInt() != 0) {
                    val size = source.readInt()
                    val tempIds = ArrayList<Int>(size)
                    for (i in 0 until size) {
                        tempIds.add(source.readInt())
                    }
                    tempIds
                } else {
                    null
                }
                // Written with writeSerializable, so a null range reads back as null without a
                // separate flag.
                val timeMillisRange = source.readSerializable() as Pair<Long, Long>?
                val isTimeRangeCustom = source.readInt() != 0
                // Enum values travel by name, and valueOf throws IllegalArgumentException if a
                // name has no matching constant.
                val sortOrder = SortOrder.valueOf(source.readString()!!)

                return LoadConditions(
                    version,
                    isLocked,
                    type,
                    kinds,
                    cameraIds,
                    timeMillisRange,
                    isTimeRangeCustom,
                    sortOrder
                )
            }

            override fun newArray(size: Int): Array<LoadConditions?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Each write here must match a read in createFromParcel in the same position, or every later
     * field is read from the wrong bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(version)
        if (isLocked == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isLocked) 1 else 0)
        }
        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(type.name)
        }

        if (kinds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size goes before the elements so the reader knows how many to read; an empty
            // list is written as 1, 0 and reads back as an empty list, not null.
            dest.writeInt(kinds.size)
            for (value in kinds) {
                dest.writeString(value.name)
            }
        }

        if (cameraIds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(cameraIds.size)
            for (id in cameraIds) {
                dest.writeInt(id)
            }
        }
        dest.writeSerializable(timeMillisRange)
        dest.writeInt(if (isTimeRangeCustom) 1 else 0)
        dest.writeString(sortOrder.name)
    }
}
