/*
 * Reply to starting a file migration. It holds only the task ID string, or null when the key is
 * missing.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class MangoDriveFileMigrateVo {
    @SerializedName("task_id")
    val taskId: String? = null
}
