/*
 * Launches six observers as separate coroutines in the given scope. Each suspending collect
 * therefore runs concurrently with the others, and all of them stop when that scope is cancelled.
 */
package com.zalvono.dscam.camera.add.wireless

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun SynoWifiCamAddActivity.observeViewModelsScope(scope: CoroutineScope) {
    scope.launch { observeSearchResults() }
    scope.launch { observeSearchStatus() }
    scope.launch { observeWifiConfigStatus() }
    scope.launch { observeCombinedItems() }
    scope.launch { observeClickedItems() }
    scope.launch { observeFetchedItems() }
}
