/*
 * Defines how a manager turns a behavior and a param into a task, and gives every manager two ways
 * to run it: callback-based sendWebApi and suspending query.
 */
package com.zalvono.dscam.webapi.manager

import com.zalvono.dscam.net.ApiResponse
import com.zalvono.dscam.tasks.AbstractNetworkTask
import com.zalvono.svslib.core.vos.BasicVo

interface WebApiManagerProtocol<ApiBehavior> {

    fun getTask(behavior: ApiBehavior, param: ApiParam): AbstractNetworkTask<*>?

    fun sendWebApi(behavior: ApiBehavior,
                   param: ApiParam = EmptyParam(),
                   onComplete: (BasicVo?) -> Unit = {},
                   onException: (Exception) -> Unit = {},
                   onFinish: (BasicVo?) -> Unit = {}): AbstractNetworkTask<BasicVo> {
        // Type erasure means the cast checks only the task class, not BasicVo. The throw fires
        // when getTask returns null, for example on a param of the wrong class.
        val task = getTask(behavior, param) as? AbstractNetworkTask<BasicVo> ?: throw IllegalArgumentException("Bad api param")
        // All three listeners are set before execute, so they are in place when the task runs.
        task.onCompleteListener = onComplete
        task.onExceptionListener = onException
        task.onFinishListener = onFinish
        task.execute()
        return task
    }

    suspend fun<Result> query(behavior: ApiBehavior, param: ApiParam = EmptyParam()): ApiResponse<Result> {
        val task = getTask(behavior, param) as? AbstractNetworkTask<Result>
        // Unlike sendWebApi, this never throws when no task is built; it returns a response with
        // null data and an IllegalArgumentException instead.
        return task?.query() ?: ApiResponse(response = null, exception = IllegalArgumentException())
    }
}
