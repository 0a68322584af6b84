/*
 * Lets the user pick a time zone from a searchable list and returns the choice as the activity
 * result. createIntent checks the starting zone first. onCreate then connects the toolbar search
 * view, the list adapter and CamTimeZoneViewModel. Typed text reaches the view model's filter
 * through a debounced flow, and a tapped row becomes the selected zone. Whether the view model is
 * dirty decides if Save is enabled, whether completing returns a result, and whether cancelling
 * asks for confirmation.
 */
package com.zalvono.dscam.cameraedit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.SVSCamCancelableBaseActivity
import com.zalvono.dscam.databinding.ActivitySearchTimezoneBinding
import com.zalvono.dscam.databinding.BcSearchToolbarBinding
import com.zalvono.svslib.core.define.TagName
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class CamTimeZoneSearchActivity : SVSCamCancelableBaseActivity(), TagName {

    companion object {
        // Extra key for the time zone, used for both the input and the result
        const val TIMEZONE = "timezone"

        /**
         * Returns null when a non-empty zone fails isValidTimeZone, so callers must handle a null
         * intent; a null or empty zone passes and is stored as given.
         */
        fun createIntent(context: Context, cameraId: Int, timeZone: String?): Intent? {
            if (!timeZone.isNullOrEmpty() && !CamTimeZoneViewModel.isValidTimeZone(timeZone)) {
                return null
            }
            return Intent(context, CamTimeZoneSearchActivity::class.java).apply {
                putExtra("camId", cameraId)
                putExtra(TIMEZONE, timeZone)
            }
        }
    }

    override val viewModel: CamTimeZoneViewModel by viewModels()
    override val titleResId = R.string.title_timezone
    override val finishStringId = R.string.str_save

    override val binding by lazy { ActivitySearchTimezoneBinding.inflate(layoutInflater) }
    private val searchBinding by lazy { BcSearchToolbarBinding.inflate(layoutInflater) }
    private lateinit var timeZoneAdapter: TimeZoneAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.run {
            setDisplayShowCustomEnabled(true)
            setCustomView(searchBinding.root)
            customView?.findViewById<LinearLayout>(R.id.search_edit_frame)?.let { view ->
                val column = (-8 * resources.displayMetrics.density).toInt()
                val search_param = view.layoutParams as LinearLayout.LayoutParams
                search_param.leftMargin = column
                // Reassigning layoutParams makes the changed margin take effect.
                view.layoutParams = search_param
            }
        }

        searchBinding.searchView.run {
            requestFocus()
            findViewById<ImageView>(R.id.search_close_btn)?.setOnClickListener {
                hideSearchView()
            }
        }
        searchBinding.icSearch.setOnClickListener {
            showSearchView()
        }

        searchBinding.toolbarTitle.setOnClickListener {
            showSearchView()
        }
        searchBinding.toolbarTitle.setText(titleResId)

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@CamTimeZoneSearchActivity, LinearLayoutManager.VERTICAL, false)
            timeZoneAdapter = TimeZoneAdapter()
            adapter = timeZoneAdapter
            // A click only changes the view model's selection; the highlight and Save state are
            // refreshed by the timeZoneLiveData observer below.
            timeZoneAdapter.setOnItemClickListener(object : TimeZoneAdapter.OnItemClickListener {
                override fun onClick(timeZone: String) {
                    viewModel.updateTimeZone(timeZone)
                }
            })
        }

        val timeZonesLiveData = viewModel.timeZonesLiveData
        timeZonesLiveData.observe(this) {
            timeZoneAdapter.updateData(it)
        }
        val timeZoneLiveData = viewModel.timeZoneLiveData
        // Runs on every selection change, so Save is enabled only while the view model reports
        // unsaved changes.
        timeZoneLiveData.observe(this) {
            timeZoneAdapter.updateSelected(it)
            setFinishMenuItem(viewModel.isDirty())
        }

        // Typing "Tok" quickly emits one query, because only text unchanged for 100 ms passes the
        // debounce; distinctUntilChanged then drops a value equal to the last one sent. Collection
        // ends with lifecycleScope, which unregisters the listener through awaitClose.
        lifecycleScope.launch {
            searchBinding.searchView
                .queryTextChanges()
                .debounce(100.toDuration(DurationUnit.MILLISECONDS))
                .distinctUntilChanged()
                .collect {
                    viewModel.updateTimeZoneQuery(it)
                }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu can be built after the observers have already run, so Save is set here again to
        // match the current state.
        return super.onCreateOptionsMenu(menu).also {
            setFinishMenuItem(viewModel.isDirty())
        }
    }

    override fun onComplete() {
        // With no change, the activity just finishes, so createCompleteResult is not reached and
        // no zone is returned.
        if (viewModel.isDirty()) {
            super.onComplete()
        } else {
            finish()
        }
    }

    override fun onCancel() {
        if (viewModel.isDirty()) {
            // When there are changes, the base cancel runs only from the confirmation callback.
            showConfirmLostAlert {
                super.onCancel()
            }
        } else {
            super.onCancel()
        }
    }

    private fun showSearchView() {
        searchBinding.run {
            toolbarTitle.visibility = View.GONE
            icSearch.visibility = View.GONE
            searchView.visibility = View.VISIBLE
            searchView.requestFocus()

            // Open keyboard for search view
            WindowCompat.getInsetsController(window, searchView)
                .show(WindowInsetsCompat.Type.ime())
        }
        // Rebuilds the menu, which calls onCreateOptionsMenu and reapplies the Save state.
        invalidateOptionsMenu()
    }

    private fun hideSearchView() {
        searchBinding.run {
            searchView.visibility = View.GONE
            toolbarTitle.visibility = View.VISIBLE
            icSearch.visibility = View.VISIBLE
            // Clearing the query raises onQueryTextChange with "", so after the debounce the list
            // filter is reset.
            searchView.setQuery("", false)
        }

        invalidateOptionsMenu()
    }

    override fun createCompleteResult(): Intent {
        // output result
        return super.createCompleteResult().apply {
            // Sends whatever zone the view model currently holds, which can be null if nothing was
            // chosen.
            putExtra(TIMEZONE, viewModel.timeZoneLiveData.value)
        }
    }

    /**
     * Turns listener callbacks into a flow. trySend does not suspend, and a null text is sent as
     * "". awaitClose keeps the flow open until collection stops, then removes the listener.
     */
    private fun SearchView.queryTextChanges(): Flow<String> = callbackFlow {
        val listener = object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                trySend(newText ?: "")
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning true consumes the submit; submitted text has already arrived through
                // the change events.
                return true
            }
        }
        setOnQueryTextListener(listener)
        awaitClose { setOnQueryTextListener(null) }
    }
}
