/*
 * Shows one page of a multi-camera grid. It inflates a fixed number of player tiles, keys them by
 * slot index and positions them with ConstraintLayout chains. The grid's rows and columns come
 * from a "RxC" string that is read one way in portrait and swapped in landscape. Callers reach
 * each tile by slot index through thin delegating methods, and an index with no tile is silently
 * ignored. Page readiness and visibility go to an OnPageReadyListener, and setPlayerControlPanel
 * must be called before the view is created because every tile receives that panel as it is
 * inflated.
 */
package com.zalvono.dscam.fragments

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnLongClickListener
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.CHAIN_SPREAD
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.MultiViewFragment.OnPageReadyListener
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.views.MultiViewPlayerView
import com.zalvono.dscam.views.PlayerControlPanel
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svs.synoplayer.SynoPlayer.PlayerStatus
import com.zalvono.svslib.core.model.TimelineRecModel
import com.zalvono.svslibx.log.SLog

class MultiViewPageFragment : FragmentWithLifecycleLog() {

    private var mPage = 0
    private var mCameraPerPage = 0
    /**
     * Slot index to tile, filled in onCreateView in slot order 0..mCameraPerPage-1; every per-slot
     * method looks its tile up here.
     */
    private val mLayoutMap = LinkedHashMap<Int, MultiViewPlayerView>()
    /**
     * Read by addPlayerItems during onCreateView, so it throws if setPlayerControlPanel has not
     * been called first.
     */
    private lateinit var mPlayerControlPanel: PlayerControlPanel
    private var mMainLayout: ConstraintLayout? = null // the layout from xml
    /**
     * Orientation the current constraints were built for; onConfigurationChanged compares against
     * it to avoid needless relayouts.
     */
    private var mOrientation = 0
    private var mListener: OnPageReadyListener? = null
    /**
     * Becomes true at the end of onResume; before that, setUserVisibleHint only records visibility
     * and onResume reports it instead.
     */
    private var isActive = false
    private var isPageVisible = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mPage = requireArguments().getInt(ARG_PAGE, 0)
            // Defaults to 6 when the key is missing, but layoutMap has no entry for 6, so the grid
            // size resolves to 0 and no chains are built.
            mCameraPerPage = requireArguments().getInt(ARG_CAMERA_PER_PAGE, 6)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mainView = inflater.inflate(R.layout.fragment_multiview_page, container, false)
        initView(mainView)
        // Tiles are created and added here, before onViewCreated runs arrangeLayout to position
        // them.
        addPlayerItems(inflater)
        return mainView
    }

    private fun initView(mainView: View) {
        mMainLayout = mainView.findViewById(R.id.layout_player_items)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records the orientation first, because getItemsPerRow/getItemsPerCol choose which number
        // of the layout string to use from it.
        mOrientation = resources.configuration.orientation
        arrangeLayout()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads the orientation from resources rather than newConfig, and rebuilds constraints
        // only when it actually changed, not on other configuration changes.
        val newOrientation = resources.configuration.orientation
        if (mOrientation != newOrientation) {
            mOrientation = newOrientation
            arrangeLayout()
        }
    }

    fun updatePlayerMaskVisibility() {
        mLayoutMap.forEach { (_: Int, itemView: MultiViewPlayerView) ->
            itemView.checkStatusToShowMask()
        }
    }

    override fun onResume() {
        super.onResume()
        // onPageReady fires on every resume; onPageVisible fires only if a visibility hint of true
        // arrived earlier, possibly before the page was active.
        mListener?.onPageReady(this.mPage, this)
        if (isPageVisible) {
            mListener?.onPageVisible(this.mPage, this)
        }
        isActive = true
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isPageVisible = isVisibleToUser
        // Before the first resume the hint is only stored, so the listener never hears about
        // visibility of a page that has not resumed.
        if (isActive) {
            if (isVisibleToUser) {
                mListener?.onPageVisible(this.mPage, this)
            } else {
                mListener?.onPageLeave(this.mPage, this)
            }
        }
    }

    private fun addPlayerItems(inflater: LayoutInflater) {
        for (i in 0 until mCameraPerPage) {
            // Inflated without a parent, so the tile gets its layout params only when addView is
            // called below.
            val itemView: MultiViewPlayerView = inflater.inflate(R.layout.item_multiview, null) as MultiViewPlayerView
            // A size of 0x0 means match-constraints, so each tile's width and height come entirely
            // from the chains built in addLayoutConstraint.
            val lytParams = LayoutParams(0, 0)
            // Ids are 487+i (slot 3 gets 490); arrangeLayout and addLayoutConstraint rebuild these
            // ids to address the tiles.
            itemView.id = PLAYER_ITEM_ID_PREFIX + i
            itemView.setPlayerControlPanel(mPlayerControlPanel)
            mLayoutMap[i] = itemView
            mMainLayout?.addView(itemView, lytParams)
        }
    }

    private fun arrangeLayout() {
        val mainLayout = mMainLayout ?: return
        val constraintSet = ConstraintSet()
        // Cloning keeps the layout's other constraints; clearing the tile ids first drops the
        // chains from the previous orientation before the new ones are added.
        constraintSet.clone(mainLayout)
        for (i in 0 until mCameraPerPage) {
            constraintSet.clear(PLAYER_ITEM_ID_PREFIX + i)
        }
        addLayoutConstraint(constraintSet)
        for (i in 0 until mCameraPerPage) {
            val viewId = PLAYER_ITEM_ID_PREFIX + i
            // A 2dp margin on all four sides gives a 4dp gap between neighbouring tiles and 2dp at
            // the edges.
            constraintSet.setMargin(viewId, ConstraintSet.TOP, SynoUtils.convertDpToPixel(2f))
            constraintSet.setMargin(viewId, ConstraintSet.START, SynoUtils.convertDpToPixel(2f))
            constraintSet.setMargin(viewId, ConstraintSet.END, SynoUtils.convertDpToPixel(2f))
            constraintSet.setMargin(viewId, ConstraintSet.BOTTOM, SynoUtils.convertDpToPixel(2f))
        }
        constraintSet.applyTo(mainLayout)
    }

    private fun addLayoutConstraint(constraintSet: ConstraintSet) {
        // rowWidth is tiles per row and colWidth is number of rows; for example, 2 cameras in
        // portrait ("1x2") give rowWidth 1 and colWidth 2, which stacks the tiles vertically.
        val rowWidth = getItemsPerRow()
        val colWidth = getItemsPerCol()

        //width
        for (y in 0 until colWidth) {
            val viewArray = ArrayList<Int>()
            val weightArray = ArrayList<Float>()
            for (x in 0 until rowWidth) {
                // Row-major ids: in a 2x2 grid, row 1 column 0 is 487 + 0 + 1*2 = 489.
                viewArray.add(PLAYER_ITEM_ID_PREFIX + x + y * rowWidth)
                weightArray.add(1.0f)
            }
            // A chain needs at least two views, so a lone tile in a row is pinned to both parent
            // edges instead, which still stretches it full width.
            if (viewArray.size >= 2) {
                constraintSet
                    .createHorizontalChain(
                        PARENT_ID,
                        LEFT,
                        PARENT_ID,
                        RIGHT,
                        viewArray.toIntArray(),
                        weightArray.toFloatArray(),
                        CHAIN_SPREAD
                    )
            } else if (viewArray.size == 1) {
                constraintSet.connect(viewArray[0], LEFT, PARENT_ID, LEFT)
                constraintSet.connect(viewArray[0], RIGHT, PARENT_ID, RIGHT)
            }
        }
        //height
        for (x in 0 until rowWidth) {
            val viewArray = ArrayList<Int>()
            val weightArray = ArrayList<Float>()
            for (y in 0 until colWidth) {
                // Same row-major formula as above, walking down column x so each column becomes
                // one vertical chain.
                viewArray.add(PLAYER_ITEM_ID_PREFIX + x + y * rowWidth)
                weightArray.add(1.0f)
            }
            if (viewArray.size >= 2) {
                constraintSet
                    .createVerticalChain(
                        PARENT_ID,
                        TOP,
                        PARENT_ID,
                        BOTTOM,
                        viewArray.toIntArray(),
                        weightArray.toFloatArray(),
                        CHAIN_SPREAD
                    )
            } else if (viewArray.size == 1) {
                constraintSet.connect(viewArray[0], TOP, PARENT_ID, TOP)
                constraintSet.connect(viewArray[0], BOTTOM, PARENT_ID, BOTTOM)
            }
        }
    }

    private fun getItemsPerRow(): Int {
        // Only 4, 2 and 1 cameras per page have a layout; any other count returns 0 here, so both
        // loops in addLayoutConstraint run zero times.
        val arrangeLayout = layoutMap[mCameraPerPage] ?: return 0
        // In portrait the first number is the tiles per row; landscape swaps it, so "1x2" becomes
        // two side-by-side tiles.
        return if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            parseStringFrontNum(arrangeLayout)
        } else {
            parseStringBackNum(arrangeLayout)
        }
    }

    private fun getItemsPerCol(): Int {
        val arrangeLayout = layoutMap[mCameraPerPage] ?: return 0
        return if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            parseStringBackNum(arrangeLayout)
        } else {
            parseStringFrontNum(arrangeLayout)
        }
    }

    fun setOnReadyListener(listener: OnPageReadyListener) {
        mListener = listener
    }

    fun setCamName(playerIndex: Int, itemModel: CamModel) {
        mLayoutMap[playerIndex]?.setCamNameByCamModel(itemModel)
    }

    fun updateRecIcon(playerIndex: Int, itemModel: CamModel) {
        mLayoutMap[playerIndex]?.showHideRecIconByCamModel(itemModel)
    }

    fun setHasCamera(playerIndex: Int) {
        // Only ever set to true here; toggleInfoBarVisibility relies on it to skip empty slots.
        mLayoutMap[playerIndex]?.hasCamera = true
    }

    fun setIsNotLiveView(playerIndex: Int) {
        mLayoutMap[playerIndex]?.setIsNotLiveView()
    }

    fun setCameraStatus(playerIndex: Int, status: CameraStatus) {
        mLayoutMap[playerIndex]?.setCameraStatus(status)
    }

    fun setInfoBarVisibility(playerIndex: Int, isVisible: Boolean) {
        mLayoutMap[playerIndex]?.setInfoBarVisibility(isVisible)
    }

    fun toggleInfoBarVisibility(isVisible: Boolean) {
        // Only tiles marked by setHasCamera change; empty slots keep their current info bar state.
        mLayoutMap.forEach { (_: Int, itemView: MultiViewPlayerView) ->
            if (itemView.hasCamera) {
                itemView.setInfoBarVisibility(isVisible)
            }
        }
    }

    fun isAnyViewLoading(): Boolean {
        // Walks slots in order and stops at the first tile showing its loading icon; an empty page
        // reports false.
        for (i in 0 until mCameraPerPage) {
            val itemView = mLayoutMap[i]

            if (itemView != null && itemView.isShowingLoadingIcon()) {
                return true
            }
        }

        return false
    }

    fun setPlayerControlPanel(playerControlPanel: PlayerControlPanel) {
        mPlayerControlPanel = playerControlPanel
    }

    fun isSynoPlayerExist(playerIndex: Int): Boolean {
        if (playerIndex < 0) {
            return false
        }
        return mLayoutMap[playerIndex]?.synoPlayer != null
    }

    fun setPlayer(
        playerIndex: Int,
        player: SynoPlayer,
        listener: (player: SynoPlayer, status: PlayerStatus) -> Unit,
        blClearStatus: Boolean
    ) {
        val innerWrapper: ConstraintLayout? = player.findViewById(R.id.auto_resize_wrapper)
        // The background colour is applied even if no tile exists at playerIndex and the method
        // returns on the next line.
        innerWrapper?.setBackgroundColor(player.context.getColor(R.color.AC302))

        val itemView = mLayoutMap[playerIndex] ?: return
        if (!itemView.isPlayerAdded(player)) {
            itemView.removePlayer(player)
        }
        itemView.setPlayer(player, listener, blClearStatus)
    }

    fun setPlayerClickListener(playerIndex: Int, clickListener: MultiViewPlayerView.OnClickListener?) {
        mLayoutMap[playerIndex]?.setPlayerClickListener(clickListener)
    }

    fun setPlayerLongClickListener(playerIndex: Int, longClickListener: OnLongClickListener?) {
        // Sets the listener on the whole tile view, not on the player inside it.
        mLayoutMap[playerIndex]?.setOnLongClickListener(longClickListener)
    }

    fun removePlayer(playerIndex: Int, player: SynoPlayer?) {
        mLayoutMap[playerIndex]?.removePlayer(player)
    }

    fun setPlayerMask(playerIndex: Int, snapshot: Bitmap?) {
        mLayoutMap[playerIndex]?.setPlayerMask(snapshot)
    }

    fun playerMaskWithCurrentScreen(playerIndex: Int) {
        mLayoutMap[playerIndex]?.playerMaskWithCurrentScreen()
    }

    fun setLoading(playerIndex: Int, blLoading: Boolean) {
        mLayoutMap[playerIndex]?.setLoading(blLoading)
    }

    fun setNextTimelineRec(playerIndex: Int, recModel: TimelineRecModel?) {
        mLayoutMap[playerIndex]?.nextTimelineRec = recModel
    }

    fun getNextTimelineRec(playerIndex: Int): TimelineRecModel? {
        return mLayoutMap[playerIndex]?.nextTimelineRec
    }

    fun playFirstAvailablePlayerInPage(forcePlay: Boolean) {
        // Logs an error and does nothing while the page is hidden, so playback never starts on an
        // off-screen page.
        if (!isPageVisible) {
            SLog.e(LogCategory.MultiView, "Page is not visible!", null)
            return
        }

        if (forcePlay) {
            // Forced play clicks slot 0 whether or not it holds a camera; an empty map makes this
            // a no-op.
            val view = mLayoutMap[0] ?: return
            view.performClick()
        } else {
            // Without force, clicks the first slot whose player is already playing; if none is
            // playing, nothing happens.
            for (i in 0 until mCameraPerPage) {
                val view = mLayoutMap[i]
                if (view != null && view.synoPlayer != null) {
                    val player = view.synoPlayer
                    if (player != null && player.isPlaying) {
                        view.performClick()
                        return
                    }
                }
            }
        }
    }

    companion object {
        const val ARG_PAGE = "multiview page"
        const val ARG_CAMERA_PER_PAGE = "multiview camera per page"

        /**
         * Base view id; tiles use 487 through 487+mCameraPerPage-1.
         */
        private const val PLAYER_ITEM_ID_PREFIX = 487
        /**
         * Strings are "AxB" with single digits at index 0 and 2, read by parseStringFrontNum and
         * parseStringBackNum.
         */
        private val layoutMap: Map<Int, String> = mapOf(
            4 to "2x2",
            2 to "1x2",
            1 to "1x1"
        )

        @JvmStatic
        fun newInstance(page: Int, cameraPerPage: Int): MultiViewPageFragment {
            val fragment = MultiViewPageFragment()
            val args = Bundle()
            args.putInt(ARG_PAGE, page)
            args.putInt(ARG_CAMERA_PER_PAGE, cameraPerPage)
            fragment.arguments = args
            return fragment
        }

        private fun parseStringFrontNum(strLayout: String): Int {
            if (strLayout.isEmpty()) return 1
            // getNumericValue returns a negative value for a non-digit, so anything not positive
            // falls back to 1; "2x2" gives 2.
            val value = Character.getNumericValue(strLayout[0])
            return if (value > 0) value else 1
        }

        private fun parseStringBackNum(strLayout: String): Int {
            // Strings shorter than three characters have no second number and count as 1; "1x2"
            // gives 2.
            if (strLayout.length < 3) return 1
            val value = Character.getNumericValue(strLayout[2])
            return if (value > 0) value else 1
        }
    }
}
