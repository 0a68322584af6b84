/*
 * Builds one tile of a multi-camera grid around a SynoPlayer view: a title bar with name,
 * recording icon and overflow button, a wrapper that hosts the player, a loading spinner and a
 * status overlay with action buttons. A host attaches a player through setPlayer, which wires a
 * status callback that drives the spinner, blur masks and the optional PlayerControlPanel before
 * forwarding to the host's listener. setCameraStatus stores the camera state that decides whether
 * the overlay or a blurred mask covers the video. Clicks on the tile and its buttons are routed to
 * whatever OnClickListener is set at click time.
 */
package com.zalvono.dscam.views

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.domain.extension.isDeleted
import com.zalvono.bee.cam.domain.extension.isDisabled
import com.zalvono.bee.cam.domain.extension.isDisconnected
import com.zalvono.bee.cam.domain.extension.isFwIncompatible
import com.zalvono.bee.cam.domain.extension.isNormal
import com.zalvono.bee.cam.domain.extension.isSetting
import com.zalvono.bee.cam.domain.extension.isTransition
import com.zalvono.bee.cam.domain.extension.isUnavailable
import com.zalvono.bee.cam.ui.extension.dpToPx
import com.zalvono.bee.cam.ui.synoplayer.SynoPlayerUtils
import com.zalvono.dscam.R
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.misc.LoginProfiler
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.model.TimelineRecModel
import com.zalvono.svslib.core.util.BlurEffect
import com.zalvono.svslibx.log.SLog

class MultiViewPlayerView : LinearLayout, TagName {

    companion object {
        /**
         * Id given to every player passed to setPlayer, so updatePlayerSize can find it in the
         * wrapper with findViewById.
         */
        private const val PLAYER_ID = 10
    }

    private var mInfoBar: View? = null
    private var mRecIcon: ImageView? = null
    private var mName: TextView? = null
    private var moreButton: ImageView? = null
    private var mPlayerWrapper: FrameLayout? = null
    private var mStatusLayout: ConstraintLayout? = null
    private var mLoadingIcon: ProgressBar? = null
    private var mPlayerControlPanel: PlayerControlPanel? = null
    private var mClickListener: OnClickListener? = null

    var mPlayerDebugInfoView: PlayerDebugInfoView? = null

    var mStatusProgressBar: ProgressBar? = null
    var mStatusImage:ImageView? = null
    var mErrorMessageText:TextView? = null

    var enableButton: TextView? = null
    var viewButton: TextView? = null
    var viewRecordingButton: TextView? = null

    /**
     * Read once when the view is built; the enable and view buttons can appear only while it is
     * true.
     */
    private val isAdmin = SynoUtils.isUserAdmin()

    /**
     * Last value from setCameraStatus; the mask methods act only while it is normal, since other
     * states are covered by the status overlay.
     */
    private var cameraStatus = CameraStatus.NORMAL

    /**
     * Set only by setPlayer when the given player is not already the current one, and cleared by
     * removePlayer.
     */
    var synoPlayer: SynoPlayer? = null
        private set

    var hasCamera: Boolean = false


    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    interface OnClickListener {
        fun onItemClick()
        fun onEnableClick()
        fun onViewClick()
        fun onViewRecordingsClick()
        fun onMoreClick(view: View)
    }

    var nextTimelineRec: TimelineRecModel? = null

    /**
     * Children are bound here, after inflation, because the findViewById calls in initView need
     * the inflated layout.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val root = this
        initView(root)
        setStatusImageVisibility(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration is treated as not portrait, so the status image is hidden.
        setStatusImageVisibility(newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
    }

    private fun initView(root: View) {
        mInfoBar = root.findViewById(R.id.layout_title)
        mRecIcon = root.findViewById(R.id.img_rec)
        mName = root.findViewById(R.id.name)
        moreButton = root.findViewById(R.id.img_more)
        mPlayerWrapper = root.findViewById(R.id.player_wrapper)
        mStatusLayout = root.findViewById(R.id.status_layout)
        mLoadingIcon = root.findViewById(R.id.progress_bar)
        mPlayerDebugInfoView = root.findViewById(R.id.player_debug_info_view)
        mStatusProgressBar = root.findViewById(R.id.floating_player_loading_img)
        mStatusImage = root.findViewById(R.id.floating_player_error_message_img)
        mErrorMessageText = root.findViewById(R.id.floating_player_error_message_text)

        enableButton = root.findViewById(R.id.floating_player_enable)
        // Each handler reads mClickListener when clicked, so setPlayerClickListener works whether
        // it is called before or after inflation.
        enableButton?.setOnClickListener {
            mClickListener?.onEnableClick()
        }
        viewButton = root.findViewById(R.id.floating_player_view)
        viewButton?.setOnClickListener {
            mClickListener?.let {
                it.onViewClick()
            }
        }

        viewRecordingButton = root.findViewById(R.id.floating_player_view_recordings)
        viewRecordingButton?.setOnClickListener {
            mClickListener?.let {
                it.onViewRecordingsClick()
            }
        }
        moreButton?.setOnClickListener { view ->
            mClickListener?.let {
                it.onMoreClick(view)
            }
        }

        root.setOnClickListener {
            mClickListener?.let {
                it.onItemClick()
            }
        }
    }

    /**
     * The button margins depend on this view's height, so they are recomputed on every size
     * change.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Calculate player and loading icon size
        updatePlayerSize()

        enableButton?.let {
            setButtonMarginTop(it)
        }
        viewButton?.let {
            setButtonMarginTop(it)
        }
        viewRecordingButton?.let {
            setButtonMarginTop(it)
        }
    }

    fun setPlayerClickListener(clickLister: OnClickListener?) {
        this.mClickListener = clickLister
    }

    fun setCamNameByCamModel(camModel: CamModel?) {
        camModel?.let {
            mName?.let { name -> name.text = it.name }

        }
    }

    fun showHideRecIconByCamModel(camModel: CamModel?) {
        camModel?.let {
            mRecIcon?.let { recIcon ->
                val isLiveView = mPlayerControlPanel?.timelineController?.isLiveView == true
                recIcon.visibility = if (isLiveView && camModel.isRecording()) View.VISIBLE else View.GONE
            }
        }

    }

    fun setIsNotLiveView() {
        mStatusLayout?.visibility = View.GONE
    }

    /**
     * For a non-normal status the spinner and mask are cleared and the overlay shows the status
     * text; the overlay spinner appears only for setting or transition, and the image only in
     * portrait when neither applies.
     */
    fun setCameraStatus(status: CameraStatus) {
        cameraStatus = status
        if (status.isNormal()) {
            mStatusLayout?.visibility = View.GONE
        } else {
            setLoading(false)
            synoPlayer?.clearMask()
            mStatusLayout?.visibility = View.VISIBLE

            mStatusProgressBar?.visibility = if (status.isSetting() || status.isTransition()) View.VISIBLE else View.GONE
            setStatusImageVisibility(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && !status.isSetting() && !status.isTransition())
            mStatusImage?.setImageResource(status.imgResId)
            mErrorMessageText?.setText(status.resId)
        }

        // Button visibility is recomputed on every call, the normal status included.
        enableButton?.visibility = if (status.isDisabled() && isAdmin) View.VISIBLE else View.GONE
        viewButton?.visibility = if ((status.isDisconnected() || status.isFwIncompatible() || status.isUnavailable()) && isAdmin) View.VISIBLE else View.GONE
        viewRecordingButton?.visibility = if (status.isDeleted()) View.VISIBLE else View.GONE
    }

    fun setInfoBarVisibility(isVisible: Boolean) {
        mInfoBar?.let {
            it.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        // Calculate player and loading icon size
        updatePlayerSize()
    }

    fun setStatusImageVisibility(isVisible: Boolean) {
        mStatusImage?.let {
            it.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Posted so it runs after layout, when this tile's height is known; a tile taller than 100dp
     * gives a 12dp top margin, a shorter one 0. Buttons whose params are not margin params are
     * left alone.
     */
    fun setButtonMarginTop(button:TextView) {
        button.post {
            val layoutParams = button.layoutParams
            val marginLayoutParams = layoutParams as? MarginLayoutParams
                ?: return@post
            val marginTop = if(this.height > 100.dpToPx(context)) {
                12.dpToPx(context)
            } else {
                0.dpToPx(context)
            }
            marginLayoutParams.topMargin = marginTop
            button.layoutParams = marginLayoutParams
        }
    }

    fun setPlayerControlPanel(playerControlPanel: PlayerControlPanel) {
        mPlayerControlPanel = playerControlPanel
    }

    /**
     * Keeps the player's own size only when both dimensions are non-zero, otherwise fills the
     * wrapper; for example params of 640 by 0 become match parent on both sides. The player is
     * always centred.
     */
    fun setPlayer(synoPlayer: SynoPlayer, listener: ((SynoPlayer, SynoPlayer.PlayerStatus)->Unit)?, blClearStatus: Boolean) {
        mPlayerWrapper?.let {
            val lp = synoPlayer.layoutParams
            val width = if (lp != null && lp.width != 0 && lp.height != 0) lp.width else LayoutParams.MATCH_PARENT
            val height = if (lp != null && lp.width != 0 && lp.height != 0) lp.height else LayoutParams.MATCH_PARENT
            val params = FrameLayout.LayoutParams(width, height).apply {
                gravity = Gravity.CENTER
            }
            synoPlayer.id = PLAYER_ID
            synoPlayer.layoutParams = params
            if (blClearStatus) {
                mStatusLayout?.visibility = View.GONE
            }
            // Existing listeners are removed first so repeated setPlayer calls on the same player
            // do not stack callbacks.
            synoPlayer.clearPlayerStatusListener()
            val onPlayerStatusChange: (SynoPlayer, SynoPlayer.PlayerStatus) -> Unit = { sp, status ->
                SLog.d(LogCategory.MultiView, "Player : ${mName!!.text}, status: $status", null)
                val showLoading = SynoPlayerUtils.isPlayerStatusAbnormal(status)
                if (showLoading && !isShowingLoadingIcon()) {
                    // The blur snapshot is taken only when the spinner first appears, so a run of
                    // abnormal statuses keeps the first frame as the mask.
                    playerMaskWithCurrentScreen()
                } else {
                    sp.clearMask()
                }
                setLoading(showLoading)

                when(status) {
                    SynoPlayer.PlayerStatus.PLAY -> {
                        LoginProfiler.onVideoStart()
                        // The video size is known once playback starts, so the player is resized
                        // here.
                        sp.adjustSize()
                        mPlayerControlPanel?.setPlayPauseImg(true)
                    }
                    SynoPlayer.PlayerStatus.PAUSE -> mPlayerControlPanel?.setPlayPauseImg(false)
                    SynoPlayer.PlayerStatus.EOF -> {
                        // An EOF with zero play time does not advance the timeline; any other EOF
                        // asks the timeline controller for the next recording.
                        when (sp.playTimeMs == 0L) {
                            true -> {}
                            else -> mPlayerControlPanel?.timelineController?.playNextVideoWhenEOF()
                        }
                    }
                    else -> {}
                }

                listener?.invoke(sp, status) ?: SLog.e(LogCategory.MultiView, "Player listener is null!!", null)
            }
            synoPlayer.addPlayerStatusListener(onPlayerStatusChange)
            // A view can have only one parent, so the player is detached first; index 0 places it
            // beneath the other children of the wrapper.
            if (!isPlayerAdded(synoPlayer)) {
                if (synoPlayer.parent != null) {
                    val parent = synoPlayer.parent as ViewGroup
                    parent.removeView(synoPlayer)
                }
                mPlayerWrapper?.addView(synoPlayer, 0)
                this.synoPlayer = synoPlayer
            }
            // Runs on every call, so the debug view follows the current player even when the given
            // one was already attached.
            mPlayerDebugInfoView?.startUpdateVideoInfo(this.synoPlayer)
        }
    }

    /**
     * True only for a non-null player equal to the current one.
     */
    fun isPlayerAdded(player: SynoPlayer?): Boolean {
        return player != null && synoPlayer == player
    }

    /**
     * Clears the current player and spinner even when the given player is not the current one.
     */
    fun removePlayer(player: SynoPlayer?) {
        mPlayerWrapper ?: return
        mPlayerDebugInfoView?.stopUpdateVideoInfo()
        mPlayerWrapper?.removeView(player)
        synoPlayer = null
        setLoading(false)
    }

    fun updatePlayerSize() {
        mPlayerWrapper?.let {
            // Posted so the wrapper has been laid out before the player sizes itself to it.
            it.post {
                val player = mPlayerWrapper?.findViewById<SynoPlayer>(PLAYER_ID)
                player?.adjustSize()
                updateLoadingIconSize()
            }
        }
    }

    fun isShowingLoadingIcon(): Boolean {
        return mLoadingIcon?.visibility == View.VISIBLE
    }

    fun setPlayerVisibility(isVisible: Boolean) {
        mPlayerWrapper?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Ignored when there is no player or the camera status is not normal.
     */
    fun setPlayerMask(snapshot: Bitmap?) {
        if (synoPlayer != null && cameraStatus.isNormal()) {
            synoPlayer?.setMask(snapshot, BlurEffect.STRONG)
        }
    }

    fun playerMaskWithCurrentScreen() {
        if (synoPlayer!= null && cameraStatus.isNormal()) {
            synoPlayer?.maskWithCurrentScreen(BlurEffect.STRONG)
        }
    }

    fun setLoading(blLoading: Boolean) {
        mLoadingIcon?.let {
            it.visibility = if (blLoading) View.VISIBLE else View.GONE
        }
    }

    /**
     * Masks the current frame only when the status overlay is hidden, a player is attached and the
     * camera status is normal.
     */
    fun checkStatusToShowMask() {
        if (mStatusLayout?.visibility == View.VISIBLE) return
        if (synoPlayer == null || !cameraStatus.isNormal()) return
        synoPlayer?.maskWithCurrentScreen(BlurEffect.STRONG)
    }

    @Deprecated("BeeCam always use 24 x 24 small progress bar")
    private fun updateLoadingIconSize() {
    }
}
