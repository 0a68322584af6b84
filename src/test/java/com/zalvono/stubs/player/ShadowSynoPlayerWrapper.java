/*
 * Robolectric shadow that swaps every native method of SynoPlayerWrapper for a call into
 * PlayerLib.INSTANCE, so a player can run end to end on the JVM. Each open call hands PlayerLib
 * the real wrapper and gets back a long handle, and every later method takes that handle and
 * forwards to the player it names. Lookups that find no player answer neutral values (a 0×0 size,
 * time 0, a null image) or do nothing, and never throw. Live and recorded URLs are rewritten to
 * plain http before opening, but snapshot URLs are not.
 */
package com.zalvono.stubs.player;

import android.view.Surface;
import com.zalvono.svs.synoplayer.SynoPlayerWrapper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Binds the native methods of SynoPlayerWrapper to the player library's stand-in (PlayerLib in
 * stubs/), as loading libplayerlib would. Registered for every test in robolectric.properties.
 */
@Implements(SynoPlayerWrapper.class)
public class ShadowSynoPlayerWrapper {
    /**
     * The shadowed wrapper itself, passed to PlayerLib with every open together with the URL.
     */
    @RealObject private SynoPlayerWrapper real;

    /**
     * Nothing is loaded natively, so global initialisation does nothing.
     */
    @Implementation protected static void initGlobal(String nativeLibDir) {}
    @Implementation protected long getLiveviewPlayerByUrl(String url, String cookie, boolean isG726LE, String userAgent) {
        // The last argument is true only here for the live view; recorded playback and snapshots
        // pass false, and isG726LE is dropped on every path.
        return PlayerLib.INSTANCE.open(real, plain(url), cookie, userAgent, true);
    }
    @Implementation protected long getRecPlayerByUrl(String url, String cookie, boolean isG726LE, String userAgent) {
        return PlayerLib.INSTANCE.open(real, plain(url), cookie, userAgent, false);
    }

    /**
     * The stand-in station speaks plain http on this machine (its relay record says so, and the app's
     * web API calls go there over http), while the player's URLs take https (and wss for the web
     * stream, which the stand-in answers over plain http too) from the sign-in.
     */
    private static String plain(String url) {
        return url == null ? null : url.replaceFirst("^(https|wss)://127\\.0\\.0\\.1:", "http://127.0.0.1:");
    }
    @Implementation protected long getSnapshotPlayerByUrl(String url) {
        // Snapshot URLs skip the rewrite and open with no cookie and no user agent.
        return PlayerLib.INSTANCE.open(real, url, null, null, false);
    }
    @Implementation protected void setSurface(long handler, Surface surface) {}
    /**
     * Plain play starts at offset 0, while doPlayWithTime passes its millisecond offset on
     * unchanged.
     */
    @Implementation protected int doPlay(long handler) { return PlayerLib.INSTANCE.play(handler, 0L); }
    @Implementation protected int doPlayWithTime(long handler, int msec) { return PlayerLib.INSTANCE.play(handler, msec); }
    @Implementation protected int doPauseResume(long handler) { return PlayerLib.INSTANCE.pauseResume(handler); }
    @Implementation protected int doStop(long handler) { return PlayerLib.INSTANCE.stop(handler); }
    @Implementation protected void freePlayer(long handler) { PlayerLib.INSTANCE.free(handler); }
    @Implementation protected boolean seekTime(long handler, int msec) { return PlayerLib.INSTANCE.seek(handler, msec); }
    /**
     * Returns {width, height} read from the player, or {0, 0} when the handle names no player.
     */
    @Implementation protected int[] getResolution(long handler) {
        PlayerLib.Player p = PlayerLib.INSTANCE.player(handler);
        return p == null ? new int[] {0, 0} : new int[] {p.getWidth(), p.getHeight()};
    }
    @Implementation protected long getPlayTimeMs(long handler) {
        PlayerLib.Player p = PlayerLib.INSTANCE.player(handler);
        return p == null ? 0L : p.getPlayTimeMs();
    }
    @Implementation protected byte[] getSnapshotImg(long handler) {
        PlayerLib.Player p = PlayerLib.INSTANCE.player(handler);
        return p == null ? null : p.getSnapshot();
    }
    @Implementation protected void setVolume(long handler, int vol) {
        PlayerLib.Player p = PlayerLib.INSTANCE.player(handler);
        if (p != null) p.setVolume(vol);
    }
    @Implementation protected void setRate(long handler, double rate) {
        PlayerLib.Player p = PlayerLib.INSTANCE.player(handler);
        if (p != null) p.setRate(rate);
    }
    @Implementation protected void setReverse(long handler, boolean en) {
        PlayerLib.Player p = PlayerLib.INSTANCE.player(handler);
        if (p != null) p.setReverse(en);
    }
    @Implementation protected void updateRecInfo(long handler, long startTimeMs, long stopTimeMs, long timeZoneOffsetMs) {
        // Only the start time reaches PlayerLib; the stop time and time-zone offset are ignored.
        PlayerLib.INSTANCE.updateRecInfo(handler, startTimeMs);
    }
    /**
     * These are fixed answers: every player reports an mjpeg codec that is not hardware-decoded.
     */
    @Implementation protected String getCodecName(long handler) { return "mjpeg"; }
    @Implementation protected boolean isVideoHWDecode(long handler) { return false; }
}
