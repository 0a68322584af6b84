/*
 * Binds the dialog_enter_otp layout, giving direct references to its code entry field, the trust
 * checkbox and the row that holds it, under a LinearLayout root. inflate builds the tree and hands
 * the root to bind. bind looks up otp, trust_check and trust_layout in that order and throws a
 * NullPointerException naming the first that is missing.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class DialogEnterOtpBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText otp;

    @NonNull
    public final CheckBox trustCheck;

    @NonNull
    public final LinearLayout trustLayout;

    private DialogEnterOtpBinding(@NonNull LinearLayout rootView, @NonNull EditText otp,
            @NonNull CheckBox trustCheck, @NonNull LinearLayout trustLayout) {
        this.rootView = rootView;
        this.otp = otp;
        this.trustCheck = trustCheck;
        this.trustLayout = trustLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogEnterOtpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogEnterOtpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only provides layout parameters at this point. The root is added to it below
        // only when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_enter_otp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogEnterOtpBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the ID that is reported.
        int id;
        // If otp is found but trust_check is not, the break leaves id at R.id.trust_check, so that
        // ID is reported and trust_layout is never searched for.
        missingId: {
            id = R.id.otp;
            EditText otp = ViewBindings.findChildViewById(rootView, id);
            if (otp == null) {
                break missingId;
            }

            id = R.id.trust_check;
            CheckBox trustCheck = ViewBindings.findChildViewById(rootView, id);
            if (trustCheck == null) {
                break missingId;
            }

            id = R.id.trust_layout;
            LinearLayout trustLayout = ViewBindings.findChildViewById(rootView, id);
            if (trustLayout == null) {
                break missingId;
            }

            // The cast runs only after all three children are found, and it throws
            // ClassCastException if the root is not a LinearLayout.
            return new DialogEnterOtpBinding((LinearLayout) rootView, otp, trustCheck, trustLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
