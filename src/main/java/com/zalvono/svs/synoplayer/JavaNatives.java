/*
 * Loads the app's native libraries and then runs the native player's global setup. init loads the
 * names from two string-array resources in order, then one library by bare name. Only after that
 * does it pass the app's native library directory to SynoPlayerWrapper.init, whose native method
 * needs those libraries loaded. A library that fails to load is logged and skipped, so init goes
 * on with the rest instead of throwing.
 */
package com.zalvono.svs.synoplayer;

import android.content.Context;

import com.zalvono.svslib.core.util.LogUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class JavaNatives {
    private static final String TAG = JavaNatives.class.getSimpleName();

    public static void init(Context context, String dataDir) {
        load(context, R.array.qt_libs);
        load(context, R.array.bundled_libs);
        load("playerlib");

        SynoPlayerWrapper.init(context.getApplicationInfo().nativeLibraryDir);
    }

    private static void copyFile(String src, String dest) throws IOException {
        File oldLocation = new File(src);
        File newLocation = new File(dest);
        if (!newLocation.exists()) {
            newLocation.createNewFile();
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(oldLocation).getChannel();
            outChannel = new FileOutputStream(newLocation).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (Exception tr) {
                tr.printStackTrace();
            }
        }
    }

    /**
     * Turns each resource entry into the bare name System.loadLibrary expects: it keeps the text
     * after the last slash, then drops a leading "lib" and a trailing ".so", so "libs/libfoo.so"
     * becomes "foo". Any Throwable, UnsatisfiedLinkError included, is caught per entry, so the
     * remaining entries are still tried.
     */
    static void load(Context context,int arrayId) {
        for (String lib : context.getResources().getStringArray(arrayId)) {
            if (lib.indexOf('/') > -1)
                lib = lib.substring(lib.lastIndexOf('/') + 1);
            if (lib.indexOf("lib") == 0)
                lib = lib.substring(3);
            if (lib.endsWith(".so"))
                lib = lib.substring(0, lib.length() - 3);

            LogUtility.d(TAG, "loading " + lib);
            try {
                System.loadLibrary(lib);
                LogUtility.d(TAG, "Successfully loaded " + lib);
            } catch (Throwable e) {
                LogUtility.d(TAG, "failed to load " + lib + " " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads one library given by bare name and, like the array form, logs any failure instead of
     * passing it up.
     */
    static void load(String lib) {
        LogUtility.d(TAG, "loading " + lib);
        try {
            System.loadLibrary(lib);
            LogUtility.d(TAG, "Successfully loaded " + lib);
        } catch (Throwable e) {
            LogUtility.d(TAG, "failed to load " + lib + " " + e);
            e.printStackTrace();
        }
    }
}
