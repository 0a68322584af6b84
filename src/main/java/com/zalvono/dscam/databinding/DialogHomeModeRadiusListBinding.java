/*
 * Binds the dialog_home_mode_radius_list layout, whose root is a HomeModeRadiusListView that
 * contains the radius ListView. bind makes a single lookup, for radius_list, and either returns
 * the binding or throws a NullPointerException naming that ID. Both inflate overloads route
 * through bind.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.HomeModeRadiusListView;

public final class DialogHomeModeRadiusListBinding implements ViewBinding {
    /**
     * Typed as HomeModeRadiusListView, so getRoot returns it without callers needing a cast.
     */
    @NonNull
    private final HomeModeRadiusListView rootView;

    @NonNull
    public final ListView radiusList;

    private DialogHomeModeRadiusListBinding(@NonNull HomeModeRadiusListView rootView,
            @NonNull ListView radiusList) {
        this.rootView = rootView;
        this.radiusList = radiusList;
    }

    @Override
    @NonNull
    public HomeModeRadiusListView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogHomeModeRadiusListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogHomeModeRadiusListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent shapes the root's layout parameters but is not attached here. A true
        // attachToParent with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.dialog_home_mode_radius_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogHomeModeRadiusListBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the ID that is reported.
        int id;
        // With only one lookup, a break here always reports radius_list.
        missingId: {
            id = R.id.radius_list;
            ListView radiusList = ViewBindings.findChildViewById(rootView, id);
            if (radiusList == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a HomeModeRadiusListView.
            return new DialogHomeModeRadiusListBinding((HomeModeRadiusListView) rootView, radiusList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
