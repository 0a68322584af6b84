/*
 * Maps each time-lapse behavior to a new network task, using the same param-class check as the
 * other managers. It also keeps the most recently built recording-list task in a public field that
 * any caller can read.
 */
package com.zalvono.dscam.webapi.manager

import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.tasks.timelapse.SVSTimeLapseCountByCategory
import com.zalvono.dscam.tasks.timelapse.SVSTimeLapseDeleteTask
import com.zalvono.dscam.tasks.timelapse.SVSTimeLapseListTask
import com.zalvono.dscam.tasks.timelapse.SVSTimeLapseListTaskTask
import com.zalvono.dscam.tasks.timelapse.SVSTimeLapseLockTask
import com.zalvono.dscam.tasks.timelapse.SVSTimeLapseUnlockTask
import com.zalvono.dscam.webapi.SVSTimeLapseApiBehavior
import com.zalvono.dscam.webapi.param.timelapse.TimeLapseCountByCategoryParam
import com.zalvono.dscam.webapi.param.timelapse.TimeLapseDeleteParam
import com.zalvono.dscam.webapi.param.timelapse.TimeLapseListParam
import com.zalvono.dscam.webapi.param.timelapse.TimeLapseLockParam
import com.zalvono.dscam.webapi.param.timelapse.TimeLapseUnlockParam
import com.zalvono.svslib.core.vos.BasicVo

object TimeLapseApiManager : WebApiManagerProtocol<SVSTimeLapseApiBehavior> {

    /**
     * Only the RECORDING_LIST branch writes this field, and each such call replaces it with the
     * new task; it stays null until the first call. A list call with the wrong param class leaves
     * the earlier task in place, because also runs only on a created task.
     */
    var listTask: SVSTimeLapseListTask? = null

    override fun getTask(behavior: SVSTimeLapseApiBehavior, param: ApiParam): NetworkTask<*, *, out BasicVo>? {
        return when (behavior) {
            SVSTimeLapseApiBehavior.RECORDING_LIST -> {
                (param as? TimeLapseListParam)?.run { SVSTimeLapseListTask(this).also { listTask = it } }
            }

            SVSTimeLapseApiBehavior.RECORDING_DELETE -> {
                (param as? TimeLapseDeleteParam)?.run { SVSTimeLapseDeleteTask(this) }
            }

            SVSTimeLapseApiBehavior.RECORDING_LOCK -> {
                (param as? TimeLapseLockParam)?.run { SVSTimeLapseLockTask(this) }
            }

            SVSTimeLapseApiBehavior.RECORDING_UNLOCK -> {
                (param as? TimeLapseUnlockParam)?.run { SVSTimeLapseUnlockTask(this) }
            }

            // This branch ignores param and never yields null, so it works with the default
            // EmptyParam. It is the one branch here that a wrong param cannot turn into a
            // sendWebApi exception.
            SVSTimeLapseApiBehavior.TASK_LIST -> {
                SVSTimeLapseListTaskTask()
            }

            SVSTimeLapseApiBehavior.RECORDING_COUNT_BY_CATEGORY -> {
                (param as? TimeLapseCountByCategoryParam)?.run { SVSTimeLapseCountByCategory(this) }
            }
        }
    }
}
