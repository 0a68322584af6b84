/*
 * Java side of one native player instance, identified by a handle that native code returns, where
 * 0 means no player. setMedia and setImp4Media create the native player and free any previous one
 * first; every other public call forwards the current handle to a matching native method. Native
 * callbacks go through eventListener and playerTimeMsChanged, which update the cached status,
 * flush the AAC decoder and notify the registered listeners. stopAndFree releases the native
 * player and aborts the decoder.
 */
package com.zalvono.svs.synoplayer;

import android.util.Size;
import android.view.Surface;

import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SynoPlayerWrapper {
    /**
     * Native player handle. The forwarding methods pass it as it stands, so after stopAndFree they
     * send 0.
     */
    private long mJNIHandler = NULL;
    /**
     * Last status reported through eventListener; decodeAudio reads it to skip audio while paused.
     */
    private SynoPlayer.PlayerStatus mPlayerStatus = SynoPlayer.PlayerStatus.NONE;
    private SynoPlayerWrapper.EventListener mEventListener;
    private NativeAACDecoder nativeAACDecoder = null;
    /**
     * A Vector, so adds and removes are synchronized; dispatch iterates a copy of it.
     */
    private Vector<Function1<Long,Unit>> mTimeChangedListeners = new Vector<Function1<Long, Unit>>();
    private MjpegPlayerProcessor mMjpegProcessor = null;

    public interface EventListener {
        void onEvent(int eventCode);
    }

    private static final long NULL = 0L;

    private static final String TAG = "SynoPlayerWrapper";

    private SynoPlayerWrapper() {
        mJNIHandler = 0L;
    }

    /**
     * Each call returns a separate wrapper with no media; a native player exists only after
     * setMedia or setImp4Media.
     */
    public static SynoPlayerWrapper getPlayer() {
        return new SynoPlayerWrapper();
    }

    /**
     * Process-wide native setup, which JavaNatives.init calls after loading the native libraries.
     */
    public static void init(String nativeLibDir) {
        initGlobal(nativeLibDir);
    }

    /**
     * Stops and frees any existing native player first, so one wrapper owns at most one handle.
     * Live view and recordings come from different native factories called with the same
     * arguments.
     */
    public void setMedia(boolean isLiveview, String streamUrl, String szkCookie, boolean isG726LE, String userAgent){
        if(mJNIHandler != 0){
            stopAndFree();
        }

        if(isLiveview){
            mJNIHandler = getLiveviewPlayerByUrl(streamUrl, szkCookie, isG726LE, userAgent);
        } else{
            mJNIHandler = getRecPlayerByUrl(streamUrl, szkCookie, isG726LE, userAgent);
        }
    }

    public void setImp4Media(String file) {
        if(mJNIHandler != 0){
            stopAndFree();
        }

        mJNIHandler = getSnapshotPlayerByUrl(file);
    }

    public boolean hasMedia() {
        return mJNIHandler != 0l;
    }

    public long getHandler() {
        return mJNIHandler;
    }

    public void setSurface(Surface surface) {
        setSurface(mJNIHandler, surface);
    }

    public void play() {
        doPlay(mJNIHandler);
    }

    public void play(long playTimeMs) {
        doPlayWithTime(mJNIHandler, (int)playTimeMs);
    }

    public void pauseResume() {
        doPauseResume(mJNIHandler);
    }

    /**
     * Aborts the decoder and clears the field before the native stop and free, so hasMedia reports
     * false and later forwarding calls get 0 instead of the released handle.
     */
    public void stopAndFree() {
        abortNativeAACDecoder();

        long handler = mJNIHandler;
        mJNIHandler = 0;
        doStop(handler);
        freePlayer(handler);
    }

    public boolean seekTime(long timeMs) {
        return seekTime(mJNIHandler, (int)timeMs);
    }

    public void setEventListener(SynoPlayerWrapper.EventListener listener) {
        mEventListener = listener;
    }

    /**
     * Null and already-registered listeners are ignored, so each listener is invoked once per time
     * update.
     */
    public void addTimeChangedListeners(Function1<Long,Unit> listener){
        if(listener != null && !mTimeChangedListeners.contains(listener)){
            mTimeChangedListeners.add(listener);
        }
    }

    public void removeTimeChangedListener(Function1<Long,Unit> listener){
        mTimeChangedListeners.remove(listener);
    }

    public void clearTimeChangedListeners(){
        mTimeChangedListeners.clear();
    }


    public void setDebugInfoEnabled(boolean enable) {
        setDebugInfoEnabled(mJNIHandler, enable);
    }

    public void setResolution(Size res) {
        setResolution(mJNIHandler, res.getWidth(), res.getHeight());
    }

    public int[] getResolution() {
        return getResolution(mJNIHandler);
    }

    public int getDemuxFps() {
        return getDemuxFps(mJNIHandler);
    }
    public int getBiteRate() {
        return getBitRate(mJNIHandler);
    }
    public int getDisplayFps() {
        return getDisplayFps(mJNIHandler);
    }
    public String getCodecName() {
        return getCodecName(mJNIHandler);
    }

    public void setFocus(boolean focus){
        setFocus(mJNIHandler, focus);
    }

    public void setAudioVolume(int vol) {
        setVolume(mJNIHandler, vol);
    }

    public void setRate(double vol) {
        setRate(mJNIHandler, vol);
    }

    public void setHWDecodeEnabled(boolean enabled) {
        setHWDecodeEnabled(mJNIHandler, enabled);
    }

    public void setMjpegProcessor(MjpegPlayerProcessor processor) { mMjpegProcessor = processor;}

    public boolean isVideoHWDecode() {
        return isVideoHWDecode(mJNIHandler);
    }

    public long getPlayTimeMs() {
        return getPlayTimeMs(mJNIHandler);
    }

    public byte[] getSnapshotImg() {
        return getSnapshotImg(mJNIHandler);
    }

    public void updateRecInfo(long startTimeMs, long stopTimeMs, long timeZoneOffsetMs) {
        updateRecInfo(mJNIHandler, startTimeMs, stopTimeMs, timeZoneOffsetMs);
    }

    public void updateWebSocketParam(int keyInd, String value) {
        updateWebSocketParam(mJNIHandler, keyInd, value);
    }

    public void setReverse(boolean en) {
        setReverse(mJNIHandler, en);
    }

    /**
     * Aborts any earlier decoder before building a new one. If initDecoder fails, the new decoder
     * is aborted at once and the field is left null.
     */
    private void createNativeAACDecoder(int aotType, int channels, byte buffer[], byte exInfo[]){
        abortNativeAACDecoder();
        nativeAACDecoder = new NativeAACDecoder(aotType, channels, buffer);
        if(!nativeAACDecoder.initDecoder(exInfo)){
            abortNativeAACDecoder();
        }
    }

    /**
     * Reads the field once into a local, because abortNativeAACDecoder can null it meanwhile. An
     * aborted decoder is dropped and its data discarded; nothing is decoded while paused.
     */
    private void decodeAudio(byte[] pcmBytes){
        NativeAACDecoder decoder = nativeAACDecoder;
        if(decoder != null && mPlayerStatus != SynoPlayer.PlayerStatus.PAUSE) {

            if(decoder.isAborted()) {
                nativeAACDecoder = null;
                return;
            }

            decoder.decode(pcmBytes);
        }
    }

    // called from jni thread
    private void eventListener(int what) {
        // Maps the raw event code to a status. Stop, pause, end of file and error each call flush
        // on the decoder, and the listener gets the raw code after that.
        mPlayerStatus = SynoPlayer.PlayerStatus.Companion.get(what);
        switch (mPlayerStatus) {
            case STOP:
            case PAUSE:
            case EOF:
            case ERROR: {
                NativeAACDecoder decoder = nativeAACDecoder;
                if(decoder != null) {
                    decoder.flush();
                }
            } break;
        }

        if (mEventListener != null) {
            mEventListener.onEvent(what);
        }
    }

    // called from jni thread
    private void playerTimeMsChanged(long timeMs) {
        // Iterates a snapshot, so a listener may add or remove listeners during dispatch. With an
        // MJPEG processor set, the native time is replaced by the processor's absolute time in ms.
        for (Function1<Long,Unit> function : new CopyOnWriteArrayList<>(mTimeChangedListeners)){
            if(function != null){
                if(mMjpegProcessor != null){
                    timeMs = mMjpegProcessor.getRealPlayTimeMs();
                }

                function.invoke(timeMs);
            }
        }
    }

    private native static void initGlobal(String nativeLibDir);
    private native long getLiveviewPlayerByUrl(String url, String cookie, boolean isG726LE, String userAgent);
    private native long getRecPlayerByUrl(String url, String cookie, boolean isG726LE, String userAgent);
    private native long getSnapshotPlayerByUrl(String url);

    private native void setSurface(long handler, Surface surface);
    private native int doPlay(long handler);
    private native int doPlayWithTime(long handler, int msec);
    private native int doPauseResume(long handler);
    private native int doStop(long handler);
    private native void freePlayer(long handler);
    private native boolean seekTime(long handler, int msec);
    private native void setResolution(long handler, int w, int h);
    private native int[] getResolution(long handler);
    private native int getDemuxFps(long handler);
    private native int getBitRate(long handler);
    private native int getDisplayFps(long handler);
    private native String getCodecName(long handler);
    private native void setVolume(long handler, int vol);
    private native void setDebugInfoEnabled(long handler, boolean enable);
    private native void setRate(long handler, double vol);
    private native void setHWDecodeEnabled(long handler, boolean enabled);
    private native boolean isVideoHWDecode(long handler);
    private native long getPlayTimeMs(long handler);
    private native byte[] getSnapshotImg(long handler);
    private native void updateRecInfo(long handler, long startTimeMs, long stopTimeMs, long timeZoneOffsetMs);
    private native void updateWebSocketParam(long handler, int keyInd, String value);
    private native void setReverse(long handler, boolean en);
    private native void setFocus(long handler, boolean focus);

    /**
     * Clears the field before calling abort, so decodeAudio, which reads the field once per call,
     * no longer picks up this decoder.
     */
    private void abortNativeAACDecoder() {
        if(nativeAACDecoder != null) {
            NativeAACDecoder decoder = nativeAACDecoder;
            nativeAACDecoder = null;
            decoder.abort();
        }
    }
}
