/*
 * Collects settings and the spinner and message views before any dialog exists. On the first
 * show() it builds an AlertDialog around them and applies the stored settings. Setters called
 * after that also reach the live dialog, except setIndeterminate and setMessage, which change the
 * views directly. Later show() calls reuse the same dialog.
 */
package com.zalvono.sylibx.switchaccount.core.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/**
 * A progress dialog (spinner and message), set up with chained calls and shown with show().
 */
public class CustomProgressDialog {
    private final Context context;
    /**
     * Created in the constructor, so the message and indeterminate setters work before show().
     */
    private final ProgressBar progressBar;
    private final TextView messageView;
    /**
     * Stored so that settings made before show() are applied when the dialog is built.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private DialogInterface.OnCancelListener onCancelListener;
    private Dialog dialog;

    public CustomProgressDialog(Context context) {
        this.context = context;
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
    }

    public CustomProgressDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
        return this;
    }

    public CustomProgressDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public CustomProgressDialog setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
        return this;
    }

    public CustomProgressDialog setMessage(@StringRes int message) {
        messageView.setText(message);
        return this;
    }

    public CustomProgressDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        onCancelListener = listener;
        if (dialog != null) dialog.setOnCancelListener(listener);
        return this;
    }

    /** The shown dialog; null before the first show(). */
    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog == null) {
            LinearLayout layout = new LinearLayout(context);
            // 24 dp converted to pixels; for example, a density of 2.0 gives 48 px on every side.
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.addView(progressBar);
            // Left padding only, leaving one padding width between the spinner and the text.
            messageView.setPadding(padding, 0, 0, 0);
            layout.addView(messageView);
            dialog = new AlertDialog.Builder(context).setView(layout).create();
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnCancelListener(onCancelListener);
        }
        // Reuses the built dialog, so the views are added to the layout only once.
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the first show().
        if (dialog != null) dialog.dismiss();
    }
}
