/*
 * Base activity that builds one loading dialog in onCreate, which is indeterminate and cannot be
 * cancelled, and lets subclasses show or dismiss it. It also offers null-guarded toggles for the
 * support action bar's title and up button.
 */
package com.zalvono.dscam.activities;

import android.app.Dialog;
import android.os.Bundle;

import com.zalvono.dscam.R;
import com.zalvono.svslib.ui.component.activity.ActivityWithLifecycleLog;
import com.zalvono.sylibx.switchaccount.core.ui.widget.CustomProgressDialog;

@Deprecated
public abstract class BasicActivity extends ActivityWithLifecycleLog {

    /**
     * Created in onCreate, so show and dismiss calls must come after it.
     */
    private CustomProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProgressDialog = new CustomProgressDialog(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setIndeterminate(true)
                .setMessage(R.string.loading);
    }

    public void setDisplayShowTitleEnabled(boolean blEnabled){
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(blEnabled);
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean blEnabled){
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(blEnabled);
        }
    }

    /**
     * Skipped while the activity is finishing, so no dialog is shown on a closing window.
     */
    public void showProgressDialog() {
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialogIfNeed() {
        Dialog dialog = mProgressDialog.getDialog();
        // Dismiss only when the dialog exists and is showing.
        if (dialog != null && dialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
