/*
 * Runs submitted tasks on an executor and hands back their results in completion order, with
 * mCount tracking how many tasks were submitted. A caller first takes the first non-null result on
 * its own thread. takeFirstAndOtherResult then keeps draining the remaining completed tasks on the
 * same executor, giving one callback per non-null result and then onFinished.
 */
package com.zalvono.sylibx.syhttp3

import com.zalvono.sylibx.syhttp3.logger.SyHttpLog
import com.zalvono.sylibx.syhttp3.relay.utils.RelayExecutors
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicInteger

/**
 * By using this class, you can concurrently call [submit] to push the tasks
 * and concurrently call the following functions to get the results from the completed tasks.
 *
 * - [takeFirstAndOtherResult]
 *
 * - [takeFirstResult]
 */
internal class CompletionService<T : Any> {

  companion object {
    private const val TAG = "CompletionService"
  }

  private val executor: ExecutorService = RelayExecutors.newAsyncTaskExecutor(TAG)
  private val mService = ExecutorCompletionService<T>(executor)
  /**
   * Count of submitted tasks. Each take in internalTakeResult consumes one completed task, so the
   * index passed along shows how many have been taken.
   */
  private val mCount = AtomicInteger(0)

  fun hasTask(): Boolean {
    return mCount.get() > 0
  }

  fun submit(callable: Callable<T>) {
    mService.submit(callable)
    mCount.incrementAndGet()
  }

  fun shutdownNow() {
    if (!executor.isShutdown && !executor.isTerminated) {
      executor.shutdownNow()
    }
  }

  fun takeFirstAndOtherResult(otherResultCallback: OtherResultCallback<T>): T? {
    // After the first non-null result at index i, the rest are drained asynchronously from i + 1.
    // If no task yields a non-null result, onFinished runs on the calling thread instead.
    return internalTakeResult(
        0, { index, _ ->
      asyncTakeOtherResult(otherResultCallback, index + 1)
    }, { otherResultCallback.onFinished() })
  }

  fun takeFirstResult(): T? {
    return internalTakeResult(0)
  }

  internal fun asyncTakeOtherResult(
    callBack: OtherResultCallback<T>,
    start: Int
  ) {
    runOnOtherThread(Runnable {
      internalTakeResult(start,
          { index, response ->
            callBack.onOtherResultSuccess(response)
            // Each step takes one result and schedules the next from index + 1. For example, with
            // 3 tasks and the first taken at 0, the chain takes at 1 and then 2, and start 3 skips
            // the loop and calls onFinished.
            asyncTakeOtherResult(callBack, index + 1)
          },
          { callBack.onFinished() })
    })
  }

  private fun runOnOtherThread(runnable: Runnable) {
    // Once the executor is shut down the runnable is not run, so no further callbacks, including
    // onFinished, are delivered.
    if (!executor.isShutdown && !executor.isTerminated) {
      executor.execute(runnable)
    }
  }

  private fun internalTakeResult(
    start: Int,
    onResultSuccess: ((Int, T) -> Unit)? = null,
    onFinish: (() -> Unit)? = null
  ): T? {
    // The upper bound is read once when the loop starts, and take() blocks until some task
    // completes.
    for (i in start until mCount.get()) {
      val response = try {
        mService.take().get()
      } catch (e: InterruptedException) {
        SyHttpLog.e(TAG, "InterruptedException: ${e.message ?: ""}")
        // Restores the interrupt flag before leaving the loop; onFinish still runs afterwards and
        // null is returned.
        Thread.currentThread().interrupt()
        break
      } catch (e: ExecutionException) {
        SyHttpLog.e(TAG, "ExecutionException: ${e.message ?: ""}")
        // A task that threw still counts as consumed and is skipped.
        continue
      }

      if (response != null) {
        onResultSuccess?.invoke(i, response)
        return response
      }
    }
    onFinish?.invoke()
    return null
  }

  interface OtherResultCallback<T> {
    fun onOtherResultSuccess(result: T)
    fun onFinished()
  }
}
