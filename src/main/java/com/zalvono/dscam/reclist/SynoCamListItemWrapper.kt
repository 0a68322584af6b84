package com.zalvono.dscam.reclist

import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.svslib.core.model.Swipeable
import java.util.Objects

/**
 * Class wrapping SynoCamCandidate as a list item.
 *
 * In addition to holding the candidate itself, the wrapper provides metadata about whether the camera candidate is "selected" or not.
  */
class SynoCamListItemWrapper (
        override val data: SynoCamCandidate
): ListItemDataWrapper<SynoCamCandidate> {
        /**
         * These flags are mutable and take no part in equals or hashCode.
         */
        override var isSelected: Boolean = false
        override var viewType: Swipeable.ViewType = Swipeable.ViewType.NORMAL
        override var headerName: String = ""
        override val itemId: Int
                get() = data.id

        /**
         * Hashes only host, port and serial number, while equals compares the whole candidate and
         * the id. Any change must keep equal wrappers hashing alike.
         */
        override fun hashCode(): Int {
                return Objects.hash(data.host, data.port, data.serialNumber)
        }

        override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (javaClass != other?.javaClass) return false

                other as SynoCamListItemWrapper

                if (data != other.data) {
                        return false
                }
                return itemId == other.itemId
        }
}
