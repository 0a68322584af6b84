/*
 * Binds the dialog_notification_mute_duration_list layout, whose root is a
 * NotificationMuteDurationListView that wraps a single ListView of durations. inflate builds the
 * tree and calls bind. bind performs one ID lookup and either returns the binding or throws a
 * NullPointerException naming mute_duration_list.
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
import com.zalvono.dscam.views.NotificationMuteDurationListView;

public final class DialogNotificationMuteDurationListBinding implements ViewBinding {
    /**
     * Declared with its concrete view type, so getRoot hands it back without a cast.
     */
    @NonNull
    private final NotificationMuteDurationListView rootView;

    @NonNull
    public final ListView muteDurationList;

    private DialogNotificationMuteDurationListBinding(@NonNull NotificationMuteDurationListView rootView,
            @NonNull ListView muteDurationList) {
        this.rootView = rootView;
        this.muteDurationList = muteDurationList;
    }

    @Override
    @NonNull
    public NotificationMuteDurationListView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogNotificationMuteDurationListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNotificationMuteDurationListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent shapes the root's layout parameters, while attaching is left to the explicit
        // step below. That step needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_notification_mute_duration_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNotificationMuteDurationListBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the ID that is reported.
        int id;
        // There is one lookup, so a break always reports R.id.mute_duration_list.
        missingId: {
            id = R.id.mute_duration_list;
            ListView muteDurationList = ViewBindings.findChildViewById(rootView, id);
            if (muteDurationList == null) {
                break missingId;
            }

            // The root must be a NotificationMuteDurationListView, or this cast throws
            // ClassCastException.
            return new DialogNotificationMuteDurationListBinding((NotificationMuteDurationListView) rootView,
                    muteDurationList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
