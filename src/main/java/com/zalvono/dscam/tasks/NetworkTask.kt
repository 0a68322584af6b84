/*
 * Only Result is passed on to AbstractNetworkTask, and the constructors forward either nothing or
 * a CoroutineScope.
 */
package com.zalvono.dscam.tasks

import kotlinx.coroutines.CoroutineScope

@Deprecated("For legacy code support")
abstract class NetworkTask<DummyParams, DummyProgress, Result> : AbstractNetworkTask<Result> {
    constructor()

    constructor(coroutineScope: CoroutineScope) : super(coroutineScope)
}
