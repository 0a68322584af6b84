/*
 * Shows a pager-style player for a list of events, starting at one chosen event, as a Compose
 * screen hosted inside a fragment view. Both the starting event and the full list arrive through
 * fragment arguments; a per-fragment EventPlayerViewModel owns paging, player data, deletion and
 * snapshots, while the activity-scoped EventViewModel handles favorite, share and download.
 * One-off actions from the player view model are collected while the view is started and turned
 * into navigation, floating playback or snackbars. When the user leaves or deletes an event, the
 * optional shared flow tells the event list which event to scroll to or remove.
 */
package com.zalvono.bee.cam.ui.eventplayer

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ConnectivityRepository
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.local.preference.EventPreference
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.data.remote.EventRepository
import com.zalvono.bee.cam.domain.eventfavorite.EventFavoriteManager
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.bee.cam.ui.event.EventDialog
import com.zalvono.bee.cam.ui.event.EventViewModel
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.eventlist.model.EventListUiAction
import com.zalvono.bee.cam.ui.eventplayer.model.EventPlayerUiAction
import com.zalvono.bee.cam.ui.extension.checkToPopBackStack
import com.zalvono.bee.cam.ui.extension.registerBackPressedCallback
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.FloatingPlayerManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * A null uiActionSharedFlow means no event list is listening, so scroll hints are dropped and
 * deletions fall back to reloading through EventViewModel.
 */
class EventPlayerFragment(
    private val uiActionSharedFlow: MutableSharedFlow<EventListUiAction>? = null,
) : Fragment() {

    /**
     * Scoped to the activity, so favorite, share and download state is shared with other screens
     * of the same activity rather than reset with this fragment.
     */
    private val eventViewModel by activityViewModels<EventViewModel> { EventViewModel.FACTORY }
    /**
     * The factory runs lazily on first access, in onCreateView's content or in onViewCreated, and
     * reads the arguments at that point; without the arguments set by newInstance, getInitialEvent
     * throws.
     */
    private val playerViewModel by viewModels<EventPlayerViewModel> {
        viewModelFactory {
            initializer {
                EventPlayerViewModel(
                    initialEvent = getInitialEvent(),
                    events = getInitialEvents(),
                    eventFavoriteManager = EventFavoriteManager.getInstance(),
                    eventRepository = EventRepository(
                        eventPreference = EventPreference.getInstance(),
                        beeCamApiManager = BeeCamApiManager,
                    ),
                    cameraRepository = CameraRepository(CameraDataManager.getInstance()),
                    resourceRepository = ResourceRepository(requireContext().applicationContext),
                    connectivityRepository = ConnectivityRepository(requireContext().applicationContext),
                )
            }
        }
    }
    /**
     * Assigned in onViewCreated; its state lambda refers back to this field, which is safe because
     * the lambda runs only after the assignment.
     */
    private lateinit var snackbarController: SnackbarController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bc_fragment_event_player, container, false).apply {
            findViewById<ComposeView>(R.id.bc_compose_view)?.apply {
                // Ties the composition to the fragment's view lifecycle, so it is disposed when
                // the view is destroyed rather than when the fragment is.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    // Each new uiState value recomposes the screen.
                    val state by playerViewModel.uiState.collectAsState()
                    BeeCamTheme {
                        EventPlayerContent(state)
                    }
                }
            }
        }
    }

    /**
     * Runs after onCreateView, so the view lifecycle owner used by the snackbar controller and by
     * observeViewModel already exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSnackbarController(view)
        observeViewModel()
        settingSupportShowingCaughtUpDialog()
        playerViewModel.setIsAdmin()
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume, so the back handler is in place each time the fragment
        // returns to the foreground.
        initBackPressedCallback()
    }

    private fun initBackPressedCallback() {
        requireActivity().registerBackPressedCallback {
            // The pop result is returned to the back handler, and the scroll hint is sent
            // afterwards with the id and type of the page currently shown, so the list can scroll
            // to the last viewed event.
            checkToPopBackStack().also {
                lifecycleScope.launch {
                    playerViewModel.getCurrentEvent()?.let {
                        uiActionSharedFlow?.emit(
                            EventListUiAction.ScrollEvent(it.id, it.type)
                        )
                    }
                }
            }
        }
    }

    private fun initSnackbarController(view: View) {
        // Maps each snackbar state to a message; states not listed in the when reach else and show
        // nothing.
        snackbarController = SnackbarController(viewLifecycleOwner, view) { state ->
            when (state) {
                is BCSnackbarState.Download -> {
                    snackbarController.show(view.context.getString(R.string.str_downloading))
                }
                is BCSnackbarState.Snapshot.Capturing -> {
                    snackbarController.show(view.context.getString(R.string.snackbar_msg_capturing_screenshot))
                }
                is BCSnackbarState.Snapshot.Failed -> {
                    snackbarController.show(view.context.getString(R.string.snackbar_msg_capture_screenshot_failure))
                }
                is BCSnackbarState.Snapshot.Succeed -> {
                    snackbarController.show(
                        message = view.context.getString(R.string.snackbar_msg_capture_screenshot_success),
                        actionLabel = getString(R.string.str_view),
                    ) {
                        // Only a successful snapshot offers a "view" action, which opens the
                        // snapshot page for the current event's camera.
                        openSnapshotPage()
                    }
                }
                is BCSnackbarState.Share.Failed -> {
                    snackbarController.show(view.context.getString(R.string.commfail))
                }
                is BCSnackbarState.Favorite.Added -> {
                    snackbarController.show(getString(R.string.message_items_added_to_collected))
                }
                is BCSnackbarState.Favorite.Failed -> {
                    snackbarController.show(getString(R.string.message_items_added_to_collected_failed))
                }
                is BCSnackbarState.Favorite.UnFavorite -> {
                    snackbarController.show(
                        message = getString(R.string.message_items_removed_from_collected),
                        actionLabel = getString(R.string.undo)
                    ) {
                        // The undo action restores the favorite using the id and type carried by
                        // this state, not by whichever page is shown when undo is tapped.
                        eventViewModel.cancelUnFavoriteEvent(state.eventId, state.eventType)
                    }
                }
                is BCSnackbarState.DeleteEvent.Success -> {
                    snackbarController.show(getString(R.string.snackbar_msg_event_deleted))
                }
                is BCSnackbarState.DeleteEvent.Failed -> {
                    snackbarController.show(getString(R.string.snackbar_msg_event_deleted_failure))
                }

                else -> Unit

            }
        }
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again when it returns
            // to STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                playerViewModel.uiAction.collect {
                    handleUiAction(it)
                }
            }
        }
    }

    private fun handleUiAction(uiAction: EventPlayerUiAction) {
        when (uiAction) {
            is EventPlayerUiAction.OpenSingleView -> {
                // play may return null, in which case no fullscreen change is made; otherwise the
                // floating player is left in non-fullscreen mode.
                FloatingPlayerManager.play(
                    uiAction.camModel,
                    uiAction.focusDate,
                    null,
                    true,
                )?.apply {
                    updateFullscreenMode(false)
                }
            }
            is EventPlayerUiAction.ShowSnackbar -> BCSnackbarState.tryEmit(uiAction.snackbarState)
            is EventPlayerUiAction.CloseEventPlayer -> activity?.onBackPressedDispatcher?.onBackPressed()
            is EventPlayerUiAction.HandleEventDeleted -> {
                lifecycleScope.launch {
                    // With a listener, emit returns Unit, so the elvis branch runs only when
                    // uiActionSharedFlow is null, for example when the fragment was created
                    // without one.
                    uiActionSharedFlow?.emit(
                        EventListUiAction.DeleteEventData(
                            eventId = uiAction.eventId,
                            eventType = uiAction.eventType,
                        )
                    ) ?: run {
                        // Without a listener, reload the events when leaving the player.
                        requireActivity().registerBackPressedCallback {
                            // Reloads the list before popping, so the screen underneath no longer
                            // shows the deleted event.
                            eventViewModel.reload()
                            checkToPopBackStack()
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun EventPlayerContent(uiState: EventPlayerUiState) {
        // Each callback reads the current page's event at click time; if getCurrentEvent returns
        // null, the action does nothing.
        EventPlayerScreen(
            uiState = uiState,
            onPageSelected = playerViewModel::setPage,
            onPlayerItemAttach = playerViewModel::checkToFetchPlayerData,
            onBackClick = { activity?.onBackPressedDispatcher?.onBackPressed() },
            onFavoriteClick = {
                playerViewModel.getCurrentEvent()?.let { event ->
                    if (event.isFavorite) {
                        // A favorite event goes through the tip-aware unfavorite path, while a
                        // non-favorite is added directly.
                        unFavoriteEvent(event.id, event.type)
                    } else {
                        eventViewModel.favoriteEvent(event.id, event.type)
                    }
                }
            },
            onCaughtUpDialogExitClick = { activity?.onBackPressedDispatcher?.onBackPressed() },
            onGoToTimelineClick = { playerViewModel.getCurrentEvent()?.let(playerViewModel::openSingleView) },
            onShareClick = { playerViewModel.getCurrentEvent()?.let(eventViewModel::shareEvent) },
            onDownloadClick = { playerViewModel.getCurrentEvent()?.let(eventViewModel::downloadEvent) },
            onDeleteEventConfirmDialogConfirmClick = playerViewModel::deleteEvent,
            onCaptureSnapshot = playerViewModel::saveSnapshot,
        )
    }

    private fun getInitialEvent(): Event {
        // API 33 and later use the type-safe getParcelable overload; older versions fall back to
        // the untyped one, and a missing event throws.
        return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments?.getParcelable(KEY_EVENT, Event::class.java)
        else
            arguments?.getParcelable<Event>(KEY_EVENT))
        ?: throw IllegalArgumentException("Event is required in EventPlayerFragment.")
    }

    private fun getInitialEvents(): List<Event> {
        // toList gives the view model a read-only copy of the bundled ArrayList; a missing list
        // throws, but an empty list is passed through.
        return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments?.getParcelableArrayList(KEY_EVENTS, Event::class.java)
        else
            arguments?.getParcelableArrayList<Event>(KEY_EVENTS))
            ?.toList()
        ?: throw IllegalArgumentException("Events is required in EventPlayerFragment.")
    }

    private fun openSnapshotPage() {
        // If there is no current event, the bundle stays empty and camera_id is not set.
        val args = Bundle()
        playerViewModel.getCurrentEvent()?.let { event ->
            args.putInt("camera_id", event.cameraId)
        }
        (activity as? MainActivity)?.selectFragment(SecondaryFragmentInfo.SNAPSHOT, args)
    }

    /**
     * The tip is marked as shown before the dialog appears, so the dialog is offered only once.
     * For example, on the first tap the dialog shows and declining removes nothing; on the second
     * tap the event is unfavorited at once.
     */
    private fun unFavoriteEvent(eventId: Long, eventType: Event.Type) {
        lifecycleScope.launch {
            if (eventViewModel.isUnFavoriteEventTipShown()) {
                eventViewModel.unFavoriteEvent(eventId, eventType)
            } else {
                eventViewModel.setUnFavoriteEventTipShown()
                EventDialog.showUnFavoriteTipDialog(requireContext()) {
                    if (it) {
                        eventViewModel.unFavoriteEvent(eventId, eventType)
                    }
                }
            }
        }
    }

    private fun settingSupportShowingCaughtUpDialog() {
        // Defaults to true both when the key is absent and when there are no arguments at all.
        val supportShowingCaughtUpDialog = arguments?.getBoolean(KEY_SUPPORT_SHOWING_CAUGHT_UP_DIALOG, true) ?: true
        playerViewModel.setSupportShowingCaughtUpDialog(supportShowingCaughtUpDialog)
    }

    companion object {
        const val TAG = "EventPlayerFragment"

        private const val KEY_EVENT = "event"
        private const val KEY_EVENTS = "events"
        private const val KEY_SUPPORT_SHOWING_CAUGHT_UP_DIALOG = "support_showing_caught_up_dialog"

        /**
         * The event and list go into the bundle, but the shared flow goes through the constructor
         * because a flow cannot be put in a Bundle.
         */
        fun newInstance(
            event: Event,
            events: List<Event>,
            uiActionSharedFlow: MutableSharedFlow<EventListUiAction>? = null,
            supportShowingCaughtUpDialog: Boolean = true,
            ): EventPlayerFragment {
            return EventPlayerFragment(uiActionSharedFlow).apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_EVENT, event)
                    // Wraps the list in an ArrayList because putParcelableArrayList requires one.
                    putParcelableArrayList(KEY_EVENTS, ArrayList(events))
                    putBoolean(KEY_SUPPORT_SHOWING_CAUGHT_UP_DIALOG, supportShowingCaughtUpDialog)
                }
            }
        }
    }
}
