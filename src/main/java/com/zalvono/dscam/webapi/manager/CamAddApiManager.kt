/*
 * Turns a camera-add step into the network task that runs it. getTask switches on the
 * SVSCamAddApiBehavior; SEARCH_START ignores param, while every other step builds its task only
 * when param has the class that task takes and returns null otherwise. A caller must therefore
 * pair each step with its own param type and handle a null result. Each task is cast to
 * NetworkTask<Any, Any, out BasicVo> so one return type covers all steps.
 */
package com.zalvono.dscam.webapi.manager

import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.tasks.camera.activate.SynoCamActivateGetInfoTask
import com.zalvono.dscam.tasks.camera.activate.SynoCamActivateStartTask
import com.zalvono.dscam.tasks.camera.auth.SVSCamAuthGetInfoTask
import com.zalvono.dscam.tasks.camera.auth.SVSCamAuthStartTask
import com.zalvono.dscam.tasks.camera.save.SVSCamSaveDoneTask
import com.zalvono.dscam.tasks.camera.save.SVSCamSaveProgressTask
import com.zalvono.dscam.tasks.camera.save.SVSCamSaveTask
import com.zalvono.dscam.tasks.camera.search.SVSCamSearchQueryTask
import com.zalvono.dscam.tasks.camera.search.SVSCamSearchStartTask
import com.zalvono.dscam.tasks.license.SVSCheckQuotaTask
import com.zalvono.dscam.webapi.SVSCamAddApiBehavior
import com.zalvono.dscam.webapi.param.camera.add.SVSCamSearchQueryParam
import com.zalvono.dscam.webapi.param.camera.add.SynoCamActivateStartParam
import com.zalvono.dscam.webapi.param.camera.auth.SVSCamAuthStartParam
import com.zalvono.dscam.webapi.param.camera.auth.SynoCamAddGetInfoParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamAddDoneParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveProgressParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCheckQuotaParam
import com.zalvono.svslib.core.vos.BasicVo

object CamAddApiManager : WebApiManagerProtocol<SVSCamAddApiBehavior> {
    /**
     * Generic arguments are erased at runtime, so these casts cannot check the task's type
     * arguments; only the raw NetworkTask type is enforced.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getTask(behavior: SVSCamAddApiBehavior, param: ApiParam): NetworkTask<Any, Any, out BasicVo>? {
        // The when covers every enum value with no else, so adding an SVSCamAddApiBehavior value
        // stops this compiling until a branch is added.
        return when (behavior) {
            // Any ApiParam, such as an EmptyParam, works here because the task is built without
            // it.
            SVSCamAddApiBehavior.SEARCH_START ->
                SVSCamSearchStartTask() as NetworkTask<Any, Any, out BasicVo>

            // Example: SEARCH_QUERY with an EmptyParam returns null rather than throwing; with an
            // SVSCamSearchQueryParam the smart cast passes it straight to the task constructor.
            SVSCamAddApiBehavior.SEARCH_QUERY -> {
                val task: NetworkTask<Any, Any, out BasicVo>? = if (param is SVSCamSearchQueryParam) {
                    SVSCamSearchQueryTask(param) as NetworkTask<Any, Any, out BasicVo>
                } else null
                task
            }

            SVSCamAddApiBehavior.ACTIVATE_START -> {
                val task: NetworkTask<Any, Any, out BasicVo>? = if (param is SynoCamActivateStartParam) {
                    SynoCamActivateStartTask(param) as NetworkTask<Any, Any, out BasicVo>
                } else null
                task
            }

            // ACTIVATE_GET_INFO and AUTH_GET_INFO accept the same SynoCamAddGetInfoParam class, so
            // the behavior alone decides which task is built.
            SVSCamAddApiBehavior.ACTIVATE_GET_INFO -> {
                val task: NetworkTask<Any, Any, out BasicVo>? = if (param is SynoCamAddGetInfoParam) {
                    SynoCamActivateGetInfoTask(param) as NetworkTask<Any, Any, out BasicVo>
                } else null
                task
            }

            SVSCamAddApiBehavior.AUTH_START -> {
                val task: NetworkTask<Any, Any, out BasicVo>? = if (param is SVSCamAuthStartParam) {
                    SVSCamAuthStartTask(param) as NetworkTask<Any, Any, out BasicVo>
                } else null
                task
            }

            SVSCamAddApiBehavior.AUTH_GET_INFO -> {
                val task: NetworkTask<Any, Any, out BasicVo>? = if (param is SynoCamAddGetInfoParam) {
                    SVSCamAuthGetInfoTask(param) as NetworkTask<Any, Any, out BasicVo>
                } else null
                task
            }

            SVSCamAddApiBehavior.SAVE_START -> {
                val task: NetworkTask<Any, Any, out BasicVo>? = if (param is SVSCamSaveParam) {
                    SVSCamSaveTask(param) as NetworkTask<Any, Any, out BasicVo>
                } else null
                task
            }

            SVSCamAddApiBehavior.SAVE_PROGRESS -> {
                val task: NetworkTask<Any, Any, out BasicVo>? = if (param is SVSCamSaveProgressParam) {
                    SVSCamSaveProgressTask(param) as NetworkTask<Any, Any, out BasicVo>
                } else null
                task
            }

            SVSCamAddApiBehavior.ADD_DONE -> {
                val task: NetworkTask<Any, Any, out BasicVo>? = if (param is SVSCamAddDoneParam) {
                    SVSCamSaveDoneTask(param) as NetworkTask<Any, Any, out BasicVo>
                } else null
                task
            }
            SVSCamAddApiBehavior.CHECK_QUOTA -> {
                val task: NetworkTask<Any, Any, out BasicVo>? = if (param is SVSCheckQuotaParam) {
                    SVSCheckQuotaTask(param) as NetworkTask<Any, Any, out BasicVo>
                } else null
                task
            }
        }
    }
}
