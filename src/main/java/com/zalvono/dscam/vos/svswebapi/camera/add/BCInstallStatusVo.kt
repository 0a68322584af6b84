/*
 * Wraps a Gson-deserialized list of install status records for cameras that are being added or
 * having firmware upgraded, and turns each record's raw strings and codes into enums and one
 * progress state. The raw status, type, trigger, error code and upgrade requirement fields are
 * private, so callers read them only through getType, addCameraStage, triggerCause, getErrorCode
 * and getStatus, which compare them against the companion constants. getStatus branches on the
 * record type, then on the status string, then on the version, requirement and disconnect fields.
 * Unrecognized strings never throw: each mapper falls back to a default value.
 */
package com.zalvono.dscam.vos.svswebapi.camera.add

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

data class BCInstallStatusVo(
    @SerializedName("data")
    val data: Statuses
) : BasicVo() {

    /**
     * Holds the records found under the install_status key of the data object.
     */
    data class Statuses(
        @SerializedName("install_status")
        val statuses: List<Status>,
    )

    /**
     * One install record; the private constructor fields keep the raw wire values and are read
     * only through the derived accessors below, which recompute their result on every call.
     */
    data class Status(
        @SerializedName(value = "after_camera_added_at")
        val afterCameraAddedAtTimeSeconds: Long,
        @SerializedName(value = "available_ver")
        val availableVersion: String,
        @SerializedName(value = "camera_id")
        val cameraId: Int,
        @SerializedName(value = "created_at")
        val createdAtTimeSeconds: Long,
        @SerializedName(value = "error_code")
        private val errorCode: Int,
        @SerializedName(value = "error_msg")
        val errorMessage: String,
        @SerializedName(value = "firmware_upgrade_requirement")
        private val firmwareUpgradeRequirement: String,
        @SerializedName(value = "first_disconnect_during_upgrade_at")
        val firstDisconnectDuringUpgradeAtTimeSeconds: Long, // 0: no disconnect yet
        @SerializedName(value = "id")
        val id: Int,
        @SerializedName(value = "ip")
        val ip: String,
        @SerializedName(value = "is_firmware_upgrade_failed")
        val isFirmwareUpgradeFailed: Boolean,
        @SerializedName(value = "is_over_ssl")
        val isOverSsl: Boolean,
        @SerializedName(value = "is_serial_number_update_failed")
        val isSerialNumberUpdateFailed: Boolean,
        @SerializedName(value = "last_update_at")
        val lastUpdateAtTimeSeconds: Long,
        @SerializedName(value = "new_ver")
        val newVersion: String,
        @SerializedName(value = "old_ver")
        val oldVersion: String,
        @SerializedName(value = "port")
        val port: Int,
        @SerializedName(value = "serial_number")
        val serialNumber: String,
        @SerializedName(value = "status")
        private val status: String,
        @SerializedName(value = "status_msg")
        val statusMessage: String,
        @SerializedName(value = "trigger")
        private val upgradeTriggerCause: String,
        @SerializedName(value = "type")
        private val type: String,
        @SerializedName(value = "uuid")
        val uuid: String,
    ) {

        // Only the exact string "add" gives ADD; "upgrade_firmware", an empty string or any other
        // value gives UPGRADE_FIRMWARE.
        fun getType(): Type = Type.fromString(type)

        // Records that are not ADD have no stage, so an upgrade record yields null whatever its
        // status; an add record with status "setup_camera_1" yields CONFIGURING.
        val addCameraStage: AddCameraStage?
            get() = if (getType() == Type.ADD) AddCameraStage.fromString(status) else null

        val triggerCause: TriggerCause
            get() = TriggerCause.fromString(upgradeTriggerCause)

        // For example, 2084 maps to FIRMWARE_UPGRADE_PROCESS_FAILED, while 0 or an unlisted code
        // such as 9999 maps to UNKNOWN_ERROR.
        fun getErrorCode(): ErrorCode = ErrorCode.fromCode(errorCode)

        // The branches are checked in order, and the first match wins, so a terminal status always
        // takes precedence over the version, requirement and disconnect fields.
        fun getStatus(): ProgressState = when (getType()) {
            Type.ADD -> when {
                status == STATUS_FAILED -> ProgressState.Add.Failure
                status == STATUS_COMPLETED -> when {
                    // For a completed add, the upgrade-failed flag is checked before the
                    // requirement, so completed + required + failed flag gives
                    // FailureButAddSuccess, not Success.
                    isFirmwareUpgradeFailed -> ProgressState.Add.FirmwareUpdating.FailureButAddSuccess
                    firmwareUpgradeRequirement == FIRMWARE_UPGRADE_REQUIREMENT_REQUIRED -> ProgressState.Add.FirmwareUpdating.Success
                    else -> ProgressState.Add.Success
                }

                // While the add is still running, an empty available or old version keeps the
                // state at Adding even when the requirement is "required".
                availableVersion.isEmpty() -> ProgressState.Add.Adding
                oldVersion.isEmpty() -> ProgressState.Add.Adding
                // Example: status still running, availableVersion "1.2", oldVersion "1.1",
                // requirement "required": a disconnect time of 0 gives Downloading, and 120 gives
                // Updating.
                firmwareUpgradeRequirement == FIRMWARE_UPGRADE_REQUIREMENT_REQUIRED -> when (firstDisconnectDuringUpgradeAtTimeSeconds) {
                    0L -> ProgressState.Add.FirmwareUpdating.Downloading
                    else -> ProgressState.Add.FirmwareUpdating.Updating
                }

                else -> ProgressState.Add.Adding
            }

            // Upgrade records triggered by RETRY_BY_ADD report states from the
            // Add.FirmwareUpdating subtree, so they show as part of the add flow; every other
            // trigger reports from the top-level FirmwareUpdating subtree.
            Type.UPGRADE_FIRMWARE -> when {
                status == STATUS_COMPLETED -> when (triggerCause) {
                    TriggerCause.RETRY_BY_ADD -> ProgressState.Add.FirmwareUpdating.Success
                    else -> ProgressState.FirmwareUpdating.Success
                }

                // A failed retry started from the add flow is reported as FailureButAddSuccess
                // instead of Failure.
                status == STATUS_FAILED -> when (triggerCause) {
                    TriggerCause.RETRY_BY_ADD -> ProgressState.Add.FirmwareUpdating.FailureButAddSuccess
                    else -> ProgressState.FirmwareUpdating.Failure
                }

                else -> when (firstDisconnectDuringUpgradeAtTimeSeconds) {
                    // In a non-terminal state, the same zero or non-zero disconnect test as in the
                    // ADD branch splits Downloading from Updating, and the trigger cause then
                    // picks the subtree.
                    0L -> when (triggerCause) {
                        TriggerCause.RETRY_BY_ADD -> ProgressState.Add.FirmwareUpdating.Downloading
                        else -> ProgressState.FirmwareUpdating.Downloading
                    }

                    else -> when (triggerCause) {
                        TriggerCause.RETRY_BY_ADD -> ProgressState.Add.FirmwareUpdating.Updating
                        else -> ProgressState.FirmwareUpdating.Updating
                    }
                }
            }
        }

        enum class Type {
            ADD, UPGRADE_FIRMWARE;

            companion object {
                fun fromString(type: String) = if (type == TYPE_ADD) ADD else UPGRADE_FIRMWARE
            }
        }

        // fromString maps "upgrade_by_add" and any unrecognized string alike to UPGRADE_BY_ADD
        // through its else branch.
        enum class TriggerCause {
            UPGRADE_BY_ADD,
            RETRY_BY_ADD,
            UPGRADE_BY_USER,
            RETRY_BY_UPGRADE;

            companion object {
                fun fromString(cause: String) = when (cause) {
                    TRIGGER_CAUSE_UPGRADE_BY_USER -> UPGRADE_BY_USER
                    TRIGGER_CAUSE_RETRY_BY_ADD -> RETRY_BY_ADD
                    TRIGGER_CAUSE_RETRY_BY_UPGRADE -> RETRY_BY_UPGRADE
                    else -> UPGRADE_BY_ADD
                }
            }
        }

        /**
         * Error codes for install status. SVS errors have 4-digit format (2xxx),
         * cURL errors have 4-digit format (3xxx).
         */
        enum class ErrorCode(val code: Int) {
            /**
             * Default returned by fromCode when no entry carries the given code, including code 0.
             */
            UNKNOWN_ERROR(0),

            // ========== Camera Connection Errors (2001-2008) ==========
            CAMERA_NOT_ACTIVATED(2001),
            CAMERA_NETWORK_UNREACHABLE(2002),
            CAMERA_CONNECTION_TIMEOUT(2003),
            CAMERA_AUTH_FAILED(2004),
            CAMERA_UNSUPPORTED_MODEL(2005),
            CAMERA_VERIFICATION_TIMEOUT(2006),
            CAMERA_VERIFICATION_FAILED(2007),
            CAMERA_CAPABILITY_QUERY_FAILED(2008),

            // ========== Camera Pre-check Errors (2021-2023) ==========
            CAMERA_PRE_CHECK_FAILED(2021),
            CAMERA_LICENSE_QUOTA_EXCEEDED(2022),
            CAMERA_DEVICE_LIMIT_EXCEEDED(2023),

            // ========== Camera Save Errors (2041-2044) ==========
            CAMERA_SAVE_PROCESS_FAILED(2041),
            CAMERA_SAVE_PROCESS_TIMEOUT(2042),
            CAMERA_PROGRESS_MONITOR_FAILED(2043),
            CAMERA_FINAL_RESULT_FAILED(2044),

            // ========== Camera Activation Errors (2061-2063) ==========
            CAMERA_ACTIVATION_START_FAILED(2061),
            CAMERA_ACTIVATION_TIMEOUT(2062),
            CAMERA_ACTIVATION_PROCESS_FAILED(2063),

            // ========== Firmware Upgrade Errors (2081-2087) ==========
            FIRMWARE_CHECK_FAILED(2081),
            FIRMWARE_UPGRADE_START_FAILED(2082),
            FIRMWARE_UPGRADE_TIMEOUT(2083),
            FIRMWARE_UPGRADE_PROCESS_FAILED(2084),
            FIRMWARE_VERSION_QUERY_FAILED(2085),
            FIRMWARE_NO_UPDATE_AVAILABLE(2086),
            FIRMWARE_UPLOAD_FAILED(2087),

            // ========== SVS Internal Errors (2101-2104) ==========
            SVS_INTERNAL_ERROR(2101),
            SVS_SERVICE_UNAVAILABLE(2102),
            SVS_BAD_REQUEST(2103),
            SVS_RESOURCE_CONFLICT(2104),

            // ========== Camera Errors (2201-2205) ==========
            CAMERA_DUPLICATE_NAME(2201),
            CAMERA_STORAGE_CONFLICT(2202),
            CAMERA_CONFIG_CHECKSUM(2203),
            CAMERA_NOT_FOUND(2204),
            CAMERA_CREDENTIAL_NOT_FOUND(2205),

            // ========== Firmware Version Errors (2301) ==========
            CAMERA_FIRMWARE_VERSION_NOT_FOUND(2301),

            // ========== SynoCam Detection Errors (2401-2403) ==========
            SYNOCAM_DETECTION_TIMEOUT(2401),
            SYNOCAM_DETECTION_INVALID_RESPONSE(2402),
            SYNOCAM_DETECTION_CONNECTION_FAILED(2403),

            // ========== cURL Errors (3001-3005) ==========
            CURL_INIT_FAILED(3001),
            CURL_SET_OPT_FAILED(3002),
            CURL_PERFORM_FAILED(3003),
            CURL_GET_INFO_FAILED(3004),
            CURL_HTTP_ERROR(3005);

            companion object {
                /**
                 * Scans entries in declaration order; every listed code is distinct, so at most
                 * one entry can match.
                 */
                fun fromCode(code: Int) = entries.firstOrNull { it.code == code } ?: UNKNOWN_ERROR
            }
        }

        enum class AddCameraStage {
            ADDING,
            CHECKING_FIRMWARE,
            CONFIGURING,
            SUCCESS,
            FAILURE;

            companion object {
                /**
                 * Prefix checks run before the exact matches: "firmware_x" gives
                 * CHECKING_FIRMWARE, "completed" gives SUCCESS, and an empty or unmatched string
                 * gives ADDING.
                 */
                fun fromString(status: String) = when {
                    status.startsWith(ADD_STATUS_CHECKING_FIRMWARE_PREFIX) -> CHECKING_FIRMWARE
                    status.startsWith(ADD_STATUS_CONFIGURING_CAMERA_PREFIX) -> CONFIGURING
                    status == STATUS_COMPLETED -> SUCCESS
                    status == STATUS_FAILED -> FAILURE
                    else -> ADDING
                }
            }
        }

        // Add.FirmwareUpdating and the top-level FirmwareUpdating are separate sealed classes with
        // objects of the same names, so an `is FirmwareUpdating` check on one does not match
        // objects of the other.
        sealed class ProgressState {
            sealed class Add : ProgressState() {
                data object Adding : Add()
                data object Success : Add()
                data object Failure : Add()
                sealed class FirmwareUpdating : Add() {
                    data object Downloading : FirmwareUpdating()
                    data object Updating : FirmwareUpdating()
                    data object Success : FirmwareUpdating()
                    data object FailureButAddSuccess : FirmwareUpdating()
                }
            }

            sealed class FirmwareUpdating : ProgressState() {
                data object Downloading : FirmwareUpdating()
                data object Updating : FirmwareUpdating()
                data object Success : FirmwareUpdating()
                data object Failure : FirmwareUpdating()
            }
        }

        // Raw field values are compared to these constants with exact, case-sensitive string
        // equality, so any other spelling falls into the else branches of the mappers above.
        companion object {
            private const val TYPE_ADD = "add"
            private const val TYPE_UPGRADE_FIRMWARE = "upgrade_firmware"
            private const val ADD_STATUS_CONFIGURING_CAMERA_PREFIX = "setup_camera_"
            private const val ADD_STATUS_CHECKING_FIRMWARE_PREFIX = "firmware_"
            private const val STATUS_COMPLETED = "completed"
            private const val STATUS_FAILED = "failed"
            private const val FIRMWARE_UPGRADE_REQUIREMENT_NOT_REQUIRED = "not_required"
            private const val FIRMWARE_UPGRADE_REQUIREMENT_REQUIRED = "required"
            private const val FIRMWARE_UPGRADE_REQUIREMENT_UNKNOWN = "unknown"
            private const val TRIGGER_CAUSE_UPGRADE_BY_ADD = "upgrade_by_add"
            private const val TRIGGER_CAUSE_UPGRADE_BY_USER = "upgrade_by_user"
            private const val TRIGGER_CAUSE_RETRY_BY_ADD = "retry_by_add"
            private const val TRIGGER_CAUSE_RETRY_BY_UPGRADE = "retry_by_upgrade"
        }
    }
}
