/*
 * Drives the on-screen overlay for the floating video player by extending PlayerOSD with back,
 * previous/next, settings, stream-quality and mic controls. Call init with the NewFloatingPlayer
 * before anything else, because almost every method reads that lateinit field. updateStyle is the
 * central refresh: toggleShow and performTimelineClick call it, and it recomputes the recording
 * badge, previous/next, settings, stream and mic controls and the PTZ panel. Showing and fading
 * are mirrored onto the player's PTZ panel and control panel so the overlays move together. Stream
 * quality is stored per camera in CameraSharedPreference as a CamProfile ordinal.
 */
package com.zalvono.dscam.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.ui.floatingplayer.StreamPopupMenu
import com.zalvono.bee.cam.ui.settings.CamSettingsActivity
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerRecPageListAdapter
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.preferences.CameraSharedPreference
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.views.NewFloatingPlayer
import com.zalvono.dscam.views.PlayerControlPanel
import com.zalvono.svs.synoplayer.SynoPlayer.PlayerStatus
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.define.CamDefine.CamProfile
import com.zalvono.svslib.core.define.RecDefine
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.svslibx.log.SLog

class FloatingPlayerOSD @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : PlayerOSD(context, attrs, defStyle) {
  /**
   * Assigned only in init; reading it earlier throws UninitializedPropertyAccessException, so init
   * must come first.
   */
  private lateinit var floatingPlayer: NewFloatingPlayer

  /**
   * Registers the live-view listener first, then initialises the PTZ panel against the same player
   * instance.
   */
  fun init(player: NewFloatingPlayer) {
    floatingPlayer = player
    initStreamButton()
    floatingPlayer.ptzPanel.init(floatingPlayer)
  }

  override fun initOnClickEvent() {
    super.initOnClickEvent()
    binding.floatingPlayerOsdBack.setOnClickListener { performBackClick() }
    binding.floatingPlayerOsdPlayNext.setOnClickListener { performPlayNextClick() }
    binding.floatingPlayerOsdPlayPrevious.setOnClickListener { performPlayPreviousClick() }
    binding.floatingPlayerOsdSetting.setOnClickListener { performSettingClick() }
    binding.floatingPlayerOsdStream.setOnClickListener { performStreamClick() }
  }

  private fun initStreamButton() {
    // The listener ignores its Boolean and recomputes the stream button from the player's current
    // state.
    floatingPlayer.timelinePlayerManager.setOnLiveViewChangedListener { isLiveView: Boolean -> updateStreamButton() }
  }

  override fun toggleShow(fast: Boolean) {
    // visibility == GONE means the overlay is hidden now, so this tap is about to show it; both
    // panels receive that same show flag. The PTZ panel is skipped while isTouchOnPanel is true.
    if(PrefUtils.isPTZEnabled()) {
      if(!floatingPlayer.ptzPanel.isTouchOnPanel) {
        floatingPlayer.ptzPanel.show(visibility == GONE, true)
      }
    }

    // visibility is read here, before super.toggleShow(fast) is called, so the flags reflect the
    // state before the toggle.
    floatingPlayer.playerControlPanel.shouldShowInLandscape = visibility == GONE
    floatingPlayer.playerControlPanel.toggleShow(visibility == GONE)
    updateStyle()
    super.toggleShow(fast)
  }

  override fun updateStyle() {
    super.updateStyle()
    updateRecordingButton()
    updatePlayPrevNextButton()
    updateSettingsButton()
    updateStreamButton()
    updateMicIcon()
    floatingPlayer.updatePtzPanel()
  }

  fun updateMicVisibility() {
    binding.floatingPlayerOsdMic.visibility = if (floatingPlayer.isStartTwoWayAudio()) View.VISIBLE else View.GONE
  }

  /**
   * Fading the OSD also fades the PTZ panel and control panel, keeping all three in step.
   */
  override fun fadeout() {
    super.fadeout()
    floatingPlayer.ptzPanel.fadeout()
    floatingPlayer.playerControlPanel.fadeout()
  }

  override fun performFullScreenClick() {
    super.performFullScreenClick()
    floatingPlayer.toggleFullscreenMode()
  }

  /**
   * A title tap is routed to the back button, which closes the floating player.
   */
  override fun performTitleClick() {
    super.performTitleClick()
    binding.floatingPlayerOsdBack.performClick()
  }

  /**
   * Toggles instant search. Enabling shows the tutorial while it is still needed, otherwise the
   * type chooser, and then fades the overlay. Disabling only resets the controller and leaves the
   * overlay as it is.
   */
  private fun performInstantSearchClick() {
    if (floatingPlayer.instantSearchController.isInstantSearchEnabled) {
      // action: disable InstantSearch
      floatingPlayer.instantSearchController.reset()
    } else {
        // action: enable InstantSearch, show the tutorial
        if (PrefUtils.needShowInstantSearchTutorial()) {
            floatingPlayer.instantSearchController.showInstantSearchTutorial(true)
        }
        // show the instant search mode dialog
        else {
            floatingPlayer.instantSearchController.chooseInstantSearchType(true)
        }
        fadeout()
    }
  }

  override fun performPlayPauseClick() {
    super.performPlayPauseClick()
    // The status is read after super.performPlayPauseClick(). PLAY means this tap pauses, so
    // fade-outs are cancelled to keep controls visible. PAUSE resumes and fades. EOF or STOP
    // restarts through playWithRec. Any other status does nothing.
    when (floatingPlayer.timelinePlayerManager.playerStatus) {
      PlayerStatus.PLAY -> {
        floatingPlayer.playPause()
        cancelFadeout()
        floatingPlayer.playerControlPanel.cancelFadeout()
      }
      PlayerStatus.PAUSE -> {
        floatingPlayer.playPause()
        fadeout()
      }
      PlayerStatus.EOF, PlayerStatus.STOP -> floatingPlayer.playWithRec()
      else -> {}
    }
  }

  fun performTimelineClick() {
    SLog.i(LogCategory.SingleView, "Timeline clicked")
    // Flips the stored preference, then reads it back so the panel's visibility matches what was
    // saved.
    PrefUtils.setPlayerControlPanelEnabled(!PrefUtils.isPlayerControlPanelEnabled())
    val playerControlPanel = floatingPlayer.findViewById<PlayerControlPanel>(R.id.player_control_panel)
    playerControlPanel.show(PrefUtils.isPlayerControlPanelEnabled(), true)
    updateStyle()
    fadeout()
  }

  private fun performBackClick() {
    SLog.i(LogCategory.SingleView, "Back clicked")
    floatingPlayer.close()
  }

  private fun performPlayNextClick() {
    SLog.i(LogCategory.SingleView, "PlayNext clicked")
    // Both buttons are disabled before moving, so repeated taps cannot queue moves.
    // updatePlayPrevNextButton re-enables them through setPrevNextBtnEnabled(true) on the next
    // updateStyle.
    setPrevNextBtnEnabled(false)
    floatingPlayer.playNext()
    dismiss()
  }

  private fun performPlayPreviousClick() {
    SLog.i(LogCategory.SingleView, "PlayPrevious clicked")
    setPrevNextBtnEnabled(false)
    floatingPlayer.playPrevious()
    dismiss()
  }

  private fun performSettingClick() {
    // Nothing happens when there is no camera model or when the context is not an Activity.
    val camModel = floatingPlayer.camModelCompact
    camModel?.let {
      (context as? Activity)?.apply {
        startActivity(CamSettingsActivity.createIntent(this, it.id, BCPrivilegeManager.userPrivilege.isAdmin))
      }
    }
  }

  private fun performStreamClick() {
    val camModel = floatingPlayer.camModelCompact ?: return
    // The stored int indexes CamProfile.entries directly, so a value outside its range throws
    // IndexOutOfBoundsException.
    val profileType = CamDefine.CamProfile.entries[CameraSharedPreference.getInstance().getCameraProfileSetting(camModel.id)]
    val highProfileDesc = getProfileDescription(CamDefine.CamProfile.CAM_PROFILE_TYPE_HIGH.ordinal, camModel)
    val medianProfileDesc = getProfileDescription(CamDefine.CamProfile.CAM_PROFILE_TYPE_MEDIAN.ordinal, camModel)

    // Only a profile different from the current one is saved and playback restarted with
    // playWithCam. The icon is refreshed in either case.
    val popupMenu = StreamPopupMenu(context, binding.floatingPlayerOsdStream, profileType, highProfileDesc, medianProfileDesc) { quality: CamProfile ->
      if(profileType != quality) {
        CameraSharedPreference.getInstance().setCameraProfileSetting(camModel.id, quality.ordinal)
        FloatingPlayerManager.floatingPlayer?.playWithCam()
      }

      setOSDStream(quality === CamProfile.CAM_PROFILE_TYPE_HIGH)
    }

    popupMenu.show()
  }

  private fun getProfileDescription(profileType: Int, camModel: CamModel): String {
    val profile = camModel.getStreamInfo(profileType)
    // For example, fps 30 and resolution 1920x1080 give "<profile name> (30 <fps label> @
    // 1920x1080)".
    return String.format("%s (%s %s @ %s)", getProfileName(profileType), profile.fps, context.getString(R.string.fps), profile.resolution)
  }

  private fun getProfileName(profileType: Int): String {
      // Profiles other than high and median get an empty name.
      return when (CamProfile.entries[profileType]) {
          CamProfile.CAM_PROFILE_TYPE_HIGH -> context.getString(R.string.profile_high_quality)
          CamProfile.CAM_PROFILE_TYPE_MEDIAN -> context.getString(R.string.profile_balanced)
          else -> ""
      }
  }

  override fun updatePlayerMute(isMute: Boolean, saveToPref: Boolean) {
    super.updatePlayerMute(isMute, saveToPref)
    floatingPlayer.updateAudioFocus(isMute)
  }

  /**
   * Next is enabled only when isEnable is true and the current recording is not last. Previous is
   * enabled only when isEnable is true and it is not first.
   */
  fun setPrevNextBtnEnabled(isEnable: Boolean) {
    val adapter = floatingPlayer.infoListAdapter as? FloatingPlayerRecPageListAdapter

    if (adapter != null && adapter.getItemCount() != 0) {
      val dataList = adapter.listModel
      val fromPosition = dataList.indexOf(floatingPlayer.recModel)

      // Positions at or before headerCount count as first. With headerCount 1 and five entries,
      // position 1 disables previous and position 4 disables next. indexOf returns -1 when the
      // recording is absent, which counts as first.
      val isFirst = fromPosition <= adapter.headerCount
      val isLast = fromPosition == adapter.listModel.size - 1

      SVSUiUtils.setViewEnabled(binding.floatingPlayerOsdPlayNext, isEnable && !isLast)
      SVSUiUtils.setViewEnabled(binding.floatingPlayerOsdPlayPrevious, isEnable && !isFirst)
      return
    }

    // With no rec-page adapter or an empty list, both buttons are disabled whatever isEnable says.
    SVSUiUtils.setViewEnabled(binding.floatingPlayerOsdPlayNext, false)
    SVSUiUtils.setViewEnabled(binding.floatingPlayerOsdPlayPrevious, false)
  }

  private fun updateRecordingButton() {
    // With a camera, the badge shows only in live view while that camera records. The recModel
    // status is consulted only when camModelCompact is null. If both are null, the result is null
    // and the badge is hidden.
    val visible = floatingPlayer.let { player ->
      player.camModelCompact?.let { camModel ->
        player.timelinePlayerManager.isLiveView && camModel.isRecording()
      } ?: player.recModel?.let { recModel ->
        recModel.status == RecDefine.RecStatus.RECORDING.ordinal
      }
    }
    binding.floatingPlayerOsdRecording.visibility = if (visible == true) View.VISIBLE else View.GONE
  }

  private fun updateMicIcon() {
    // Without a camera, the mic visibility is left unchanged rather than hidden.
    if (floatingPlayer.camModelCompact == null) return
    binding.floatingPlayerOsdMic.visibility = if (floatingPlayer.isStartTwoWayAudio()) View.VISIBLE else View.GONE
  }

  override fun updatePlayPauseButton() {
    when (floatingPlayer.timelinePlayerManager.playerStatus) {
      // Play/pause is usable for PLAY, PAUSE and EOF. Otherwise it turns INVISIBLE, keeping its
      // layout space, and the related controls are disabled; isClickable stays true in both
      // branches.
      PlayerStatus.PLAY, PlayerStatus.PAUSE, PlayerStatus.EOF -> {
        binding.playerOsdPlaypause.run {
          visibility = View.VISIBLE
          isClickable = true
        }
        SVSUiUtils.setViewEnabled(floatingPlayer.findViewById(R.id.floating_player_sliding_panel_playpause), true)
        floatingPlayer.playerControlPanel.setPlayPauseEnabled(true)
      }
      else -> {
        binding.playerOsdPlaypause.run {
          visibility = View.INVISIBLE
          isClickable = true
        }
        SVSUiUtils.setViewEnabled(floatingPlayer.findViewById(R.id.floating_player_sliding_panel_playpause), false)
        floatingPlayer.playerControlPanel.setPlayPauseEnabled(false)
      }
    }
    setPlayPauseImg(floatingPlayer.timelinePlayerManager.playerStatus)
  }

  override val isFullscreen: Boolean
    get() = floatingPlayer.isFullscreen

  private fun updatePlayPrevNextButton() {
    // Previous/next appear only in recording mode. Their enabled state is recomputed only for the
    // rec-page adapter.
    binding.floatingPlayerOsdPlayPrevious.setVisibility(if (floatingPlayer.isRecMode) VISIBLE else GONE)
    binding.floatingPlayerOsdPlayNext.setVisibility(if (floatingPlayer.isRecMode) VISIBLE else GONE)
    if (floatingPlayer.infoListAdapter is FloatingPlayerRecPageListAdapter) {
      setPrevNextBtnEnabled(true)
    }
  }

  private fun updateStreamButton() {
    // Shown only in live view outside notification mode. The icon is still updated while hidden
    // whenever a camera model exists.
    val isVisible = floatingPlayer.isLiveView && !floatingPlayer.isNotificationMode
    binding.floatingPlayerOsdStream.setVisibility(if (isVisible) VISIBLE else GONE)
    // get the data of the quality setting and update button icon
    val camModel = floatingPlayer.camModelCompact ?: return
    val profileType = CamProfile.entries[CameraSharedPreference.getInstance().getCameraProfileSetting(camModel.id)]
    setOSDStream(profileType === CamProfile.CAM_PROFILE_TYPE_HIGH)
  }

  private fun updateSettingsButton() {
    binding.floatingPlayerOsdSetting.visibility = if (floatingPlayer.isNotificationMode) GONE else VISIBLE
  }

  fun enableSettingsButton(enable: Boolean) {
    binding.floatingPlayerOsdSetting.isEnabled = enable
  }

  override fun updateFullscreenButton() {
    // The fullscreen button appears only in portrait and outside notification mode.
    val isVisibility = SVSUtils.isPortrait() && !floatingPlayer.isNotificationMode
    binding.playerOsdFullscreen.visibility = if (isVisibility) VISIBLE else GONE
  }

  override var isLoading: Boolean = false
    set(value) {
      // The setter stores the flag and shows the player's progress bar while it is true.
      field = value
      val progressBar = floatingPlayer.findViewById<View>(R.id.progress_bar)
      progressBar.visibility = if (value) VISIBLE else GONE
    }

  private fun setPlayPauseImg(status: PlayerStatus) {
    val playPauseBottom = floatingPlayer.findViewById<ImageView>(R.id.floating_player_sliding_panel_playpause_img)
    if (playPauseBottom != null) {
      // Statuses other than PLAY, PAUSE and EOF, such as STOP, get the pause icon here, but
      // resource 0 on the OSD image below, which leaves that image without a drawable.
      val imgRes = when(status) {
        PlayerStatus.PLAY -> R.drawable.bc_ic_player_pause
        PlayerStatus.PAUSE -> R.drawable.bc_ic_player_play
        PlayerStatus.EOF -> R.drawable.bc_ic_player_replay
        else -> {
          R.drawable.bc_ic_player_pause
        }
      }

      playPauseBottom.setImageResource(imgRes)
    }
    val playPauseTime = floatingPlayer.findViewById<ImageView>(R.id.player_osd_playpause_img)
    val resId = when (status) {
      PlayerStatus.PLAY -> R.drawable.bc_ic_player_pause
      PlayerStatus.PAUSE -> R.drawable.bc_ic_player_play
      PlayerStatus.EOF -> R.drawable.bc_ic_player_replay
      else -> 0
    }
    playPauseTime.setImageResource(resId)

    // 設定 PlayerControlPanel 的按鈕顯示 play/pause
    floatingPlayer.playerControlPanel.setPlayPauseImg(status != PlayerStatus.PAUSE)
  }
}
