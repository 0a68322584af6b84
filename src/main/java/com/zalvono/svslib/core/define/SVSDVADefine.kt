/*
 * Maps integer codes for video-analytics settings to enum constants and back, and defines two
 * bit-flag enums for smart tags and object directions. The code-style enums shift each ordinal by
 * a fixed offset in value and pass the same offset to Common.getEnum in get. The flag enums build
 * masks through SVSUtils.getBitMasks and test them with isEnable. Reordering or inserting
 * constants changes every code after the change.
 */
package com.zalvono.svslib.core.define

import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.core.util.SVSUtils

class SVSDVADefine {
    enum class DVATargetRecordSetting {
        RECORD_ALL,
        RECORD_BY_RULES;

        companion object {
            /**
             * Codes start at 1, so RECORD_ALL is 1 and RECORD_BY_RULES is 2.
             */
            private const val VALUE_START_AT = 1
            /**
             * Looks up a constant from a code by passing the same offset that value adds; the
             * declared result is nullable.
             */
            operator fun get(source: Int): DVATargetRecordSetting? {
                return Common.getEnum(
                    source,
                    RECORD_ALL,
                    VALUE_START_AT
                )
            }
        }

        val value: Int
            get() = ordinal + VALUE_START_AT
    }

    enum class DVAAnalyzeType {
        ANALYZE_NONE,
        OBJECT_TRACKING,
        MOTION_DETECTION,
        NON_IDLE_ZONE,
        PEOPLE_COUNTING_WALL_MOUNT,
        FOREIGN_OBJECT,
        MISSING_OBJECT,
        PEOPLE_COUNTING_CEILING_MOUNT,
        OBJECT_DETECTION,
        VIRTUAL_FENCE,
        CAR_COUNTING,
        ANALYZE_NUM;

        companion object {
            /**
             * Codes start at -1: ANALYZE_NONE is -1, OBJECT_TRACKING is 0 and CAR_COUNTING is 9.
             * That leaves ANALYZE_NUM at 10, equal to the number of types from OBJECT_TRACKING to
             * CAR_COUNTING.
             */
            private const val VALUE_START_AT = -1
            operator fun get(source: Int): DVAAnalyzeType? {
                return Common.getEnum(
                    source,
                    ANALYZE_NONE,
                    VALUE_START_AT
                )
            }
        }

        val value: Int
            get() = ordinal + VALUE_START_AT
    }

    enum class DVASmartTagCategory {
        NONE,
        PEOPLE,
        TRANSPORTATION,
        ANIMALS,
        TAMPERING,
        CONFIDENCE,
        TOO_MANY_PEOPLE_IN_REGION,
        RECOGNIZED_LICENSE_PLATES,
        OVEROCCUPANCY;

        companion object {
            /**
             * Both mask builders pass this offset to SVSUtils.getBitMasks, so masks built from
             * varargs, from lists and from mask all agree.
             */
            private const val BF_START_AT = 1
            fun getMaskArgs(vararg args: DVASmartTagCategory?): Int = SVSUtils.getBitMasks(
                BF_START_AT,
                *args
            )

            fun getMask(args: List<DVASmartTagCategory?>): Int {
                return SVSUtils.getBitMasks(
                    args,
                    BF_START_AT
                )
            }
        }

        val mask: Int
            get() = getMaskArgs(this)

        /**
         * This parses as (value and mask) != 0, because the infix and binds tighter than !=; it is
         * true when value has any bit of this tag's mask set.
         */
        fun isEnable(value: Int): Boolean {
            return value and mask != 0
        }
    }

    enum class DVARegionType {
        INCLUDE, EXCLUDE;

        companion object {
            /**
             * No offset is passed here, unlike the other lookups in this class.
             */
            operator fun get(source: Int): DVARegionType? {
                return Common.getEnum(source, INCLUDE)
            }
        }
    }

    enum class DVAObjectDirection {
        DIRECTION_NONE, DIRECTION_IN, DIRECTION_OUT;

        companion object {
            private const val BF_START_AT = 1
            fun getMaskArgs(vararg args: DVAObjectDirection?): Int = SVSUtils.getBitMasks(
                BF_START_AT,
                *args
            )

            fun getMask(args: List<DVAObjectDirection?>): Int {
                return SVSUtils.getBitMasks(args, BF_START_AT)
            }
        }

        /**
         * Builds this direction's own mask with the same helper as getMaskArgs, so isEnable tests
         * against exactly the bits a combined mask would hold.
         */
        val mask: Int
            get() = getMaskArgs(this)

        fun isEnable(value: Int): Boolean {
            return value and mask != 0
        }
    }
}
