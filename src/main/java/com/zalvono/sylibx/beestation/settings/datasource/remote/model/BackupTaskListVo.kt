/*
 * Holds a backup task list response parsed by Gson, where every field defaults to null so absent
 * keys stay null. hasTaskBackingUp walks taskList and asks each TaskVo whether its state and
 * status strings match the backupable and backup constants.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import com.google.gson.annotations.SerializedName

data class BackupTaskListVo(
    @SerializedName("is_data_restoring")
    val isDataRestoring: Boolean? = null,
    @SerializedName("is_downloading")
    val isDownloading: Boolean? = null,
    @SerializedName("is_lun_restoring")
    val isLunRestoring: Boolean? = null,
    @SerializedName("is_restoring")
    val isRestoring: Boolean? = null,
    @SerializedName("is_snapshot_restoring")
    val isSnapshotRestoring: Boolean? = null,
    @SerializedName("task_list")
    val taskList: List<TaskVo>? = null,
    @SerializedName("total")
    val total: Int? = null,
) {
    /**
     * String values that the task's state and status fields are compared against, and private to
     * this class.
     */
    companion object {
        /**
         * Known values of TaskVo.state; isBackingUp reads only BACKUPABLE.
         */
        private object State {
            const val BACKUPABLE = "backupable"
            const val BROKEN = "broken"
            const val ENDOFSERVICE = "endofservice"
            const val ERROR_DETECT = "error_detect"
            const val RELINKABLE = "relinkable"
            const val RESTORE_ONLY = "restore_only"
            const val UNAUTH = "unauth"
        }

        /**
         * Known values of TaskVo.status; isBackingUp reads only BACKUP.
         */
        private object Status {
            const val BACKUP = "backup"
            const val CANCELING = "canceling"
            const val DELETING = "deleting"
            const val DISCARDING = "discarding"
            const val DISCARD_FAILED = "discard_failed"
            const val NONE = "none"
            const val OTHER = "other"
            const val PREPARING_VERSION_DELETE = "preparing_version_delete"
            const val RELINK_WAITING = "relink_waiting"
            const val SUSPENDING = "suspending"
            const val VERSION_DELETING = "version_deleting"
            const val WAITING = "waiting"
            const val WAIT_DISCARD = "wait_discard"
            const val WAIT_VERSION_DELETE = "wait_version_delete"
        }
    }

    /**
     * Returns true as soon as one task reports isBackingUp, so a list of three tasks whose second
     * matches stops after the second. A null or empty taskList, or one with no match, gives false.
     */
    fun hasTaskBackingUp(): Boolean {
        taskList?.let { taskList ->
            if (taskList.isEmpty()) return false
            for (task in taskList) {
                if (task.isBackingUp()) {
                    return true
                }
            }
        }
        return false
    }

    data class TaskVo(
        @SerializedName("data_enc")
        val dataEnc: Boolean? = null,
        @SerializedName("data_type")
        val dataType: String? = null,
        @SerializedName("ext3ShareList")
        val ext3ShareList: List<String>? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("repo_id")
        val repoId: Int? = null,
        @SerializedName("state")
        val state: String? = null,
        @SerializedName("status")
        val status: String? = null,
        @SerializedName("target_id")
        val targetId: String? = null,
        @SerializedName("target_type")
        val targetType: String? = null,
        @SerializedName("task_id")
        val taskId: Int? = null,
        @SerializedName("transfer_metadata")
        val transferMetadata: String? = null,
        @SerializedName("transfer_type")
        val transferType: String? = null,
        @SerializedName("type")
        val type: String? = null,
    ) {
        /**
         * Both strings must match exactly and case-sensitively. A null state or status never
         * equals the constants, so a task with state "backupable" and a null status gives false.
         */
        fun isBackingUp(): Boolean {
            return state == State.BACKUPABLE && status == Status.BACKUP
        }
    }

}
