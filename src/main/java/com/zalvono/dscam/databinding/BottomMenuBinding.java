/*
 * Binds the bottom_menu layout: a CoordinatorLayout root holding a NestedScrollView and an
 * included container whose own children are bound by BottomMenuContainerContentBinding. bind finds
 * the scroll view, then the included view, and then binds that included view. A missing ID at
 * either level therefore ends in a NullPointerException naming it, and no binding is returned.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BottomMenuBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final NestedScrollView bottomMenuContainer;

    /**
     * Held as a sub-binding of the included container rather than as a raw View. Its root and
     * children are reached through this object.
     */
    @NonNull
    public final BottomMenuContainerContentBinding bottomMenuListContainer;

    private BottomMenuBinding(@NonNull CoordinatorLayout rootView,
            @NonNull NestedScrollView bottomMenuContainer,
            @NonNull BottomMenuContainerContentBinding bottomMenuListContainer) {
        this.rootView = rootView;
        this.bottomMenuContainer = bottomMenuContainer;
        this.bottomMenuListContainer = bottomMenuListContainer;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout parameters for the root but is not attached to here.
        // attachToParent set to true with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.bottom_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomMenuBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the ID that is reported.
        int id;
        // The first lookup that returns null breaks out with its ID still in id, so the later
        // lookups are skipped.
        missingId: {
            id = R.id.bottom_menu_container;
            NestedScrollView bottomMenuContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomMenuContainer == null) {
                break missingId;
            }

            id = R.id.bottom_menu_list_container;
            View bottomMenuListContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomMenuListContainer == null) {
                break missingId;
            }
            // Binding the included view checks its seven children and casts it to
            // BottomMenuContainerView. A problem there throws from inside this call, with that
            // class's own missing-ID message, before this binding is built.
            BottomMenuContainerContentBinding binding_bottomMenuListContainer = BottomMenuContainerContentBinding.bind(bottomMenuListContainer);

            // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
            return new BottomMenuBinding((CoordinatorLayout) rootView, bottomMenuContainer,
                    binding_bottomMenuListContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
