/*
 * A non-cancelable dialog used as a mask while an operation runs. delayShow posts a show 200 ms
 * into the future on a Handler, and dismiss removes that pending post before closing. An operation
 * that ends within 200 ms therefore never shows the mask at all.
 */
package com.zalvono.dscam.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.zalvono.dscam.R;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslibx.log.SLog;

public class OperatingLoadingMask extends Dialog implements TagName {

    /**
     * Handler() with no argument binds to the looper of the constructing thread, so the mask must
     * be created on a thread that has a looper.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mRunnable = () -> {
        try {
            // show can throw, for example when the owner window is gone by the time the delayed
            // post runs; the error is logged instead of crashing.
            show();
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.UIComponent, "Show operating loading mask failed Exception", e);
        }
    };

    public OperatingLoadingMask(Context context, int theme) {
        super(context, theme);
    }

    public static OperatingLoadingMask createLoadingMask(Context context) {
        OperatingLoadingMask loadingMask = new OperatingLoadingMask(context, R.style.DScam_OperatingLoadingMask);
        loadingMask.setContentView(R.layout.operating_loading_mask);
        loadingMask.setCancelable(false);
        return loadingMask;
    }

    /**
     * Shows the mask after a 200ms delay; {@link #dismiss()} cancels a pending show.
     */
    public void delayShow() {
        mHandler.postDelayed(mRunnable, 200);
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mRunnable);
        super.dismiss();
    }

    @Override
    public void hide() {
        // hide does not remove the pending delayed show, so the mask can still appear after it;
        // only dismiss cancels it.
        SLog.INSTANCE.e(LogCategory.UIComponent, "Please call dismiss instead", null);
        super.hide();
    }
}
