/*
 * Hosts the event tab by inflating a layout whose ComposeView draws EventFragmentContent from the
 * activity-scoped EventViewModel's uiState. Clicks in that content look up an event by id and
 * type, then either open a player over the matching event list or share or download it. After the
 * view exists, a SnackbarController is built, uiAction is collected while the view is STARTED, and
 * load() is called. The controller's callback turns snackbar states into messages. Player and list
 * screens are stacked in secondary_container with back stack entries.
 */
package com.zalvono.bee.cam.ui.event

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.event.model.EventUiAction
import com.zalvono.bee.cam.ui.eventlist.EventListFragment
import com.zalvono.bee.cam.ui.eventlist.model.LoadConditions
import com.zalvono.bee.cam.ui.eventplayer.EventPlayerFragment
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.dscam.fragments.BaseFragment
import com.zalvono.dscam.fragments.info.PrimaryFragmentInfo
import kotlinx.coroutines.launch

class EventFragment : BaseFragment(R.string.tab_event, R.id.bc_nav_event) {

    /**
     * Scoped to the host activity, so the same instance is shared with other fragments of that
     * activity and outlives this fragment's view.
     */
    val viewModel: EventViewModel by activityViewModels { EventViewModel.FACTORY }
    override fun getFragmentInfo(): PrimaryFragmentInfo? = PrimaryFragmentInfo.EVENT

    /**
     * Assigned in onViewCreated; the callback below reads it each time it runs, and any read
     * before assignment throws.
     */
    private lateinit var snackbarController: SnackbarController

    override fun setupContentRange() {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.bc_fragment_event, container, false)

        // Safe call: if the layout has no such view, nothing is composed and the inflated view is
        // still returned.
        view.findViewById<ComposeView>(R.id.bc_compose_view)?.apply {
            // Ties the composition to the fragment's view lifecycle, so it is disposed with the
            // view rather than with the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val uiState by viewModel.uiState.collectAsState()
                val uiAction = viewModel.uiAction
                // Coroutines launched from this scope are cancelled when the composition leaves,
                // so a lookup still running when the view is destroyed never opens the player.
                val scope = rememberCoroutineScope()
                BeeCamTheme {
                    EventFragmentContent(
                        uiAction = uiAction,
                        fragment = this@EventFragment,
                        scope = scope,
                        uiState = uiState,
                        onAllEventClick = { eventId: Long, eventType: Event.Type ->
                            scope.launch {
                                // A null lookup result does nothing; otherwise the player gets the
                                // whole "all" list, so its browsing follows the section the click
                                // came from.
                                viewModel.getAllEvent(eventId, eventType)?.let { event ->
                                    openEventPlayer(event, viewModel.getAllEventsForPlayer())
                                }
                            }
                        },
                        onCollectionEventClick = { eventId: Long, eventType: Event.Type ->
                            scope.launch {
                                viewModel.getCollectionEvent(eventId, eventType)?.let { event ->
                                    openEventPlayer(event, viewModel.getCollectionEventsForPlayer())
                                }
                            }
                        },
                        onShareEvent = { eventId: Long, eventType: Event.Type ->
                            scope.launch {
                                // Share and download both use getEvent, whichever section the
                                // click came from.
                                viewModel.getEvent(eventId, eventType)?.let { event ->
                                    viewModel.shareEvent(event)
                                }
                            }
                        },
                        onDownloadEvent = { eventId: Long, eventType: Event.Type ->
                            scope.launch {
                                viewModel.getEvent(eventId, eventType)?.let { event ->
                                    viewModel.downloadEvent(event)
                                }
                            }
                        }
                    )
                }
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The controller is set up before collection starts and before load(), so snackbar states
        // raised by either have a handler.
        initSnackbarController(view)

        observeViewModels()

        viewModel.load()
    }

    private fun initSnackbarController(view: View) {
        snackbarController = SnackbarController(
            viewLifecycleOwner,
            view,
            view.findViewById(R.id.bc_snackbar_anchor)
        ) { it ->
            when (val state = it) {
                is BCSnackbarState.Snapshot.Capturing -> {
                    val msg = view.context.getString(R.string.snackbar_msg_capturing_screenshot)
                    snackbarController.show(msg)
                }

                is BCSnackbarState.Download -> {
                    val msg = view.context.getString(R.string.str_downloading)
                    snackbarController.show(msg)
                }

                is BCSnackbarState.Share.Failed -> {
                    val msg = view.context.getString(R.string.commfail)
                    snackbarController.show(msg)
                }

                is BCSnackbarState.Favorite.Added -> {
                    // Fragment.getString needs the fragment to be attached, whereas the branches
                    // above read strings through the view's context.
                    snackbarController.show(getString(R.string.message_items_added_to_collected))
                }

                is BCSnackbarState.Favorite.Failed -> {
                    snackbarController.show(getString(R.string.message_items_added_to_collected_failed))
                }

                is BCSnackbarState.Favorite.UnFavorite -> {
                    snackbarController.show(
                        getString(R.string.message_items_removed_from_collected),
                        getString(R.string.undo)
                    ) {
                        // The undo action reverses the unfavorite using the id and type carried by
                        // this state.
                        viewModel.cancelUnFavoriteEvent(state.eventId, state.eventType)
                    }
                }

                is BCSnackbarState.FirmwareUpdate.Upgrade -> {
                    val snackMsg = if (state.succeed) {
                        getString(R.string.snackbar_firmware_update_completed)
                    } else {
                        getString(R.string.snackbar_firmware_update_failed)
                    }
                    // The camera name fills the format placeholder in the chosen message, using
                    // the default locale.
                    snackbarController.show(String.format(snackMsg, state.cameraName))
                }

                is BCSnackbarState.NetworkConnection -> {
                    // Used as an expression, this when must be exhaustive, so it compiles only
                    // while these two objects are the only NetworkConnection cases.
                    val snackMsg = when (state) {
                        BCSnackbarState.NetworkConnection.CantConnect -> getString(R.string.error_connect_fail)
                        BCSnackbarState.NetworkConnection.NoConnection -> getString(R.string.error_mobile_network)
                    }
                    snackbarController.show(snackMsg)
                }

                is BCSnackbarState.DeleteEvent.Success -> {
                    snackbarController.show(getString(R.string.snackbar_msg_event_deleted))
                }

                is BCSnackbarState.DeleteEvent.Failed -> {
                    snackbarController.show(getString(R.string.snackbar_msg_event_deleted_failure))
                }

                else -> {
                    // other snackbar states are not shown here
                }
            }
        }
    }

    private fun observeViewModels() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts at STARTED, is cancelled at STOPPED and restarts on the next
            // start, so actions arriving while stopped are not handled here.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiAction.collect { action -> handleUiAction(action) }
            }
        }
    }

    fun handleUiAction(action: EventUiAction) {
        // Only ShowSnackbar is acted on; it is forwarded to BCSnackbarState without suspending.
        when (action) {
            is EventUiAction.ShowSnackbar -> {
                BCSnackbarState.tryEmit(action.snackbarState)
            }

            else -> Unit
        }
    }

    fun openEventPlayer(event: Event, events: List<Event>) {
        val fragment = EventPlayerFragment.newInstance(
            event = event,
            events = events,
        )
        // add rather than replace keeps this fragment under the player; popping the back stack
        // entry removes the player. The commit is allowed even after state is saved.
        parentFragmentManager.beginTransaction()
            .add(R.id.secondary_container, fragment, "EventPlayerFragment")
            .addToBackStack("EventPlayerFragment")
            .commitAllowingStateLoss()
    }

    fun openEventList(
        title: String? = null,
        defaultLoadConditions: LoadConditions = LoadConditions.DEFAULT,
    ) {
        val fragment = EventListFragment.newInstance(
            title,
            defaultLoadConditions,
        )
        // Same stacking as the player: the list sits above this fragment until its back stack
        // entry is popped.
        parentFragmentManager.beginTransaction()
            .add(R.id.secondary_container, fragment, "EventListFragment")
            .addToBackStack("EventListFragment")
            .commitAllowingStateLoss()
    }

    fun unFavoriteEvent(eventId: Long, eventType: Event.Type) {
        // Runs in the fragment's lifecycleScope, not the view's, so it continues after the view is
        // destroyed until the fragment itself is.
        lifecycleScope.launch {
            // On the first call the tip flag is false: the flag is set, the dialog is shown, and
            // the event is unfavorited only if the user confirms. On later calls the event is
            // unfavorited at once.
            if (viewModel.isUnFavoriteEventTipShown()) {
                viewModel.unFavoriteEvent(eventId, eventType)
            } else {
                // The flag is set before the dialog answers, so dismissing or declining still
                // counts as having seen the tip.
                viewModel.setUnFavoriteEventTipShown()
                EventDialog.showUnFavoriteTipDialog(requireContext()) { delete ->
                    if (delete) {
                        viewModel.unFavoriteEvent(eventId, eventType)
                    }
                }
            }
        }
    }
}
