/*
 * Holds snapshot filter criteria (camera ids, a from/to time pair, a lock value, a keyword and a
 * reverse flag), with defaults, a reset, an is-reset check and a field-by-field comparison.
 */
package com.zalvono.dscam.snapshot

class SnapshotFilterModel : Cloneable {
    var camerasIds: List<Int>
    @JvmField
    var mFrom: Long
    @JvmField
    var mTo: Long
    @JvmField
    var mLock: Int
    @JvmField
    var mStrKeyword: String
    var reverse: Boolean

    /**
     * Non-null properties must be assigned before reset() can run, so defaults are set here and
     * then set again by reset().
     */
    init {
        mStrKeyword = DEF_KEYWORD
        camerasIds = emptyList()

        mTo = DEF_TIME
        mLock = DEF_LOCK_STS
        reverse = DEF_REVERSE
        mFrom = DEF_TIME
        reset()
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): SnapshotFilterModel {
        // Object.clone makes a shallow copy, so the clone shares the same camerasIds list
        // instance.
        return super.clone() as SnapshotFilterModel
    }

    fun isTheSameValue(model: SnapshotFilterModel): Boolean {
        // List equality compares elements in order, so the same ids in a different order count as
        // different.
        return camerasIds == model.camerasIds && mFrom == model.mFrom && mTo == model.mTo && mLock == model.mLock && mStrKeyword == model.mStrKeyword && reverse == model.reverse
    }

    fun reset() {
        camerasIds = emptyList()
        mTo = DEF_TIME
        // Both ends of the time range return to DEF_TIME, which isReset checks.
        mFrom = mTo
        mStrKeyword = DEF_KEYWORD
        mLock = DEF_LOCK_STS
        reverse = DEF_REVERSE
    }

    val isReset: Boolean
        get() = camerasIds.isEmpty() && mFrom == DEF_TIME && mTo == DEF_TIME && mLock == DEF_LOCK_STS && mStrKeyword == DEF_KEYWORD && reverse == DEF_REVERSE

    companion object {
        private const val DEF_TIME = 0L
        private const val DEF_KEYWORD = ""
        private const val DEF_LOCK_STS = 0
        private const val DEF_REVERSE = true
    }
}
