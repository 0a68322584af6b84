/*
 * A grid whose column count follows the device class and the orientation: phones get one or two
 * columns and tablets get two or three, with portrait always getting the smaller number. init
 * creates the GridLayoutManager with that count. On rotation the span count is recomputed and the
 * adapter is told to rebind.
 */
package com.zalvono.dscam.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalvono.svslib.ui.utils.SVSUiUtils;

public class CameraGridView extends SwipeListView {
    private int mColumn = 1;

    public CameraGridView(Context context) {
        super(context);
        this.setHasFixedSize(true);
    }

    public CameraGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setHasFixedSize(true);
    }

    @Override
    protected void init() {
        updateColumnNumber();
        setLayoutManager(new GridLayoutManager(getContext(), mColumn));
    }

    /**
     * Reads the orientation from the current resources rather than from any passed-in value; for
     * example, a tablet in landscape gives 3.
     */
    private void updateColumnNumber() {
        boolean isTablet = SVSUiUtils.INSTANCE.isTablet();
        boolean isPortrait = Configuration.ORIENTATION_PORTRAIT == this.getResources().getConfiguration().orientation;
        if (isTablet) {
            mColumn = isPortrait ? 2 : 3;
        } else {
            mColumn = isPortrait ? 1 : 2;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values, such as undefined, leave the span count unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateLayoutColumn();
        }
    }

    /**
     * Can be called before a layout manager exists, in which case it only updates mColumn. The
     * cast assumes a GridLayoutManager, and notifyDataSetChanged forces items to be bound again at
     * the new span width.
     */
    public void updateLayoutColumn() {
        updateColumnNumber();
        if (getLayoutManager() != null) {
            ((GridLayoutManager) getLayoutManager()).setSpanCount(mColumn);
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }
}
