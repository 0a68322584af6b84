/*
 * Binds the display_field layout: a LinearLayout root holding a TextView and two plain Views named
 * as top and bottom shadows. bind looks up the bottom shadow, then the top shadow, then the text
 * view. The first one that is missing ends the search and is reported by resource name in a
 * NullPointerException.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class DisplayFieldBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as a plain View, so only View methods are available on it without a cast. The same
     * holds for textTopShadow.
     */
    @NonNull
    public final View textBottomShadow;

    @NonNull
    public final View textTopShadow;

    @NonNull
    public final TextView textView;

    private DisplayFieldBinding(@NonNull LinearLayout rootView, @NonNull View textBottomShadow,
            @NonNull View textTopShadow, @NonNull TextView textView) {
        this.rootView = rootView;
        this.textBottomShadow = textBottomShadow;
        this.textTopShadow = textTopShadow;
        this.textView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DisplayFieldBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DisplayFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent provides layout parameters for the root but is not attached to. A true
        // attachToParent requires a non-null parent for the step below.
        View root = inflater.inflate(R.layout.display_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DisplayFieldBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the ID that is reported.
        int id;
        // For example, a layout with both shadows but no text_view breaks with id at
        // R.id.text_view, and that ID is named in the exception.
        missingId: {
            id = R.id.text_bottom_shadow;
            View textBottomShadow = ViewBindings.findChildViewById(rootView, id);
            if (textBottomShadow == null) {
                break missingId;
            }

            id = R.id.text_top_shadow;
            View textTopShadow = ViewBindings.findChildViewById(rootView, id);
            if (textTopShadow == null) {
                break missingId;
            }

            id = R.id.text_view;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new DisplayFieldBinding((LinearLayout) rootView, textBottomShadow, textTopShadow, textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
