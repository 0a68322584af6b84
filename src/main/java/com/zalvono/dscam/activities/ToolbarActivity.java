/*
 * A deprecated base activity that applies the status bar visibility from SynoUtils when created.
 * On configuration changes for non-tablets, it shows the status bar in portrait and hides it in
 * landscape. It also turns the toolbar's home item into a back press.
 */
package com.zalvono.dscam.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.ui.utils.SVSUiUtils;

@Deprecated
public abstract class ToolbarActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SynoUtils.updateStatusBarVisibility(this);
    }

    public void setToolBar(final int resId) {
        setSupportActionBar((Toolbar) findViewById(resId));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showHideStatusBar(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item triggers a back press, but the return value still comes from super, so the
        // item is not reported as consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showHideStatusBar(Configuration newConfig) {
        boolean isTablet = SVSUiUtils.INSTANCE.isTablet();
        if (!isTablet) {
            // Orientations other than portrait and landscape leave the bar unchanged, and tablets
            // are never toggled by this method.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                SynoUtils.setStatusBarVisibility(this, true);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                SynoUtils.setStatusBarVisibility(this, false);
            }
        }
    }
}
