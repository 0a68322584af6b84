/*
 * Shows live playback statistics (display and demux FPS, bit rate, video and display resolution,
 * codec with hardware or software decoding, and streaming type) for one player.
 * startUpdateVideoInfo registers a per-player time-changed callback, and each tick posts a refresh
 * to the view's UI thread. The callback is cached together with the player it was built for, so
 * stopUpdateVideoInfo can pass the same instance back to removeTimeChangedListener. The panel is
 * visible only while the player is playing and the camera advanced-info preference is on.
 */
package com.zalvono.dscam.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvono.dscam.R;
import com.zalvono.dscam.debug.DebugUtility;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.utils.PrefUtils;
import com.zalvono.svs.synoplayer.SynoPlayer;
import com.zalvono.svs.synoplayer.SynoPlayerConfig;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslibx.log.SLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PlayerDebugInfoView extends LinearLayout implements TagName {

    /**
     * Filled by initView from the inflated layout; they are null until onFinishInflate has run.
     */
    TextView mDisplayFpsText;
    TextView mDemuxFpsText;
    TextView mBitRateText;
    TextView mVideoResoText;
    TextView mDisplayResoText;
    TextView mCodecText;
    TextView mStreamingType;

    /**
     * The cached callback and the player it was created for; both are set and cleared together.
     */
    private Function1<Long, Unit> mTimeChangedListener = null;
    private SynoPlayer mSynoPlayer = null;
    private Handler mHandler;

    public PlayerDebugInfoView(Context context) {
        super(context);
    }

    public PlayerDebugInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerDebugInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initView(this);
    }

    /**
     * Runs from onFinishInflate, because the child views are only findable once inflation has
     * attached them.
     */
    private void initView(View view) {
        mDisplayFpsText = view.findViewById(R.id.display_fps_textview);
        mDemuxFpsText = view.findViewById(R.id.demux_fps_textview);
        mBitRateText = view.findViewById(R.id.bit_rate_text_view);
        mVideoResoText = view.findViewById(R.id.video_reso_textview);
        mDisplayResoText = view.findViewById(R.id.display_reso_textview);
        mCodecText = view.findViewById(R.id.codec_textview);
        mStreamingType = view.findViewById(R.id.streaming_type);
    }

    /**
     * Reads every statistic from the player on each call and rewrites all seven text rows, so
     * nothing is kept between ticks. A null player is logged and leaves the rows unchanged.
     */
    private void updateVideoInfo(SynoPlayer player) {
        if (player == null) {
            SLog.INSTANCE.e(LogCategory.SingleView, "Update video info, player is null.", null);
            return;
        }

        // A missing resolution is shown as "0x0" instead of failing.
        Size videoReso = player.getResolution();
        if (videoReso == null) {
            videoReso = new Size(0, 0);
        }

        mDisplayFpsText.setText(String.format("FPS: %d", player.getDisplayFps()));

        // Demux rates above 240 are shown as 1, so a reading of 300 displays "Demux FPS: 1".
        int demuxFps = player.getDemuxFps();
        if (demuxFps > 240) {
            demuxFps = 1;
        }
        mDemuxFpsText.setText(String.format("Demux FPS: %d", demuxFps));
        mBitRateText.setText(String.format("Bit Rate: %d Kbps", player.getBitRate()));
        mVideoResoText.setText(String.format("Video Reso: %dx%d",
                videoReso.getWidth(), videoReso.getHeight()));
        mDisplayResoText.setText(String.format("Display Reso: %dx%d",
                player.getWidth(), player.getHeight()));
        mCodecText.setText(
                String.format("Codec: %s (%s)",
                        player.getCodecName(),
                        player.isVideoHWDecode() ? "HW" : "SW")
        );
        // The base label comes from a package-level WebSocket check, not from this player;
        // "(Multicast)" is appended when the player's config URL contains "mobile.multicast",
        // giving for example "WebSocket(Multicast)".
        String streamingName = SVSPkgVersionUtils.INSTANCE.isAllowWebSocketStreaming() ? "WebSocket" : "Webapi";
        SynoPlayerConfig config = player.getConfig();
        if (config != null && config.getUrl().contains("mobile.multicast")) {
            streamingName += "(Multicast)";
        }
        mStreamingType.setText(String.format("Streaming type: %s", streamingName));
    }

    /**
     * Returns the cached callback when it was built for this same player, and otherwise builds a
     * new one and rebinds mSynoPlayer to the new player. Returning the same instance matters
     * because removeTimeChangedListener has to receive exactly the object that was added.
     */
    public Function1<Long, Unit> getTimeChangedListener(final SynoPlayer player) {
        if (mTimeChangedListener == null || mSynoPlayer != player) {
            mSynoPlayer = player;
            // The player may call this off the UI thread, so all view work is posted to the view;
            // Unit.INSTANCE satisfies the Kotlin function type.
            mTimeChangedListener = value -> {
                post(() -> {
                    // Drops posted work from a callback whose player has since been replaced or
                    // cleared by stop, so an outdated player cannot overwrite the panel.
                    if (mSynoPlayer != player) {
                        return;
                    }
                    // Demux FPS, display resolution, codec and streaming rows need the extra debug
                    // flag, while FPS, bit rate and video resolution show whenever the panel does.
                    if (player.isPlaying() && PrefUtils.isShowCameraAdvanceInfo()) {
                        boolean isShow = DebugUtility.isShowVideoDebugInfo();
                        mDemuxFpsText.setVisibility(isShow ? View.VISIBLE : View.GONE);
                        mDisplayResoText.setVisibility(isShow ? View.VISIBLE : View.GONE);
                        mCodecText.setVisibility(isShow ? View.VISIBLE : View.GONE);
                        mStreamingType.setVisibility(isShow ? View.VISIBLE : View.GONE);
                        updateVideoInfo(player);
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                });
                return Unit.INSTANCE;
            };
        }

        return mTimeChangedListener;
    }

    /**
     * Hides the panel at once if the player is idle; otherwise it stays as it is until the first
     * tick decides its visibility.
     */
    public void startUpdateVideoInfo(SynoPlayer player) {
        if (!player.isPlaying()) {
            setVisibility(View.GONE);
        }
        player.addTimeChangedListener(getTimeChangedListener(player));
    }

    /**
     * Does nothing if no player is bound.
     */
    public void stopUpdateVideoInfo() {
        if (mSynoPlayer == null) {
            return;
        }

        setVisibility(GONE);
        // Must run before the fields are cleared: with mSynoPlayer still set,
        // getTimeChangedListener returns the cached instance that was registered. Calling it after
        // clearing would build a new callback that was never added.
        mSynoPlayer.removeTimeChangedListener(getTimeChangedListener(mSynoPlayer));
        mTimeChangedListener = null;
        mSynoPlayer = null;
    }
}
