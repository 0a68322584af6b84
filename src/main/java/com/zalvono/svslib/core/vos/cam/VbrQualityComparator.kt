/*
 * Compares Int values in ascending natural order through Kotlin's compareValues.
 */
package com.zalvono.svslib.core.vos.cam

import java.util.Comparator

class VbrQualityComparator<T> : Comparator<Int> {
    override fun compare(o1: Int, o2: Int): Int {
        return compareValues(o1, o2)
    }
}
