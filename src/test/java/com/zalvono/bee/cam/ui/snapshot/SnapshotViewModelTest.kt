/*
 * Runs the snapshot view model against the stub station and the shared list controller. It loads,
 * selects and deletes through the model and controller together, then starts a download through
 * the viewer model from the same store. Last, it changes the camera and date filters and watches
 * which rows the controller's model shows. Each step waits on the controller's model or the server
 * state rather than on the call returning, since the work finishes asynchronously.
 */
package com.zalvono.bee.cam.ui.snapshot

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.download.DownloadService
import com.zalvono.bee.cam.ui.component.filters.model.SortOrder
import com.zalvono.bee.cam.ui.snapshot.model.SnapshotUiAction
import com.zalvono.dscam.snapshot.SnapshotListViewController
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.station.Jpeg
import com.zalvono.stubs.station.Snapshot
import com.zalvono.sylibx.beestation.auth.waitFor
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The station's snapshots are listed, selected and deleted (locked ones stay); the viewer's download starts. */
@RunWith(RobolectricTestRunner::class)
class SnapshotViewModelTest {
    @Test
    fun listSelectDeleteAndDownload() {
        AppSession.signIn()
        val state = AppSession.server.state
        // Adds a locked snapshot on camera 2, a minute old, so the list reaches two items below
        // and one of them must survive the delete.
        state.snapshots += Snapshot(state.nextId(), 2, "Garden", System.currentTimeMillis() / 1000 - 60, Jpeg.make(2), locked = true)
        val store = ViewModelStore()
        val viewModel = ViewModelProvider(store, SnapshotViewModel.FACTORY)[SnapshotViewModel::class.java]
        val actions = CopyOnWriteArrayList<SnapshotUiAction>()
        // Actions go into a thread-safe list because the collector on Main adds to it while the
        // test thread reads it inside waitFor.
        CoroutineScope(Dispatchers.Main).launch { viewModel.uiAction.collect { actions += it } }
        val controller = SnapshotListViewController.getInstance()

        viewModel.loadAll()
        waitFor { controller.model.snapshotDataSize.takeIf { it == 2 } }
        controller.onSelectionModeChanged(true)
        controller.selectAll(true)
        viewModel.prepareDelete()
        val confirm = waitFor { actions.filterIsInstance<SnapshotUiAction.ShowDeleteConfirmDialog>().firstOrNull() }
        // Two selected but one unlocked: the locked snapshot counts as selected but not as
        // deletable.
        assertEquals(2 to 1, confirm.selectedCount to confirm.unlockedCount)
        viewModel.doDelete()
        // The delete is taken as done once only the locked snapshot remains on the server.
        waitFor { state.snapshots.singleOrNull()?.takeIf { it.locked } }

        // Taken from the same store as the list model; the selection is set on the shared
        // controller just before doDownload.
        val viewer = ViewModelProvider(store, SnapshotListViewerViewModel.FACTORY)[SnapshotListViewerViewModel::class.java]
        viewModel.loadAll()
        waitFor { controller.model.snapshotDataSize.takeIf { it == 1 } }
        controller.onSelectionModeChanged(true)
        controller.selectAll(true)
        viewer.doDownload()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Drains the started services until one is DownloadService; waitFor retries while none has
        // started yet.
        waitFor { generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == DownloadService::class.java.name } }

        // Clearing the camera filter while a date filter stays brings the other cameras' snapshots back.
        val now = System.currentTimeMillis()
        state.snapshots += Snapshot(state.nextId(), 1, "Front Door", now / 1000 - 30, Jpeg.make(1))
        // Header rows are skipped so only snapshot rows count, each mapped to its camera id.
        fun shownCams() = controller.model.snapshots.filterNot { it.isHeader }.map { it.camId }
        viewModel.filterByCameras(listOf(1))
        waitFor { shownCams().takeIf { it == listOf(1) } }
        viewModel.filterByDate(now - 3_600_000..now, SortOrder.DESCENDING, true)
        // Waits until the date filter's start is set and loading has ended, so the camera change
        // below applies on top of a settled date filter.
        waitFor { controller.filterModel.mFrom.takeIf { it > 0 && !controller.model.isLoading } }
        viewModel.filterByCameras(null)
        waitFor { shownCams().takeIf { it.sorted() == listOf(1, 2) } }

        // Clearing the date filter while the camera filter stays brings that camera's older snapshots back.
        state.snapshots += Snapshot(state.nextId(), 1, "Front Door", now / 1000 - 172_800, Jpeg.make(1))
        // The snapshot just added is 48 hours old, outside the one-hour window set earlier, so it
        // can show only once the date filter is cleared.
        viewModel.filterByCameras(listOf(1))
        waitFor { shownCams().takeIf { it == listOf(1) && !controller.model.isLoading } }
        viewModel.filterByDate(null, SortOrder.DESCENDING, false)
        // Two rows for camera 1: the 30-second-old one and the 48-hour-old one.
        waitFor { shownCams().takeIf { it == listOf(1, 1) } }
    }
}
