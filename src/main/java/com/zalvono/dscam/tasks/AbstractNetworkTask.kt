/*
 * Runs one network call as a coroutine task: a pre-step on the caller's context checks
 * connectivity, the subclass's doNetworkAction runs on Dispatchers.IO, and a post-step back on the
 * caller's context passes the result or the caught exception to the listeners. The background step
 * stores any failure in the shared exception field, which the post-step and query read. query
 * suspends and returns an ApiResponse; execute launches a coroutine and keeps its Job so abort can
 * cancel it. On failure it may broadcast a relay update, record an SSL exception or force a
 * logout, depending on the exception type.
 */
package com.zalvono.dscam.tasks

import android.accounts.NetworkErrorException
import android.content.Intent
import com.zalvono.bee.cam.domain.auth.BCCertificateManager
import com.zalvono.dscam.R
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.net.ApiRequest
import com.zalvono.dscam.net.ApiResponse
import com.zalvono.dscam.net.DSMApiErrorInfo
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslibx.log.SLog
import com.zalvono.svslibx.log.SLogCat
import com.zalvono.sylib.util.NetworkUtils
import com.zalvono.sylibx.webapi.throwable.WebApiException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base network tasks, which executes DSMApi or other network I/O.
 */
abstract class AbstractNetworkTask<Result> : TagName {
    /**
     * If false, task will be terminated when Result == null.
     */
    var acceptNullResult = false

    /**
     * Set only by abort(). It is checked before the network call, after it in query, and at the
     * start of onPostExecute, which then fires no listeners.
     */
    var isAborted: Boolean = false
        private set

    /**
     * Set at the top of onPostExecute, before the abort check. An aborted query returns before
     * that step, so this stays false there.
     */
    var isComplete: Boolean = false
        private set

    /**
     * Written by doInBackground when the call throws, or by onPostExecute when a null result is
     * not accepted.
     */
    private var exception: Exception? = null
    /**
     * Only execute stores a Job. In the query path, abort() can only set the flag.
     */
    private var job: Job? = null
    /**
     * Null with the deprecated constructor, in which case execute falls back to GlobalScope on
     * Dispatchers.Main.
     */
    private var coroutineScope: CoroutineScope? = null

    @set:JvmName("setCompleteListener")
    var onCompleteListener: ((Result?) -> Unit)? = null
    @set:JvmName("setExceptionListener")
    var onExceptionListener: ((Exception) -> Unit)? = null
    @set:JvmName("setFinishListener")
    var onFinishListener: ((Result?) -> Unit)? = null

    @Deprecated("Should pass coroutineScope to avoid api return after ui destroyed")
    constructor() {
        coroutineScope = null
    }

    /**
     * expect to be used
     */
    constructor(coroutineScope: CoroutineScope) {
        this.coroutineScope = coroutineScope
    }

    @Deprecated(message = "Use kotlin setter", replaceWith = ReplaceWith("onCompleteListener = listener"))
    fun setLegacyOnCompleteListener(listener: (Result) -> Unit) = this.apply { onCompleteListener = { listener(it!!) } }

    @Deprecated(message = "Use kotlin setter", replaceWith = ReplaceWith("onCompleteListener = listener"))
    fun setLegacyNullableOnCompleteListener(listener: (Result?) -> Unit) = this.apply {
        // With this set, a null result reaches the listener instead of becoming a "Null api
        // response" exception.
        acceptNullResult = true
        onCompleteListener = listener
    }

    @Deprecated(message = "Use kotlin setter", replaceWith = ReplaceWith("onCompleteListener = listener"))
    fun setOnCompleteListener(listener: OnCompleteListener<Result>) = this.apply { onCompleteListener = { listener.onComplete(it!!) } }

    @Deprecated(message = "Use kotlin setter", replaceWith = ReplaceWith("onExceptionListener = listener"))
    fun setLegacyOnExceptionListener(listener: (Exception) -> Unit) = this.apply { onExceptionListener = listener }

    @Deprecated(message = "Use kotlin setter", replaceWith = ReplaceWith("onExceptionListener = listener"))
    fun setOnExceptionListener(listener: OnExceptionListener) = this.apply { onExceptionListener = { e -> listener.onException(e) } }

    @Deprecated(message = "Use kotlin setter", replaceWith = ReplaceWith("onFinishListener = listener"))
    fun setLegacyOnFinishListener(listener: (Result?) -> Unit) = this.apply { onFinishListener = listener }

    @Deprecated(message = "Use kotlin setter", replaceWith = ReplaceWith("onFinishListener = listener"))
    fun setOnFinishListener(listener: OnFinishListener<Result>) = this.apply { onFinishListener = { listener.onFinish(it) } }

    /**
     * Runs on Dispatchers.IO. Any Exception it throws is caught in doInBackground and stored, not
     * rethrown.
     */
    @Throws(Exception::class)
    protected abstract fun doNetworkAction(): Result?

    /**
     * Execute on UI thread before execute network action.
     *
     * @throws Exception Throw exception to interrupt network action.
     */
    protected open suspend fun suspendPreExecute() {
        // An override that skips the super call also skips the connectivity check.
        onPreExecute()
    }

    protected open suspend fun suspendPostExecute(result: Result?) {
        onPostExecute(result)
    }

    private fun onPreExecute() {
        // Without a connection, the exception and finish listeners fire here with null. abort()
        // then makes every later step bail out, so those listeners are not called a second time.
        if (!NetworkUtils.isNetworkConnected(App.getContext())) {
            onExceptionListener?.invoke(NetworkErrorException("Internet connection unavailable"))
            onFinishListener?.invoke(null)
            abort()
        }
    }

    protected open fun doInBackground(): Result? {
        // After an abort, returns null without touching the network.
        if (isAborted) return null
        var result: Result? = null
        try {
            result = doNetworkAction()

            // Turns an unaccepted null into a stored exception, so onPostExecute routes it to
            // onPostFault.
            if (result == null && !acceptNullResult) {
                throw RuntimeException("Null api response")
            }

            dumpResponseLog(result)
        } catch (e: Exception) {
            // Whenever an exception is stored here, result is still null, because both throwing
            // points come before the assignment is kept.
            exception = e
        }
        return result
    }

    protected open fun onPostExecute(result: Result?) {
        isComplete = true


        if (isAborted) {
            SLog.d(SLogCat.Api, "Task is aborted")
            return
        }

        var mutableResult: Result? = result

        if (result == null) {
            // Covers overrides of doInBackground that return null without storing an exception.
            if (!acceptNullResult && exception == null) {
                exception = RuntimeException("Null api response")
            }
        }

        // Exactly one of onPostFault or onPostSuccess plus the complete listener runs. The finish
        // listener runs in both cases.
        if (exception != null) {
            onPostFault(exception!!)
        } else {
            onPostSuccess(mutableResult)

            // A BasicVo that carries an error still takes the success path here and is only
            // logged. checkApiResultIsValid is what throws for such results.
            if (mutableResult is BasicVo) {
                if (mutableResult.isSuccess) {
                    SLog.d(SLogCat.Api, "Succeeded")
                } else {
                    SLog.e(SLogCat.Api, "Failed with error code = ${mutableResult.error?.code}")
                }
            }

            onCompleteListener?.invoke(mutableResult)
        }

        onFinishListener?.invoke(mutableResult)
    }

    protected open fun onPostSuccess(result: Result?) {}
    protected open fun onPostFault(e: Exception) {
        // SSLHandshakeException is a subclass of SSLException, so a handshake failure both
        // triggers the relay update and records the certificate exception below.
        if (e is SocketTimeoutException || e is ConnectException || e is SSLHandshakeException) {
            SLog.e(SLogCat.Api, "Update relay action due to $e")
            updateRelayAction()
        }
        if (e is SSLException) {
            updateCertificateException(e)
        } else if (e is WebApiException && DSMApiErrorInfo.needForceLogout(e.webApiErrorCode.code)) {
            SynoUtils.showMessageAndLogout(R.string.error_no_privilege)
        }
        SLog.e(SLogCat.Api, "Exception when execute NetworkTask", e)
        onExceptionListener?.invoke(e)
    }

    @Deprecated("Unused anymore", replaceWith = ReplaceWith(""))
    protected open fun getLogFormClassType(): Class<out BasicVo?>? {
        return null
    }

    /**
     * Building the string may call the result's toString, so failures are caught and logging
     * cannot fail the task.
     */
    private fun dumpResponseLog(result: Result?) {
        if (result != null) {
            try {
                SLog.v(SLogCat.Api, "Webapi response: $result")
            } catch (e: Exception) {
                SLog.e(SLogCat.Api, "Dump response log exception", e)
            }
        } else {
            SLog.e(SLogCat.Api, "Dump response with null")
        }
    }

    /**
     * Runs in the caller's coroutine and stores no Job. Cancellation is reported as an ApiResponse
     * holding a CancellationException.
     */
    suspend fun query(): ApiResponse<Result> {
        suspendPreExecute()

        if (isAborted) {
            return ApiResponse(null, CancellationException())
        }

        val result = withContext(Dispatchers.IO) {
            doInBackground()
        }

        if (isAborted) {
            return ApiResponse(null, CancellationException())
        }

        this@AbstractNetworkTask.suspendPostExecute(result)

        // The exception may come from the background step or from onPostExecute's null-result
        // check.
        return ApiResponse(result, exception)
    }

    fun execute(): Job {
        // With a scope, the task launches in that scope's context, so cancelling the scope cancels
        // the task. Without one, it runs in GlobalScope on Dispatchers.Main.
        val coroutine = coroutineScope ?: GlobalScope
        val context = coroutineScope?.coroutineContext ?: Dispatchers.Main
        return coroutine.launch(context) {
            suspendPreExecute()

            val result = withContext(Dispatchers.IO) {
                doInBackground()
            }

            this@AbstractNetworkTask.suspendPostExecute(result)
        }.also { job = it }
    }

    fun abort() {
        // The flag is set before cancelling, so the query path, which has no Job, still sees the
        // abort.
        isAborted = true
        job?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
    }

    @Throws(Exception::class)
    protected open fun checkApiResultIsValid(request: ApiRequest<*>, result: Result?) {
        // When the result carries an error, throws a WebApiException built from the request's
        // class and its error info for that code.
        if (result is BasicVo) {
            (result).error?.let { throw com.zalvono.dscam.net.WebApiException.get(request.javaClass, request.getErrorInfo(it.code)) }
        }
    }


    private fun updateRelayAction() {
        val context = App.getContext()
        val intent = Intent().apply {
            // Limits the broadcast to receivers in this app's own package.
            setPackage(context.packageName)
            action = "com.zalvono.sylib.syhttp3.UPDATE_RELAY"
        }
        context.sendBroadcast(intent)
    }

    private fun updateCertificateException(sslException: SSLException) {
        BCCertificateManager.setCertificateException(sslException)
    }

    @Deprecated(message = "Use kotlin lambda directly")
    interface OnCompleteListener<Result> {
        /**
         * The parameter is nullable, but setOnCompleteListener passes the result through !!.
         */
        fun onComplete(result: Result?)
    }

    @Deprecated(message = "Use kotlin lambda directly")
    interface OnExceptionListener {
        fun onException(exception: Exception)
    }

    @Deprecated(message = "Use kotlin lambda directly")
    interface OnFinishListener<Result> {
        fun onFinish(result: Result?)
    }
}
