/*
 * Base configuration handed to the player: it holds the time range, codec types, user agent,
 * resolution, seek offset and reverse flag, and chooses which stream URL to use. Subclasses supply
 * a priority list of play modes and the URL for each, and getUrl picks the URL for the mode at the
 * current index. trySetNextPlayMode moves that index one step down the list to fall back, and
 * throws once the last entry is reached.
 */
package com.zalvono.svs.synoplayer;

import android.util.Size;

import com.zalvono.svslib.core.model.AbsCamModel;
import com.zalvono.svslib.core.util.LogUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class SynoPlayerConfig {
    public static final int MPM_NONE = -1;//NONE
    public static final int MPM_LIVEVIEW = 0;
    public static final int MPM_PLAYBACK = 1;

    public enum PlayMode {
        Multicast,
        WebSocket,
        WebApi,
        Cgi,
    };

    private Date mStartTime;
    private Date mStopTime;
    protected int mVideoType;
    protected int mAudioType;
    protected String mUserAgent;
    private Size mResolution = new Size(0, 0);
    protected long mSeekTimeMs;
    protected boolean mIsReverse = false;

    protected boolean mIsG726LE = false;

    private static final int DEFAULT_PLAY_MODE_INDEX = 0;

    /**
     * Position in getPlayModePriorityList: 0 is the preferred mode, and any other value marks
     * fallback.
     */
    private int mPlayModeIndex = DEFAULT_PLAY_MODE_INDEX;

    protected SynoPlayerConfig(Date startTime, Date stopTime, long seekTimeMs, int videoType, int audioType, String userAgent) {
        mStartTime = startTime;
        mStopTime = stopTime;
        mSeekTimeMs = seekTimeMs;
        mVideoType = videoType;
        mAudioType = audioType;
        mUserAgent = userAgent;
    }

    public boolean isUseWebSocket() {
        return getPlayMode().ordinal() == PlayMode.WebSocket.ordinal();
    }

    protected String getMulticastUrl() {
        return "";
    }

    protected String getWebSocketUrl() {
        return "";
    }

    protected String getWebApiUrl() {
        return "";
    }

    protected String getCgiUrl() {
        return "";
    }

    protected abstract void forceDisableWebSocketIfNeeded();

    public String getUrlByPlayMode(PlayMode pm) {
        switch (pm) {
            case Multicast:
                return getMulticastUrl();
            case WebSocket:
                return getWebSocketUrl();
            case WebApi:
                return getWebApiUrl();
            case Cgi:
                return getCgiUrl();
            default:
                LogUtility.e("SynoPlayerConfig", "Play mode not defined!!!");
                return "";
        }
    }

    protected List<AbsCamModel.PrivacyMaskRegion> getPrivacyMaskRegions() { return new ArrayList<>(); }

    public String getUrl() {
        String url = getUrlByPlayMode(getPlayMode());
        LogUtility.d("SynoPlayerConfig", "GetUrl: " + url);
        return url;
    }

    public abstract String getCookie();

    public abstract boolean isLiveView();

    public boolean isG726LE() {
        return mIsG726LE;
    }

    public void setIsG726LE(boolean isG726LEFmtType) {
        mIsG726LE = isG726LEFmtType;
    }

    public int getMode() {
        return isLiveView() ? MPM_LIVEVIEW : MPM_PLAYBACK;
    }

    public abstract List<PlayMode> getPlayModePriorityList();

    public Date getStartTime() {
        return mStartTime;
    }

    public Date getStopTime() {
        return mStopTime;
    }

    public void setResolution(Size res) {
        mResolution = res;
    }

    public Size getResolution() {
        return mResolution;
    }

    public void setSeekTimeMs(long time) {
        mSeekTimeMs = time < 0 ? 0 : time;
    }

    /**
     * setSeekTimeMs stores negatives as 0, and this getter clamps as well, which covers a negative
     * value passed through the constructor.
     */
    public long getSeekTimeMs() {
        return mSeekTimeMs < 0 ? 0 : mSeekTimeMs;
    }

    /**
     * Fetches the list again on every call. An empty list gives WebApi, and an index past the end
     * is clamped to the last entry, so index 3 on a two-mode list yields the second mode.
     */
    public PlayMode getPlayMode() {
        List<PlayMode> list = getPlayModePriorityList();
        if (list.isEmpty()) {
            return PlayMode.WebApi;
        }
        int maxI = list.size() - 1;
        if (mPlayModeIndex > maxI) {
            return list.get(list.size() - 1);
        } else {
            return list.get(mPlayModeIndex);
        }
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    protected boolean isFallbackMode(){
        return mPlayModeIndex != DEFAULT_PLAY_MODE_INDEX;
    }

    /**
     * Throws when the index already points at the last mode, so a one-mode list can never advance.
     */
    protected void trySetNextPlayMode() throws Exception {
        if (mPlayModeIndex >= getPlayModePriorityList().size() - 1) {
            throw new Exception("No more play modes to try");
        }
        mPlayModeIndex++;
    }

    public void setReverse(boolean v) {
        mIsReverse = v;
    }

    public boolean isReverse() {
        return mIsReverse;
    }

    /**
     * Compares only codec types and resolution; URLs, times, seek offset and play mode are
     * ignored, and a null argument counts as different.
     */
    public boolean isContentDifferent(SynoPlayerConfig config) {
        return config == null
                || mVideoType != config.mVideoType
                || mAudioType != config.mAudioType
                || mResolution.getWidth() != config.getResolution().getWidth()
                || mResolution.getHeight() != config.getResolution().getHeight();
    }
}
