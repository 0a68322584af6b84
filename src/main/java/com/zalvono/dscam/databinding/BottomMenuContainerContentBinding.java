/*
 * Gives typed access to the title bar, the close button and three content containers of the
 * bottom_menu_container_content layout, whose root is a BottomMenuContainerView. bind looks up
 * seven required children in a fixed order and builds the binding only when every one is found.
 * The order is title text, custom container, icon container, list container, negative button,
 * title container, title wrapper. The first lookup that returns null stops the search, and its ID
 * is turned into a resource name for the NullPointerException. BottomMenuBinding reaches this
 * class by calling bind on its included view rather than through inflate.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.BottomMenuContainerView;

public final class BottomMenuContainerContentBinding implements ViewBinding {
    @NonNull
    private final BottomMenuContainerView rootView;

    @NonNull
    public final TextView bottomMenuTitle;

    @NonNull
    public final FrameLayout layoutCustomContainer;

    @NonNull
    public final LinearLayout layoutIconContainer;

    @NonNull
    public final LinearLayout layoutListContainer;

    @NonNull
    public final ImageView negativeButton;

    @NonNull
    public final ConstraintLayout titleContainer;

    @NonNull
    public final LinearLayout titleWrapper;

    /**
     * Private, so instances come only from bind, which has already made sure that every reference
     * passed here is non-null.
     */
    private BottomMenuContainerContentBinding(@NonNull BottomMenuContainerView rootView,
            @NonNull TextView bottomMenuTitle, @NonNull FrameLayout layoutCustomContainer,
            @NonNull LinearLayout layoutIconContainer, @NonNull LinearLayout layoutListContainer,
            @NonNull ImageView negativeButton, @NonNull ConstraintLayout titleContainer,
            @NonNull LinearLayout titleWrapper) {
        this.rootView = rootView;
        this.bottomMenuTitle = bottomMenuTitle;
        this.layoutCustomContainer = layoutCustomContainer;
        this.layoutIconContainer = layoutIconContainer;
        this.layoutListContainer = layoutListContainer;
        this.negativeButton = negativeButton;
        this.titleContainer = titleContainer;
        this.titleWrapper = titleWrapper;
    }

    @Override
    @NonNull
    public BottomMenuContainerView getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomMenuContainerContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent-derived layout parameters and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomMenuContainerContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching the root, so attaching happens only in the step
        // below, and only when asked. That step needs a non-null parent.
        View root = inflater.inflate(R.layout.bottom_menu_container_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomMenuContainerContentBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the ID that is reported.
        int id;
        // If, say, layout_icon_container is absent, the break leaves id at
        // R.id.layout_icon_container and skips the remaining four lookups. That ID is the one
        // reported.
        missingId: {
            id = R.id.bottom_menu_title;
            TextView bottomMenuTitle = ViewBindings.findChildViewById(rootView, id);
            if (bottomMenuTitle == null) {
                break missingId;
            }

            id = R.id.layout_custom_container;
            FrameLayout layoutCustomContainer = ViewBindings.findChildViewById(rootView, id);
            if (layoutCustomContainer == null) {
                break missingId;
            }

            id = R.id.layout_icon_container;
            LinearLayout layoutIconContainer = ViewBindings.findChildViewById(rootView, id);
            if (layoutIconContainer == null) {
                break missingId;
            }

            id = R.id.layout_list_container;
            LinearLayout layoutListContainer = ViewBindings.findChildViewById(rootView, id);
            if (layoutListContainer == null) {
                break missingId;
            }

            id = R.id.negative_button;
            ImageView negativeButton = ViewBindings.findChildViewById(rootView, id);
            if (negativeButton == null) {
                break missingId;
            }

            id = R.id.title_container;
            ConstraintLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
            if (titleContainer == null) {
                break missingId;
            }

            id = R.id.title_wrapper;
            LinearLayout titleWrapper = ViewBindings.findChildViewById(rootView, id);
            if (titleWrapper == null) {
                break missingId;
            }

            // The cast runs only after all seven children are found, and it throws
            // ClassCastException if the layout's root is not a BottomMenuContainerView.
            return new BottomMenuContainerContentBinding((BottomMenuContainerView) rootView, bottomMenuTitle,
                    layoutCustomContainer, layoutIconContainer, layoutListContainer, negativeButton,
                    titleContainer, titleWrapper);
        }
        // getResourceName maps the numeric ID to its full resource name, so the message names the
        // view instead of showing a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
