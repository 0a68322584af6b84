package com.zalvono.sylib.libfindhost.core.util;

import com.zalvono.stubs.findhost.FindHostLib;
import com.zalvono.sylib.libfindhost.core.data.model.FHostNetIF;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Binds the native methods of FindHostTask to the find-host library's stand-in (FindHostLib in
 * stubs/), as loading libfindhost would; its static block (System.loadLibrary) is skipped. In the
 * task's package because the listener type is package-private. Registered for every test in
 * robolectric.properties.
 */
@Implements(FindHostTask.class)
public class ShadowFindHostTask {
    @Implementation protected static void __staticInitializer__() {}
    @Implementation protected void cancel() { FindHostLib.INSTANCE.cancel(); }
    @Implementation protected void doUdpFindHost(FHostNetIF[] allNetIf, int port, FindHostTask.OnNasFoundListener listener) {
        FindHostLib.INSTANCE.doUdpFindHost(allNetIf, port, listener);
    }
}
