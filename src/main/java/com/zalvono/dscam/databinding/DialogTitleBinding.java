/*
 * Binds the dialog_title layout, whose whole content is one TextView used as the root, so bind
 * needs no child lookups and only checks and casts that root.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;

public final class DialogTitleBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private DialogTitleBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent shapes the TextView's layout parameters. Adding it to the parent happens
        // below only when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTitleBinding bind(@NonNull View rootView) {
        // With no children to look up, this is the only null guard. A null root fails here with
        // the message rootView rather than later.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is anything other than a TextView.
        return new DialogTitleBinding((TextView) rootView);
    }
}
