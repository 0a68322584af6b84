package com.zalvono.dscam.synoplayer.overlay

import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svs.synoplayer.overlay.grid.SelectableGridArea
import com.zalvono.svslibx.log.SLog

/**
 * Motion Detection Area is a grid area which are able to select with drag action.
 *
 * column represents horizontal direction
 * row represents vertical direction
 */
class MotionDetectionArea(selectedArea: Array<BooleanArray>) : SelectableGridArea(selectedArea) {
    companion object {
        fun parseArea(
            detRegion: String,
            columnCount: Int,
            rowCount: Int
        ): MotionDetectionArea =
            MotionDetectionArea(parseDetectRegion(detRegion, columnCount, rowCount))

        /**
         * Parses a hex string in which every row of the grid takes columnCount / 4 hex digits;
         * the most significant bit of a row is its first column.
         * Falls back to a fully selected grid if the string does not match the grid size.
         */
        fun parseDetectRegion(
            detRegion: String,
            columnCount: Int,
            rowCount: Int
        ): Array<BooleanArray> {
            return try {
                // A columnCount below 4 gives a chunk size of 0, which makes chunked throw, so the
                // default grid is returned. With columnCount 8, "ff0f" splits into rows "ff" and
                // "0f".
                detRegion.chunked(columnCount / 4)
                    .map { hexString ->
                        if (hexString.length * 4 == columnCount) {
                            // Non-hex characters throw at this point and lead to the fully
                            // selected default.
                            val value = hexString.toLong(16)
                            val binaryMap = BooleanArray(columnCount) { false }
                            var mask = 1L
                            for (i in 0 until columnCount) {
                                // Bit i from the low end goes to column columnCount - 1 - i. For
                                // example, "0f" becomes 00001111.
                                binaryMap[columnCount - 1 - i] = (value and mask) > 0L
                                mask = mask shl 1
                            }
                            binaryMap
                        } else {
                            null
                        }
                    }.filterNotNull().toTypedArray().let { resultArray ->
                        if (resultArray.size == rowCount) {
                            resultArray
                        } else {
                            throw IllegalArgumentException("Parse failed.")
                        }
                    }
            } catch (exception: Exception) {
                SLog.e(
                    LogCategory.CamSettings,
                    "Failed to parse detect region: [$detRegion]",
                    exception
                )
                // Any failure selects every cell rather than leaving the grid empty.
                getDefaultDetectRegion(columnCount, rowCount)
            }
        }

        private fun getDefaultDetectRegion(columnCount: Int, rowCount: Int): Array<BooleanArray> =
            Array(rowCount) { BooleanArray(columnCount) { true } }
    }

    /**
     * Inverse of parseDetectRegion. Each row of 4-cell groups becomes lowercase hex, so 00001111
     * becomes "0f" and rows are concatenated with no separator.
     */
    fun getAreaParam(): String =
        selectedArea.joinToString("") { booleanArrays -> // rows
            booleanArrays.joinToString("") { if (it) "1" else "0" } // columns
                .chunked(4).joinToString("") { it.toInt(2).toString(16) }
        }

    override fun clone(): MotionDetectionArea = MotionDetectionArea(this.selectedArea.clone())
}
