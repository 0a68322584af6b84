/*
 * Defines the camera-edit settings as enums nested in an otherwise empty CamEditDefine class, so
 * it holds no state and needs no call order. Raw integers turn back into entries through each
 * companion's get: most pass the number to Common.getEnum, while the shutter enums pick the entry
 * whose denominator is nearest. Enums that become bit masks build them either by OR-ing their own
 * values or through SVSUtils.getBitMasks. Several entries also carry Android string or drawable
 * resource ids for the settings screens.
 */
package com.zalvono.dscam.cameraedit

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zalvono.dscam.R
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.core.util.SVSUtils
import kotlin.math.abs

class CamEditDefine {
    enum class OsdPosition {
        TOP,
        BOTTOM,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        UNKNOWN;

        companion object {
            fun get(type: Int): OsdPosition {
                // Only the integer and UNKNOWN are handed to Common.getEnum; how out-of-range
                // codes are handled is decided there.
                return Common.getEnum(type, UNKNOWN) as OsdPosition
            }
        }
    }

    enum class OsdDateFormat(val value: String) {
        NONE("None"),
        YYYYMMDD("YYYY/MM/DD"),
        MMDDYYYY("MM/DD/YYYY"),
        DDMMYYYY("DD/MM/YYYY"),
        YYMMDD("YY/MM/DD"),
        MMDDYY("MM/DD/YY"),
        DDMMYY("DD/MM/YY");
    }

    /**
     * strValue holds a string resource id for the short label; NONE carries -1, which is not a
     * resource and must not be passed to getString.
     */
    enum class OsdTimeFormat(val strValue: Int) {
        NONE(-1),
        TWELVE_HR(R.string.short_twelve_hours),
        TWENTY_FOUR_HR(R.string.short_twenty_four_hours);
    }

    enum class OsdFormatFlags(val value: Int) {
        FORMAT_FLAG_NONE(0),
        FORMAT_FLAG_DATE(0x0001),
        FORMAT_FLAG_TIME(0x0002),
        FORMAT_FLAG_TEXT(0x0004),
        FORMAT_FLAG_TEXT_CONTENT(0x0008),
        // date | time | text | text content
        FORMAT_FLAG_ALL(0x000F)
    }

    enum class EventAlertMode {
        UNKNOWN,
        MD,
        AD,
        TD,
        PD,
        APP,
        ALERT,
        REC_STATUS,
        ADJUST_LIVE,
        MODE_POLLING_DI_STATUS;

        companion object {
            private const val bitMaskStartAt = 1

            /**
             * Every mask is built with a start offset of 1 passed to SVSUtils.getBitMasks, so this
             * offset must stay in step with whatever decodes the same mask.
             */
            fun getMask(vararg args: EventAlertMode): Int {
                return SVSUtils.getBitMasks(bitMaskStartAt, *args)
            }
        }

        /**
         * Mask of this single entry, built by the same getMask as a combined mask, so single and
         * combined masks stay consistent.
         */
        val mask: Int get() = getMask(this)
    }

    // stream condition
    enum class StreamCondition {
        HIGH_QUALITY,
        BALANCED,
        LOW_BANDWIDTH;

        companion object {
            fun get(type: Int): StreamCondition {
                return Common.getEnum(type, HIGH_QUALITY) as StreamCondition
            }
        }
    }

    enum class Shutter50HzSettings(val denominator: Int) {
        FIFTY(50),
        HUNDRED(100),
        TWO_HUNDRED_FIFTY(250),
        FIVE_HUNDRED(500),
        THOUSAND(1_000),
        TWO_THOUSAND(2_000),
        FOUR_THOUSAND(4_000),
        FIVE_THOUSAND(5_000),
        TEN_THOUSAND(10_000),
        SIXTEEN_THOUSAND(16_000);


        /**
         * Gives the label as a fraction, for example TWO_HUNDRED_FIFTY yields "1/250".
         */
        val fractionString: String get() = "1/$denominator"

        companion object {
            /**
             * Pairs each entry with its distance from the raw value and keeps the smallest; minBy
             * keeps the first minimum, so ties go to the earlier entry, e.g. 75 is 25 from both 50
             * and 100 and yields FIFTY. Values below 50 yield FIFTY and values above 16000 yield
             * SIXTEEN_THOUSAND. values() is never empty, so the !! cannot throw.
             */
            private fun closestDenominator(rawShutter: Int): Shutter50HzSettings {
                return values().map { it to abs(it.denominator - rawShutter) }.minBy { it.second }!!.first
            }

            /**
             * The argument is treated as a shutter denominator, not an ordinal, so any Int maps to
             * some entry.
             */
            fun get(type: Int): Shutter50HzSettings {
                return closestDenominator(type)
            }
        }
    }

    enum class Shutter60HzSettings(val denominator: Int) {
        THIRTY(30),
        SIXTY(60),
        HUNDRED_TWENTY(120),
        TWO_HUNDRED_FORTY(240),
        FOUR_HUNDRED_EIGHTY(480),

        NINE_HUNDRED_SIXTY(960),
        THOUSAND_NINE_HUNDRED_TWENTY(1_920),
        THREE_THOUSAND_EIGHT_HUNDRED_FORTY(3_840),
        SEVEN_THOUSAND_SIX_HUNDRED_EIGHTY(7_680),
        FIFTEEN_THOUSAND_THREE_HUNDRED_SIXTY(15_360);


        val fractionString: String get() = "1/$denominator"

        companion object {
            /**
             * Same nearest-match rule on the 60 Hz steps: 45 is 15 from both 30 and 60 and
             * resolves to THIRTY, and 1000 resolves to NINE_HUNDRED_SIXTY (40 away, against 920
             * for 1920).
             */
            private fun closestDenominator(rawShutter: Int): Shutter60HzSettings {
                return values().map { it to abs(it.denominator - rawShutter) }.minBy { it.second }!!.first
            }

            fun get(type: Int): Shutter60HzSettings {
                return closestDenominator(type)
            }
        }
    }

    enum class ShutterOutDoorSettings(val denominator: Int) {
        THIRTY(30),
        FIFTY(50),
        SIXTY(60),
        HUNDRED(100),
        HUNDRED_TWENTY(120),
        TWO_HUNDRED_FIFTY(250),
        FIVE_HUNDRED(500),
        THOUSAND(1_000),
        TWO_THOUSAND(2_000),
        FOUR_THOUSAND(4_000),
        FIVE_THOUSAND(5_000),
        TEN_THOUSAND(10_000),
        SIXTEEN_THOUSAND(16_000);

        val fractionString: String get() = "1/$denominator"

        companion object {
            /**
             * Covers the merged 50 Hz and 60 Hz steps; 55 sits 5 from both FIFTY and SIXTY and
             * yields FIFTY, the earlier entry.
             */
            private fun closestDenominator(rawShutter: Int): ShutterOutDoorSettings {
                return values().map { it to abs(it.denominator - rawShutter) }.minBy { it.second }!!.first
            }

            fun get(type: Int): ShutterOutDoorSettings {
                return closestDenominator(type)
            }
        }
    }

    enum class SmartDetectionMode(val value: Int) {
        People(1),
        Vehicle(2),
        Pet(8);

        /**
         * True only when every bit of this entry is set in the given value; with value 9 (1 or 8)
         * People and Pet report true while Vehicle reports false.
         */
        fun isEnable(value: Int): Boolean = this.value == (value and this.value)

        companion object {
            fun get(type: Int): SmartDetectionMode {
                return Common.getEnum(type, People) as SmartDetectionMode
            }

            fun getDVASmartTagCategoryMask(set: Set<SmartDetectionMode>): Int {
                // The empty check is needed because reduce throws on an empty collection; an empty
                // set therefore maps to mask 0.
                return if (set.isEmpty()) {
                    0
                } else {
                    val map = set.map { it.value }
                    // ORs the entry values, so {People, Pet} gives 1 or 8 = 9, and duplicates
                    // cannot change the result.
                    map.reduce { acc, e -> acc or e }
                }
            }
        }
    }

    /**
     * rawValue entries are single bits apart from NONE, which is 0 and reuses the same icon for
     * both the button and the icon resource.
     */
    enum class InstantSearchType(val rawValue: Int, @DrawableRes val btResId: Int, @DrawableRes val iconResId: Int) {
        NONE(0, R.drawable.icon_instant_search, R.drawable.icon_instant_search),
        MD(0x00000001, R.drawable.bt_target_motion, R.drawable.icon_motion_detection),
        PEOPLE(0x00000002, R.drawable.bt_target_people, R.drawable.icon_people_detection),
        VEHICLE(0x00000004, R.drawable.bt_target_vehicles, R.drawable.icon_vehicles_detection),
        PETS(0x00000008, R.drawable.bc_ic_rec_pet, R.drawable.bc_ic_pet);

        companion object {
            fun get(type: Int): InstantSearchType = Common.getEnum(type, NONE) as InstantSearchType
        }
    }

    enum class DVARecordRule(@StringRes val displayResId: Int, @StringRes val describeResId: Int) {
        All(R.string.match_rule_all, R.string.record_when_people_and_vehicle_trigger),
        Any(R.string.match_rule_any, R.string.record_when_people_or_vehicle_trigger);

        companion object {
            fun get(type: Int): DVARecordRule = Common.getEnum(type, All) as DVARecordRule
        }
    }

    enum class DetectionSource {
        UNKNOWN,
        DISABLE,
        BY_CAM,
        BY_SS,
        SCHEDULE_OFF,
        BY_DVA;

        /**
         * Shifts the ordinal by -2, giving UNKNOWN -2, DISABLE -1, BY_CAM 0, BY_SS 1, SCHEDULE_OFF
         * 2 and BY_DVA 3; reordering entries changes these numbers.
         */
        val value: Int get() = ordinal.plus(valueStartAt)

        companion object {
            private const val valueStartAt = -2

            fun get(source: Int): DetectionSource {
                // The same -2 offset is passed to Common.getEnum so that get and value use one
                // numbering.
                return Common.getEnum(source, UNKNOWN, valueStartAt) as DetectionSource
            }
        }
    }

    enum class DetectionDirection {
        TwoWay,
        OneWay;

        companion object {
            fun get(type: Int): DetectionDirection {
                return Common.getEnum(type, TwoWay) as DetectionDirection
            }
        }
    }

    enum class PrivacyMaskMode(@StringRes val displayResId: Int, @StringRes val describeResId: Int) {
        Removable(R.string.cam_privacy_mask_removable, R.string.cam_privacy_mask_removable_desc),
        Unremovable(R.string.cam_privacy_mask_unremovable, R.string.cam_privacy_mask_unremovable_desc);

        companion object {
            fun get(type: Int): PrivacyMaskMode = Common.getEnum(type, Removable) as PrivacyMaskMode

            /**
             * Maps by position, so the source's ordinal must be 0 or 1; a larger ordinal throws
             * ArrayIndexOutOfBoundsException, and both enums must keep the same order.
             */
            fun get(source: CamDefine.PrivacyMaskSource): PrivacyMaskMode = values()[source.ordinal]
        }
    }

    /**
     * Synocam Settings Consts
     */
    enum class SynocamInfoFlags {
        WIFI;

        companion object {
            fun getMaskArgs(vararg args: SynocamInfoFlags): Int {
                return SVSUtils.getBitMasks(*args)
            }

            fun getMask(args: List<SynocamInfoFlags>): Int {
                return SVSUtils.getBitMasks(args)
            }
        }
    }

    enum class SynocamSettingFlags {
        AUDIO,
        DATE_TIME,
        LED_INDICATOR,
        IR_LED,
        SECURITY,
        IP_FILTER,
        CONNECTION,
        FIRMWARE,
        PRIVACY_MASK,
        ENCRYPTION_KEY,
        ALL {
            // Drops the last declared entry, which is ALL itself, then masks the ten remaining
            // flags; ALL must therefore stay the final entry, or a real flag would be left out.
            override fun getMask(): Int {
                val list = values().toMutableList()
                list.removeAt(list.lastIndex)
                return getMask(list)
            }
        };

        /**
         * Non-ALL entries mask only themselves through getMaskArgs.
         */
        open fun getMask(): Int = getMaskArgs(this)

        companion object {
            fun getMaskArgs(vararg args: SynocamSettingFlags): Int {
                return SVSUtils.getBitMasks(*args)
            }

            fun getMask(args: List<SynocamSettingFlags>): Int {
                return SVSUtils.getBitMasks(args)
            }
        }
    }

    enum class SynocamIpMode(@StringRes val stringResId: Int) {
        UNKNOWN(R.string.status_unknown),
        STATIC_IPV4(R.string.use_fixed_ip_addr),
        /**
         * Shares the fixed-address label with STATIC_IPV4, so the two cannot be told apart by
         * their text.
         */
        STATIC_IPV6(R.string.use_fixed_ip_addr),
        DHCP(R.string.use_dhcp);

        companion object {
            fun get(type: Int): SynocamIpMode {
                return Common.getEnum(type, UNKNOWN) as SynocamIpMode
            }

            fun getSupportedIpMode(): List<SynocamIpMode> {
                // Yields [STATIC_IPV4, DHCP] in declaration order, leaving UNKNOWN and STATIC_IPV6
                // out of the choices offered.
                return values().filter { it !in listOf(UNKNOWN, STATIC_IPV6) }
            }
        }
    }

    enum class BitrateControlMode(@StringRes val stringResId: Int) {
        VARIABLE(R.string.vbr), // VBR: 1
        CONSTANT(R.string.cbr); // CBR: 2

        /**
         * Adds 1 to the ordinal, so adding or reordering entries shifts the protocol values.
         */
        val type: Int get() = ordinal.plus(startValueAt)

        companion object {
            private const val startValueAt = 1
            fun get(type: Int): BitrateControlMode {
                // CONSTANT is passed along with the offset of 1, so the decode uses the same
                // numbering as type.
                return Common.getEnum(type, CONSTANT, startValueAt) as BitrateControlMode
            }
        }
    }

    enum class CamExposureMode {
        AUTO,
        FIFTY,
        SIXTY,
        HOLD,
        OUTDOOR,
        NONE,
        UNKNOWN,

        INDOOR,                // 7
        MANUAL,                // 8
        AUTO_FIFTY,           // 9
        AUTO_SIXTY;           // 10

        companion object {
            fun get(type: Int): CamExposureMode {
                // Decoding goes by the same positional numbering as the trailing comments, so
                // entries must not be inserted before INDOOR without shifting those codes.
                return Common.getEnum(type, UNKNOWN) as CamExposureMode
            }
        }
    }
}
