/*
 * Starts coroutines in viewModelScope, so they are cancelled with the view model. Each job runs on
 * either the main dispatcher or an injectable IO dispatcher. Both public helpers go through one
 * private launcher, which adds a coroutine name taken from the current call stack. The name points
 * to the subclass method and source line that started the job.
 */
package com.zalvono.sylibx.beestation.settings.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Callers can pass a different dispatcher to replace Dispatchers.IO for launchOnIO.
 */
abstract class BaseViewModel(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    protected fun launchOnMain(
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ) = launch(Dispatchers.Main.immediate, start, block)

    protected fun launchOnIO(
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ) = launch(ioDispatcher, start, block)

    private fun launch(
        dispatcher: CoroutineDispatcher,
        start: CoroutineStart,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        val coroutineName = getCoroutineName()
        // When no name is found, the job gets only the dispatcher; otherwise the name and
        // dispatcher are merged into one context.
        return viewModelScope.launch(coroutineName?.plus(dispatcher) ?: dispatcher, start, block)
    }

    // Names the coroutine after the first caller frame inside this view model class.
    private fun getCoroutineName(): CoroutineName? {
        val clazz = this::class.java.name
        // Only frames whose class name exactly equals the runtime subclass match, so frames of
        // these helpers never match. A call made from some other class yields null.
        val stackTraceElement = Thread.currentThread().stackTrace.find { element ->
            element.className == clazz && element.methodName != "getCoroutineName"
        }
        return stackTraceElement?.let {
            CoroutineName("${it.className}.${it.methodName}(${it.fileName}:${it.lineNumber})")
        }
    }
}
