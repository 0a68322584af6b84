package com.zalvono.dscam.synocam

/**
 * This is the list of DSCam supported models definition
 */
enum class SynoCamModel(val modelName: String, val serialNumIdentifierList: List<String>) {
    /**
     * The empty identifier is dropped from the serial lookup, so no serial maps to UNKNOWN.
     */
    UNKNOWN("Unsupport Model", ""),
    BC500("BC500", "VSR"),
    BC510("BC510", "A1R"),
    TC500("TC500", "VTR"),
    TC510("TC510", "A2R"),
    CC400W("CC400W", listOf("XJR", "XNR", "XMR")),
    CC410W("CC410W", listOf("AAR", "A9R", "A3R")),
    FC600("FC600", listOf("Z4R")),
    BC800Z("BC800Z", listOf("Z3R"));

    constructor(modelName: String, serialNumIdentifier: String) : this(modelName, listOf(serialNumIdentifier))

    companion object {
        // Exact, case-sensitive match on modelName.
        fun get(name: String) = modelNameMap[name] ?: UNKNOWN
        fun getBySerialNum(serialNumber: String?): SynoCamModel {
            // Null or any length but 13 gives UNKNOWN; characters 5 to 7 are the identifier, e.g.
            // "xxxxVSRxxxxxx" gives BC500.
            if (serialNumber?.length != 13) return UNKNOWN
            return modelMapBySerialNum[serialNumber.substring(4, 7)] ?: UNKNOWN
        }

        val modelList = values().filter { it != UNKNOWN }

        private val modelNameMap = values().associateBy { it.modelName }
        // If two models share an identifier, toMap keeps the later one.
        private val modelMapBySerialNum = values().flatMap { model ->
            model.serialNumIdentifierList.map { serialNumIdentifier ->
                serialNumIdentifier to model
            }
        }.filter { it.first.isNotEmpty() }.toMap()

        fun isSynoCam(vendor: String, model: String): Boolean {
            return vendor == "Synology" && get(model) != UNKNOWN
        }

        fun isSupportPunch(model: SynoCamModel, version: String): Boolean {
            // Only CC400W and CC410W count as wireless.
            if (!model.isWireless) {
                return false
            }
            // Needs firmware 1.1.0-339 or later.
            return isVersionAtLeast(version, 1, 1, 0, 339)
        }

        /**
         * Check if a model supports wireless debug mode based on its firmware version.
         *
         * @param model Camera model
         * @param version Camera firmware version
         * @return true if the model supports wireless debug mode and the firmware version
         * is already supported; otherwise false
         */
        fun isSupportDebugApMode(model: SynoCamModel, version: String): Boolean {
            if (!model.isWireless) {
                return false
            }
            return isVersionAtLeast(version, 1, 1, 2, 398)
        }

        /**
         * Checks whether version is at least targetVersion
         * @param version Current version
         * @param targetMajor Target major part
         * @param targetMinor Target minor part
         * @param targetSmall Target small part
         * @param targetBuildNumber Target build number part
         */
        private fun isVersionAtLeast(
            version: String, targetMajor: Int, targetMinor: Int = 0,
            targetSmall: Int = 0, targetBuildNumber: Int = 0
        ): Boolean {
            val target = arrayOf(
                targetMajor,
                targetMinor,
                targetSmall,
                targetBuildNumber
            )

            return try {
                // Example: A1R, target version = 1-0-16-405, current version = 1-0-26-409
                val current = version.split(".", "-").map { it.toInt() }
                // Any other part count returns false.
                if (current.size != 4) return false

                // The first differing part decides: 26 > 16 in the third part makes 1-0-26-409
                // newer than 1-0-16-405.
                for (i in current.indices) {
                    when {
                        current[i] > target[i] -> return true
                        current[i] < target[i] -> return false
                    }
                }
                // All four parts equal counts as at least the target.
                true
            } catch (e: Exception) {
                false
            }
        }
    }
}
