/*
 * Plays MJPEG recordings on a SynoPlayer by rebuilding the stream URL for each start or seek, and
 * keeps its own clock. parseUrl must run first: it reads the frame count, the start and stop times
 * in seconds and the event id from the URL query, and derives frames per second. play, seekTime
 * and pauseResume turn a time offset into a frame index, write it into framestart and hand the
 * player a new MjpegConfig. Elapsed time comes from wall-clock stamps set by startPlay and
 * pausePlay, not from the native player.
 */
package com.zalvono.svs.synoplayer;

import com.zalvono.svslib.core.util.LogUtility;

public class MjpegPlayerProcessor {
    private static final String TAG = MjpegPlayerProcessor.class.toString();

    private String mStrUrl;
    private String mStrCookie;
    private String mStrRecId;

    private SynoPlayer mSynoPlayer;
    private long mTotalFrameCount = 0;
    private double mFps;
    private long mStartTime;
    private long mStopTime;

    private long mFirstPlayTimeMs = 0;
    private long mPlayerTimeMs = 0;

    public final static String SZK_EVENT_ID = "eventId";
    public final static String SZK_STOP_TIME = "stopTime";
    public final static String SZK_START_TIME = "startTime";
    public final static String SZK_FRAME_COUNT = "frameCount";
    public final static String SZK_FRAME_START = "framestart";
    public final static String SZK_IS_MJPEG_PLAYER = "isMjpegPlayer";

    public MjpegPlayerProcessor(SynoPlayer player, String strCookie){
        mSynoPlayer = player;
        mStrCookie = strCookie;
    }

    public static boolean isMjpegPlayer(String strUrl){
        return getUrlQueryValue(strUrl, SZK_IS_MJPEG_PLAYER).equals("1");
    }

    public void play(long timeMs){
        playWithNewUrl(timeMs);
    }

    public void seekTime(long timeMs){
        playWithNewUrl(timeMs);
    }

    /**
     * While playing, adds the wall-clock time since startPlay to the offset stored at the last
     * start or pause; otherwise it returns that offset alone. For example, play(4000), then
     * startPlay, and 1500 ms later this returns 5500.
     */
    public long getPlayTimeMs(){

        SynoPlayer.PlayerStatus status = mSynoPlayer.getPlayerStatus();

        if(SynoPlayer.PlayerStatus.PLAY == status)
        {
            return System.currentTimeMillis() - mFirstPlayTimeMs + mPlayerTimeMs;
        }
        else
        {
            return mPlayerTimeMs;
        }
    }

    /**
     * mStartTime is in seconds, so a start of 1000 s plus a 5500 ms offset gives 1005500.
     */
    public long getRealPlayTimeMs(){
        return mStartTime * 1000 + getPlayTimeMs();
    }

    public void startPlay(){
        mFirstPlayTimeMs = System.currentTimeMillis();
    }

    /**
     * Folds the time since startPlay into the stored offset, so getPlayTimeMs carries on from the
     * same point after a pause.
     */
    public void pausePlay(){
        mPlayerTimeMs +=  System.currentTimeMillis() - mFirstPlayTimeMs;
    }

    public void pauseResume(){
        if(mSynoPlayer.isPause()){
            int playerTimeL = (int)mPlayerTimeMs;
            playWithNewUrl(playerTimeL);
        }
        else if(mSynoPlayer.isPlaying()){
            mSynoPlayer.stop();
        }
    }

    public boolean isSameRecId(String strUrl){
        return mStrRecId.equals(getUrlQueryValue(strUrl, SZK_EVENT_ID));
    }

    /**
     * A missing numeric key gives an empty string, and Long.valueOf then throws
     * NumberFormatException out of this method. It returns false for null or empty input, or
     * unless all values are positive and stop is after start. For example, 300 frames from 1000 to
     * 1030 gives mFps 10.
     */
    public boolean parseUrl(String strUrl){
        boolean bSuccess = false;

        if(strUrl != null && !strUrl.isEmpty()){
            mStrUrl = strUrl;
            mTotalFrameCount = Long.valueOf(getUrlQueryValue(mStrUrl, SZK_FRAME_COUNT));
            mStartTime = Long.valueOf(getUrlQueryValue(mStrUrl, SZK_START_TIME));
            mStopTime =Long.valueOf(getUrlQueryValue(mStrUrl, SZK_STOP_TIME));
            mStrRecId = getUrlQueryValue(mStrUrl, SZK_EVENT_ID);
            if(0 < mTotalFrameCount && 0 < mStartTime && 0 < mStopTime && mStopTime > mStartTime){
                mFps = (double)mTotalFrameCount / (mStopTime - mStartTime);
                bSuccess = true;
            }else{
                LogUtility.e(TAG, "ParseUrl failed, please check mjpeg url format.");
            }
        }

        return bSuccess;
    }

    public void free(){
        mSynoPlayer = null;
    }

    /**
     * A key with no value or an empty value leaves the URL unchanged, so framestart must already
     * be present for a seek to take effect.
     */
    private String replaceUrlQueryValue(String strUrl, String strKey, String strValue){
        String originalValue = getUrlQueryValue(strUrl, strKey);
        if(originalValue == null || originalValue.isEmpty()){
            return strUrl;
        }

        StringBuffer sb = new StringBuffer(strUrl);
        int keyStartPos = sb.indexOf(strKey);
        int valuePos1 = sb.indexOf("=", keyStartPos) + 1;
        int valuePos2 = sb.indexOf("&", keyStartPos);
        if(0 > valuePos2){
            // last parameter: its value runs to the end of the url
            valuePos2 = sb.length();
        }

        if(valuePos1 < valuePos2){
            return sb.replace(valuePos1, valuePos2, strValue).toString();
        }
        else{
            return strUrl;
        }
    }

    /**
     * Takes the text from the '=' after the key's first occurrence up to the next '&', or to the
     * end when none follows; it returns "" if the key is absent or the value is empty.
     */
    private static String getUrlQueryValue(String strUrl, String strKey){
        String value = "";
        int valuePos1, valuePos2;

        if(strUrl == null || strUrl.isEmpty() || !strUrl.contains(strKey)){
            return value;
        }

        int keyPos1 = strUrl.indexOf(strKey);

        valuePos1 = strUrl.indexOf("=", keyPos1) + 1;
        valuePos2 = strUrl.indexOf("&", keyPos1);

        if(0 > valuePos2 && strUrl.length() > valuePos1){
            return strUrl.substring(valuePos1);
        }else if(valuePos1 < valuePos2){
            value = strUrl.substring(valuePos1, valuePos2);
        }
        else{
            value = "";
        }

        return value;
    }

    /**
     * Uses mFps to get the frame, e.g. 4500 ms at 10 fps gives frame 45. It scales the URL's start
     * seconds to ms for the new config and resets the stored offset before replacing the media and
     * playing.
     */
    private void playWithNewUrl(long timeMs){
        int frameInd = (int)(mFps * timeMs / 1000.0);
        String strUrl = replaceUrlQueryValue(mStrUrl, SZK_FRAME_START, String.valueOf(frameInd));
        long startTimeMs = Long.parseLong(getUrlQueryValue(strUrl, SZK_START_TIME)) * 1000;

        mPlayerTimeMs = timeMs;

        mSynoPlayer.setMedia(new MjpegConfig(strUrl, mStrCookie, timeMs, startTimeMs));
        mSynoPlayer.play();
    }
}
