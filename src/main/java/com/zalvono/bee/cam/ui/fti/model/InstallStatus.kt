/*
 * Describes one install job, either adding a camera or upgrading its firmware, as a UI-side model
 * with its own enums and a sealed status tree. The companion extension functions turn the web API
 * value object's enums (BCInstallStatusVo.Status.*) into these model enums one constant at a time.
 * Each mapping is a `when` with no else branch, so a new constant in the web API enum must get a
 * case here before the code builds. The file defines no mapper for the Status tree.
 */
package com.zalvono.bee.cam.ui.fti.model

import com.zalvono.dscam.vos.svswebapi.camera.add.BCInstallStatusVo

/**
 * Timestamps use mixed units: createdAtTimeMilliseconds and lastUpdateAtTimeMilliseconds are in
 * milliseconds, firstDisconnectDuringUpgradeAtTimeSeconds is in seconds, and afterCameraAddedAt
 * carries no unit in its name, so convert before comparing them. addCameraStage is the only
 * nullable property. Because this is a data class, equals and copy cover every constructor
 * property, status and the enums included.
 */
data class InstallStatus(
    val afterCameraAddedAt: Long,
    val availableVersion: String,
    val cameraId: Int,
    val createdAtTimeMilliseconds: Long,
    val errorCode: ErrorCode,
    val errorMessage: String,
    val firstDisconnectDuringUpgradeAtTimeSeconds: Long,
    val id: Int,
    val ip: String,
    val isFirmwareUpgradeFailed: Boolean,
    val isOverSsl: Boolean,
    val isSerialNumberUpdateFailed: Boolean,
    val lastUpdateAtTimeMilliseconds: Long,
    val newVersion: String,
    val oldVersion: String,
    val port: Int,
    val serialNumber: String,
    val status: Status,
    val statusMessage: String,
    val triggerCause: TriggerCause,
    val type: Type,
    val uuid: String,
    val addCameraStage: AddCameraStage?,
) {
    /**
     * Kind of job this status describes, kept separately from the sealed status below.
     */
    enum class Type {
        ADD,
        UPGRADE_FIRMWARE
    }

    /**
     * Records what started the job: each of add and user upgrade has a first-run value and a retry
     * value.
     */
    enum class TriggerCause {
        UPGRADE_BY_ADD,
        RETRY_BY_ADD,
        UPGRADE_BY_USER,
        RETRY_BY_UPGRADE
    }

    /**
     * `code` holds the numeric value for each constant. Values come in blocks: UNKNOWN_ERROR is 0,
     * then 2001–2008, 2021–2023, 2041–2044, 2061–2063, 2081–2087, 2101–2104, 2201–2205, 2301,
     * 2401–2403 and 3001–3005. The file has no lookup from an Int back to a constant, and
     * toErrorCode matches by constant rather than by number.
     */
    enum class ErrorCode(val code: Int) {
        UNKNOWN_ERROR(0),
        CAMERA_NOT_ACTIVATED(2001),
        CAMERA_NETWORK_UNREACHABLE(2002),
        CAMERA_CONNECTION_TIMEOUT(2003),
        CAMERA_AUTH_FAILED(2004),
        CAMERA_UNSUPPORTED_MODEL(2005),
        CAMERA_VERIFICATION_TIMEOUT(2006),
        CAMERA_VERIFICATION_FAILED(2007),
        CAMERA_CAPABILITY_QUERY_FAILED(2008),
        CAMERA_PRE_CHECK_FAILED(2021),
        CAMERA_LICENSE_QUOTA_EXCEEDED(2022),
        CAMERA_DEVICE_LIMIT_EXCEEDED(2023),
        CAMERA_SAVE_PROCESS_FAILED(2041),
        CAMERA_SAVE_PROCESS_TIMEOUT(2042),
        CAMERA_PROGRESS_MONITOR_FAILED(2043),
        CAMERA_FINAL_RESULT_FAILED(2044),
        CAMERA_ACTIVATION_START_FAILED(2061),
        CAMERA_ACTIVATION_TIMEOUT(2062),
        CAMERA_ACTIVATION_PROCESS_FAILED(2063),
        FIRMWARE_CHECK_FAILED(2081),
        FIRMWARE_UPGRADE_START_FAILED(2082),
        FIRMWARE_UPGRADE_TIMEOUT(2083),
        FIRMWARE_UPGRADE_PROCESS_FAILED(2084),
        FIRMWARE_VERSION_QUERY_FAILED(2085),
        FIRMWARE_NO_UPDATE_AVAILABLE(2086),
        FIRMWARE_UPLOAD_FAILED(2087),
        SVS_INTERNAL_ERROR(2101),
        SVS_SERVICE_UNAVAILABLE(2102),
        SVS_BAD_REQUEST(2103),
        SVS_RESOURCE_CONFLICT(2104),
        CAMERA_DUPLICATE_NAME(2201),
        CAMERA_STORAGE_CONFLICT(2202),
        CAMERA_CONFIG_CHECKSUM(2203),
        CAMERA_NOT_FOUND(2204),
        CAMERA_CREDENTIAL_NOT_FOUND(2205),
        CAMERA_FIRMWARE_VERSION_NOT_FOUND(2301),
        SYNOCAM_DETECTION_TIMEOUT(2401),
        SYNOCAM_DETECTION_INVALID_RESPONSE(2402),
        SYNOCAM_DETECTION_CONNECTION_FAILED(2403),
        CURL_INIT_FAILED(3001),
        CURL_SET_OPT_FAILED(3002),
        CURL_PERFORM_FAILED(3003),
        CURL_GET_INFO_FAILED(3004),
        CURL_HTTP_ERROR(3005);

        /**
         * Because toErrorCode is an extension declared inside the companion, callers outside this
         * enum must import it from ErrorCode.Companion or call it inside `with(ErrorCode) { ...
         * }`.
         */
        companion object {
            // Maps the web API error code onto the model's error code
            fun BCInstallStatusVo.Status.ErrorCode.toErrorCode(): ErrorCode {
                // Each web API constant maps to the model constant of the same name. For example,
                // CAMERA_AUTH_FAILED maps to CAMERA_AUTH_FAILED, whose code is 2004. Adding a
                // model constant without a matching source constant leaves it unreachable through
                // this mapper.
                return when (this) {
                    BCInstallStatusVo.Status.ErrorCode.UNKNOWN_ERROR -> UNKNOWN_ERROR
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_NOT_ACTIVATED -> CAMERA_NOT_ACTIVATED
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_NETWORK_UNREACHABLE -> CAMERA_NETWORK_UNREACHABLE
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_CONNECTION_TIMEOUT -> CAMERA_CONNECTION_TIMEOUT
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_AUTH_FAILED -> CAMERA_AUTH_FAILED
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_UNSUPPORTED_MODEL -> CAMERA_UNSUPPORTED_MODEL
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_VERIFICATION_TIMEOUT -> CAMERA_VERIFICATION_TIMEOUT
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_VERIFICATION_FAILED -> CAMERA_VERIFICATION_FAILED
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_CAPABILITY_QUERY_FAILED -> CAMERA_CAPABILITY_QUERY_FAILED
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_PRE_CHECK_FAILED -> CAMERA_PRE_CHECK_FAILED
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_LICENSE_QUOTA_EXCEEDED -> CAMERA_LICENSE_QUOTA_EXCEEDED
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_DEVICE_LIMIT_EXCEEDED -> CAMERA_DEVICE_LIMIT_EXCEEDED
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_SAVE_PROCESS_FAILED -> CAMERA_SAVE_PROCESS_FAILED
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_SAVE_PROCESS_TIMEOUT -> CAMERA_SAVE_PROCESS_TIMEOUT
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_PROGRESS_MONITOR_FAILED -> CAMERA_PROGRESS_MONITOR_FAILED
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_FINAL_RESULT_FAILED -> CAMERA_FINAL_RESULT_FAILED
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_ACTIVATION_START_FAILED -> CAMERA_ACTIVATION_START_FAILED
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_ACTIVATION_TIMEOUT -> CAMERA_ACTIVATION_TIMEOUT
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_ACTIVATION_PROCESS_FAILED -> CAMERA_ACTIVATION_PROCESS_FAILED
                    BCInstallStatusVo.Status.ErrorCode.FIRMWARE_CHECK_FAILED -> FIRMWARE_CHECK_FAILED
                    BCInstallStatusVo.Status.ErrorCode.FIRMWARE_UPGRADE_START_FAILED -> FIRMWARE_UPGRADE_START_FAILED
                    BCInstallStatusVo.Status.ErrorCode.FIRMWARE_UPGRADE_TIMEOUT -> FIRMWARE_UPGRADE_TIMEOUT
                    BCInstallStatusVo.Status.ErrorCode.FIRMWARE_UPGRADE_PROCESS_FAILED -> FIRMWARE_UPGRADE_PROCESS_FAILED
                    BCInstallStatusVo.Status.ErrorCode.FIRMWARE_VERSION_QUERY_FAILED -> FIRMWARE_VERSION_QUERY_FAILED
                    BCInstallStatusVo.Status.ErrorCode.FIRMWARE_NO_UPDATE_AVAILABLE -> FIRMWARE_NO_UPDATE_AVAILABLE
                    BCInstallStatusVo.Status.ErrorCode.FIRMWARE_UPLOAD_FAILED -> FIRMWARE_UPLOAD_FAILED
                    BCInstallStatusVo.Status.ErrorCode.SVS_INTERNAL_ERROR -> SVS_INTERNAL_ERROR
                    BCInstallStatusVo.Status.ErrorCode.SVS_SERVICE_UNAVAILABLE -> SVS_SERVICE_UNAVAILABLE
                    BCInstallStatusVo.Status.ErrorCode.SVS_BAD_REQUEST -> SVS_BAD_REQUEST
                    BCInstallStatusVo.Status.ErrorCode.SVS_RESOURCE_CONFLICT -> SVS_RESOURCE_CONFLICT
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_DUPLICATE_NAME -> CAMERA_DUPLICATE_NAME
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_STORAGE_CONFLICT -> CAMERA_STORAGE_CONFLICT
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_CONFIG_CHECKSUM -> CAMERA_CONFIG_CHECKSUM
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_NOT_FOUND -> CAMERA_NOT_FOUND
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_CREDENTIAL_NOT_FOUND -> CAMERA_CREDENTIAL_NOT_FOUND
                    BCInstallStatusVo.Status.ErrorCode.CAMERA_FIRMWARE_VERSION_NOT_FOUND -> CAMERA_FIRMWARE_VERSION_NOT_FOUND
                    BCInstallStatusVo.Status.ErrorCode.SYNOCAM_DETECTION_TIMEOUT -> SYNOCAM_DETECTION_TIMEOUT
                    BCInstallStatusVo.Status.ErrorCode.SYNOCAM_DETECTION_INVALID_RESPONSE -> SYNOCAM_DETECTION_INVALID_RESPONSE
                    BCInstallStatusVo.Status.ErrorCode.SYNOCAM_DETECTION_CONNECTION_FAILED -> SYNOCAM_DETECTION_CONNECTION_FAILED
                    BCInstallStatusVo.Status.ErrorCode.CURL_INIT_FAILED -> CURL_INIT_FAILED
                    BCInstallStatusVo.Status.ErrorCode.CURL_SET_OPT_FAILED -> CURL_SET_OPT_FAILED
                    BCInstallStatusVo.Status.ErrorCode.CURL_PERFORM_FAILED -> CURL_PERFORM_FAILED
                    BCInstallStatusVo.Status.ErrorCode.CURL_GET_INFO_FAILED -> CURL_GET_INFO_FAILED
                    BCInstallStatusVo.Status.ErrorCode.CURL_HTTP_ERROR -> CURL_HTTP_ERROR
                }
            }
        }
    }

    /**
     * The InstallStatus property of this type is nullable, but the mapper below takes a non-null
     * receiver. A caller holding a nullable web API stage therefore needs a safe call such as
     * `?.toAddCameraStage()`.
     */
    enum class AddCameraStage {
        ADDING,
        CHECKING_FIRMWARE,
        CONFIGURING,
        SUCCESS,
        FAILURE;

        companion object {
            /**
             * This is a one-to-one mapping by name across five stages, with no else branch. Like
             * toErrorCode, it is reached through the companion.
             */
            fun BCInstallStatusVo.Status.AddCameraStage.toAddCameraStage(): AddCameraStage = when (this) {
                BCInstallStatusVo.Status.AddCameraStage.ADDING -> ADDING
                BCInstallStatusVo.Status.AddCameraStage.CHECKING_FIRMWARE -> CHECKING_FIRMWARE
                BCInstallStatusVo.Status.AddCameraStage.CONFIGURING -> CONFIGURING
                BCInstallStatusVo.Status.AddCameraStage.SUCCESS -> SUCCESS
                BCInstallStatusVo.Status.AddCameraStage.FAILURE -> FAILURE
            }
        }
    }

    /**
     * Status splits into an Add branch and a top-level FirmwareUpdating branch. Because the
     * hierarchy is sealed, a `when` over Status can cover every leaf without an else branch. Leaf
     * names repeat across levels (Success appears three times), so references must be qualified,
     * for example Status.Add.Success or Status.FirmwareUpdating.Success.
     */
    sealed class Status {
        sealed class Add : Status() {
            data object Adding : Add()
            data object Success : Add()
            data object Failure : Add()

            /**
             * This class is distinct from the top-level Status.FirmwareUpdating, so `is
             * Status.FirmwareUpdating` does not match these objects. It has FailureButAddSuccess
             * where the top-level class has Failure, which separates a failed upgrade within a
             * successful add from an outright failure.
             */
            sealed class FirmwareUpdating : Add() {
                data object Downloading : FirmwareUpdating()
                data object Updating : FirmwareUpdating()
                data object Success : FirmwareUpdating()
                data object FailureButAddSuccess : FirmwareUpdating()
            }
        }

        /**
         * This is the status branch for a standalone firmware job. Its four leaves are data
         * objects, so equality is identity and toString yields the object's name.
         */
        sealed class FirmwareUpdating : Status() {
            data object Downloading : FirmwareUpdating()
            data object Updating : FirmwareUpdating()
            data object Success : FirmwareUpdating()
            data object Failure : FirmwareUpdating()
        }
    }
}
