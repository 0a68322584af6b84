/*
 * Player configuration for an MJPEG recording URL that is fetched over the web API only. It gives
 * the base class a start Date, no stop time, video type 1, audio type 0 and an empty user agent,
 * and reports mode MPM_NONE rather than live view or playback.
 */
package com.zalvono.svs.synoplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class MjpegConfig extends SynoPlayerConfig{

    private String mUrl;
    private String mCookie;

    MjpegConfig(String url, String cookie, long seekTimeMs, long startTimeMs){
        super(new Date(startTimeMs), null, seekTimeMs, 1, 0, "");
        mUrl = url;
        mCookie = cookie;
    }

    @Override
    public int getMode() {
        return MPM_NONE;
    }

    @Override
    public String getCookie() {
        return mCookie;
    }

    @Override
    public boolean isLiveView() {
        return false;
    }

    @Override
    protected String getWebApiUrl(){return mUrl;}

    @Override
    protected void forceDisableWebSocketIfNeeded() {
        //do nothing
    }

    /**
     * With one entry, getUrl always returns the stored URL and trySetNextPlayMode throws on its
     * first call.
     */
    @Override
    public List<PlayMode> getPlayModePriorityList() {
        ArrayList<PlayMode> playModeList = new ArrayList<>();
        playModeList.add(PlayMode.WebApi);
        return playModeList;
    }
}
