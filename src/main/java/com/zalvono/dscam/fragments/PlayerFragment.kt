/*
 * Abstract fragment that shows several players in one MultiPlayerView, with a shared control panel
 * and timeline. onCreateView inflates the subclass layout and finds the player view; onViewCreated
 * then sets up the control panel, whose timeline controller feeds the lazily built
 * TimelinePlayerManager, and gives that manager to the player view. Players registered through
 * setPlayer go into an index-keyed map, and the whole map is passed to the player view again once
 * the panel exists. Speed and play/pause events from the panel go through the manager. The
 * companion maps a camera count to a layout string such as "2x3" and reads its two digits.
 */
package com.zalvono.dscam.fragments

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalvono.dscam.R
import com.zalvono.dscam.timeline.TimelinePlayerManager
import com.zalvono.dscam.timeline.TimelineRangeTimeChangedListener
import com.zalvono.dscam.timeline.TimelineRangeTimeSelectEndListener
import com.zalvono.dscam.views.MultiPlayerView
import com.zalvono.dscam.views.PlayerControlPanel
import com.zalvono.dscam.views.ShortcutPanel
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svslib.ui.TimelineView

abstract class PlayerFragment : FragmentWithLifecycleLog() {

    protected lateinit var multiPlayerView: MultiPlayerView
    abstract fun getRootLayoutId(): Int
    private lateinit var rootLayout: View
    protected val shortcutPanel: ShortcutPanel
        get() = requireView().findViewById<View>(R.id.shortcut_panel) as ShortcutPanel
    /**
     * Stays null until initPlayerControlPanel runs in onViewCreated, so earlier setPlayer calls
     * only store their bundle.
     */
    var playerControlPanel: PlayerControlPanel? = null

    /**
     * Reading or writing this triggers the lazy manager, which needs playerControlPanel to be set
     * already, or the !! throws.
     */
    var playSpeed: Float
        get() = timelinePlayerManager.playSpeed
        set(value) {
            timelinePlayerManager.playSpeed = value
            playerControlPanel?.setSpeedButton(value)
        }

    var timelineRangeTimeChangedListener: TimelineRangeTimeChangedListener? = null
    var timelineRangeTimeSelectEndListener: TimelineRangeTimeSelectEndListener? = null

    /**
     * Built on first access from the panel's timeline controller. Listeners are added only if they
     * are already assigned at that moment; assigning them afterwards never registers them.
     */
    val timelinePlayerManager: TimelinePlayerManager by lazy {
        TimelinePlayerManager(
            playerControlPanel!!.timelineController,
            cameraAmount
        ).apply {
            timelineRangeTimeChangedListener?.let { this.addRangeTimeChangedListener(it) }
            timelineRangeTimeSelectEndListener?.let { this.addHandleRangeTimeSelectEndListener(it) }
        }
    }

    /**
     * Read once, when the lazy manager is first created.
     */
    abstract val cameraAmount: Int

    /**
     * Keyed by player index; calling setPlayer again with the same index replaces the earlier
     * bundle.
     */
    private val playerMap: HashMap<Int, PlayerBundle> = hashMapOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val view = inflater.inflate(getRootLayoutId(), container, false)
        multiPlayerView = view.findViewById(R.id.layout_player_items)
        rootLayout = view

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPlayerControlPanel()
    }

    fun setPlayer(
        playerIndex: Int, player: SynoPlayer?,
        listener: ((SynoPlayer, SynoPlayer.PlayerStatus) -> Unit)?,
        blClearStatus: Boolean
    ) {
        // A null player is ignored and does not remove an existing entry for that index.
        player?.let {
            playerMap[playerIndex] = PlayerBundle(it, listener, blClearStatus)
            // The full map is passed on each call, not just the new entry. Before the panel is
            // set, the player is only stored, and the next call after setup passes it along.
            playerControlPanel?.let {
                multiPlayerView.init(playerMap, it)
            }
        }
    }

    private fun initPlayerControlPanel() {
        shortcutPanel.visibility = View.GONE
        val playerControlPanel = rootLayout.findViewById<PlayerControlPanel>(R.id.player_control_panel)
        // The !! throws if the subclass layout has no player_control_panel view.
        initTimelineButtons(playerControlPanel!!)

        playerControlPanel.apply {
            isRangeDownload = true
        }

        // Must be assigned before the next line, because reading timelinePlayerManager runs its
        // lazy initializer, which dereferences this field with !!.
        this.playerControlPanel = playerControlPanel
        multiPlayerView.timelinePlayerManager = timelinePlayerManager
    }

    private fun initTimelineButtons(playerControlPanel: PlayerControlPanel) {
        // The safe call skips these settings when the panel holds no timeline view.
        playerControlPanel.findViewById<TimelineView>(R.id.timeline)?.apply {
            isShowLive = false
            isShowGoto = false
        }

        // set up player speed change listener
        playerControlPanel.setPlaySpeedChangeListener(object : PlayerControlPanel.OnPlaySpeedChangeListener {
            override fun onSpeedChanged(speed : Float) {
                // Goes through the playSpeed setter, so the manager and the panel's speed button
                // both get the new value.
                playSpeed = speed
            }
        })

        playerControlPanel.setPlayPauseListener(object : PlayerControlPanel.PlayPauseListener {
            override fun onStateChanged(isPlaying: Boolean) {
                // The panel's isPlaying state is passed straight to the manager's pauseResume.
                timelinePlayerManager.pauseResume(isPlaying)
            }
        })
    }


    companion object {
        @JvmField
        val layoutMap: SparseArray<String> = SparseArray<String>().apply {
            // Counts 5 and 6 share the same layout, so five cameras use a six-slot grid.
            this.put(6, "2x3")
            this.put(5, "2x3")
            this.put(4, "2x2")
            this.put(3, "1x3")
            this.put(2, "1x2")
            this.put(1, "1x1")
        }

        /**
         * Reads the first character as a digit, so "2x3" gives 2. A string that is empty or starts
         * with a non-digit throws and falls back to 1, and "0x2" is raised to 1.
         */
        fun parseFrontNum(strLayout: String): Int {
            return try {
                strLayout[0].toString().toInt().coerceAtLeast(1)
            } catch(e: Exception) {
                1
            }
        }

        /**
         * Reads the character at index 2, so "2x3" gives 3. A string shorter than three
         * characters, or a non-digit there, gives 1.
         */
        fun parseBackNum(strLayout: String): Int {
            return try {
                strLayout[2].toString().toInt().coerceAtLeast(1)
            } catch(e: Exception) {
                1
            }
        }
    }
}
