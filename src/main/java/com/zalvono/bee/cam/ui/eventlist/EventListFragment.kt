/*
 * Shows a Compose event list inside an inflated layout and connects it to two view models. The
 * list view model belongs to this fragment and loads and holds the events. The event view model
 * belongs to the activity and does the favorite, share, download and reload work. Once the view
 * exists, the fragment builds its snackbar controller, starts collecting list UI actions and loads
 * the list with the title and load conditions from its arguments. The Compose content calls the
 * internal methods here to open, share, download or unfavorite events, and most of them first look
 * up the event through the list view model.
 */
package com.zalvono.bee.cam.ui.eventlist

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.bee.cam.ui.event.EventDialog
import com.zalvono.bee.cam.ui.event.EventViewModel
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.eventlist.model.EventListUiAction
import com.zalvono.bee.cam.ui.eventlist.model.LoadConditions
import com.zalvono.bee.cam.ui.eventplayer.EventPlayerFragment
import com.zalvono.bee.cam.ui.extension.checkToPopBackStack
import com.zalvono.bee.cam.ui.extension.registerBackPressedCallback
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EventListFragment : Fragment() {

    /**
     * Scoped to the activity, so every fragment that uses activityViewModels in the same activity
     * gets this instance, and its state outlives this fragment.
     */
    internal val eventViewModel: EventViewModel by activityViewModels { EventViewModel.FACTORY }

    /**
     * Scoped to this fragment: it holds the uiState read by the Compose content, the uiAction
     * stream and the hasDeletedEvent flag checked on back press.
     */
    internal val viewModel: EventListViewModel by viewModels { EventListViewModel.FACTORY }

    /**
     * Assigned in onViewCreated, so any use before then throws. The callback below reads it only
     * when a snackbar state arrives.
     */
    private lateinit var snackbarController: SnackbarController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater
        .inflate(R.layout.bc_fragment_event_list, container, false)
        .also { view ->
            view.findViewById<ComposeView>(R.id.bc_compose_view)?.apply {
                // Ties disposal of the composition to the view's lifecycle, not the fragment's, so
                // the composition is released when the view is destroyed even if the fragment
                // itself lives on.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    // Each new uiState value recomposes EventListContent.
                    val uiState by viewModel.uiState.collectAsState()
                    // This scope survives recomposition and is cancelled when the composition
                    // leaves, so coroutines the content launches stop with the view.
                    val coroutineScope: CoroutineScope = rememberCoroutineScope()
                    BeeCamTheme {
                        EventListContent(
                            this@EventListFragment,
                            coroutineScope,
                            uiState,
                        )
                    }
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection of UI actions only begins once the view lifecycle reaches STARTED. That
        // happens after this method returns, so it follows the load call below.
        initSnackbarController(view)
        observeViewModels()

        val title = getTitle()
        val defaultLoadConditions = getDefaultLoadConditions()
        // Runs on every view creation, so each time the view is recreated the list is loaded again
        // from the arguments.
        viewModel.load(title, defaultLoadConditions)
    }

    override fun onResume() {
        super.onResume()
        // Registered in onResume, so the callback is added again each time the fragment resumes.
        initBackPressedCallback()
    }

    private fun initSnackbarController(view: View) {
        // Maps each snackbar state to a localized message. Any state not listed falls through to
        // else and shows nothing.
        snackbarController = SnackbarController(
            viewLifecycleOwner,
            view
        ) { snackbarState ->
            when (snackbarState) {
                is BCSnackbarState.Download -> {
                    snackbarController.show(view.context.getString(R.string.str_downloading))
                }

                is BCSnackbarState.Snapshot.Capturing -> {
                    snackbarController.show(
                        view.context.getString(R.string.snackbar_msg_capturing_screenshot)
                    )
                }

                is BCSnackbarState.Share.Failed -> {
                    snackbarController.show(view.context.getString(R.string.commfail))
                }

                is BCSnackbarState.Favorite.Added -> {
                    snackbarController.show(
                        getString(R.string.message_items_added_to_collected)
                    )
                }

                is BCSnackbarState.Favorite.Failed -> {
                    snackbarController.show(
                        getString(R.string.message_items_added_to_collected_failed)
                    )
                }

                is BCSnackbarState.Favorite.UnFavorite -> {
                    // The undo action passes the removed event's id and type, carried by the
                    // state, back to cancelUnFavoriteEvent on the event view model.
                    snackbarController.show(
                        message = getString(R.string.message_items_removed_from_collected),
                        actionLabel = getString(R.string.undo),
                        actionOnClick = {
                            eventViewModel.cancelUnFavoriteEvent(
                                snackbarState.eventId,
                                snackbarState.eventType
                            )
                        }
                    )
                }

                is BCSnackbarState.FirmwareUpdate.Upgrade -> {
                    // For example, succeed = false picks the failure string, and String.format
                    // then puts the camera name into it.
                    val messageResId = if (snackbarState.succeed) {
                        R.string.snackbar_firmware_update_completed
                    } else {
                        R.string.snackbar_firmware_update_failed
                    }
                    snackbarController.show(
                        message = String.format(getString(messageResId), snackbarState.cameraName)
                    )
                }

                is BCSnackbarState.DeleteEvent.Success -> {
                    snackbarController.show(
                        message = getString(R.string.snackbar_msg_event_deleted)
                    )
                }

                is BCSnackbarState.DeleteEvent.Failed -> {
                    snackbarController.show(
                        message = getString(R.string.snackbar_msg_event_deleted_failure)
                    )
                }

                else -> Unit
            }
        }
    }

    private fun observeViewModels() {
        // Launched on the view's lifecycle scope, so collection is cancelled when the view is
        // destroyed. repeatOnLifecycle stops collecting below STARTED and starts again on the next
        // start.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiAction.collect(::handleUiAction)
            }
        }
    }

    private fun initBackPressedCallback() {
        requireActivity().registerBackPressedCallback {
            // If an event was deleted here, the shared view model reloads once. The flag is then
            // cleared, so a later back press does not reload again.
            if (viewModel.hasDeletedEvent) {
                eventViewModel.reload()
                viewModel.hasDeletedEvent = false
            }
            checkToPopBackStack()
        }
    }

    /**
     * A missing or null title argument falls back to the default page title. newInstance stores
     * null when no title is given.
     */
    private fun getTitle() = arguments?.getString(KEY_TITLE)
        ?: getString(R.string.event_list_default_page_title)

    /**
     * API 33 and above use the typed getParcelable overload, and older versions use the deprecated
     * one. A missing argument bundle or key yields LoadConditions.DEFAULT.
     */
    private fun getDefaultLoadConditions() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(KEY_DEFAULT_LOAD_CONDITIONS, LoadConditions::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<LoadConditions>(KEY_DEFAULT_LOAD_CONDITIONS)
        } ?: LoadConditions.DEFAULT

    /**
     * ShowSnackbar hands the state to BCSnackbarState.tryEmit and ignores its Boolean result.
     * ScrollEvent and DeleteEventData pass the id and type on to the list view model.
     */
    internal fun handleUiAction(action: EventListUiAction) {
        when (action) {
            is EventListUiAction.ShowSnackbar -> BCSnackbarState.tryEmit(action.snackbarState)

            is EventListUiAction.ScrollEvent -> viewModel.scrollToEvent(
                eventId = action.eventId,
                eventType = action.eventType
            )

            is EventListUiAction.DeleteEventData -> {
                viewModel.deleteEventData(
                    eventId = action.eventId,
                    eventType = action.eventType
                )
            }
        }
    }

    /**
     * Adds the player over R.id.secondary_container without removing this fragment. It passes the
     * player the list's events and the list view model's mutable UI action flow.
     * commitAllowingStateLoss lets the commit run even after state has been saved.
     */
    internal fun openEventPlayer(event: Event) {
        parentFragmentManager
            .beginTransaction()
            .add(
                R.id.secondary_container,
                EventPlayerFragment.newInstance(
                    event = event,
                    events = viewModel.getEventsForPlayer(),
                    uiActionSharedFlow = viewModel.getUiActionMutableSharedFlow()
                ),
                "EventPlayerFragment"
            )
            .addToBackStack("EventPlayerFragment")
            .commitAllowingStateLoss()
    }

    internal fun unFavoriteEvent(
        eventId: Long,
        eventType: Event.Type
    ) {
        // Uses the fragment's lifecycleScope, not the view's. The tip flag is set before the
        // dialog opens, so the tip is marked as shown even if the user cancels. On that first call
        // the event is unfavorited only after confirmation; later calls unfavorite at once.
        lifecycleScope.launch {
            if (eventViewModel.isUnFavoriteEventTipShown()) {
                eventViewModel.unFavoriteEvent(eventId, eventType)
            } else {
                eventViewModel.setUnFavoriteEventTipShown()
                EventDialog.showUnFavoriteTipDialog(requireContext()) { confirmed ->
                    if (confirmed) {
                        eventViewModel.unFavoriteEvent(eventId, eventType)
                    }
                }
            }
        }
    }

    internal suspend fun openEvent(eventId: Long, eventType: Event.Type) {
        // If getEvent returns null for this id and type, nothing opens. Share and download below
        // use the same null guard.
        viewModel.getEvent(eventId, eventType)?.let { event ->
            openEventPlayer(event)
        }
    }

    internal suspend fun shareEvent(eventId: Long, eventType: Event.Type) {
        viewModel.getEvent(eventId, eventType)?.let { event ->
            eventViewModel.shareEvent(event)
        }
    }

    internal suspend fun downloadEvent(eventId: Long, eventType: Event.Type) {
        viewModel.getEvent(eventId, eventType)?.let { event ->
            eventViewModel.downloadEvent(event)
        }
    }

    companion object {
        /**
         * Public tag. openEventPlayer uses its own literal tag for its transaction.
         */
        const val TAG = "EventListFragment"

        private const val KEY_TITLE = "title"
        private const val KEY_DEFAULT_LOAD_CONDITIONS = "default_load_conditions"

        /**
         * Both keys are always written, so the fallbacks in getTitle and getDefaultLoadConditions
         * apply only to a null title or to a fragment created without newInstance.
         */
        fun newInstance(
            title: String? = null,
            defaultLoadConditions: LoadConditions = LoadConditions.DEFAULT
        ) =
            EventListFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putParcelable(KEY_DEFAULT_LOAD_CONDITIONS, defaultLoadConditions)
                }
            }
    }
}
