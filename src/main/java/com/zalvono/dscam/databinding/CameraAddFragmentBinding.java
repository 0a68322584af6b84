/*
 * Binds the camera_add_fragment layout, a FrameLayout root with a content container and an
 * included loading-progress view. bind finds the content container first and then the included
 * view. It passes the included view to LoadingProgressViewBinding.bind and stores that binding
 * instead of the raw view. A missing ID at this level throws a NullPointerException naming it.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class CameraAddFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout cameraAddContentContainer;

    /**
     * Stored as the binding for the included layout, not as a View. Its contents are reached
     * through its own fields.
     */
    @NonNull
    public final LoadingProgressViewBinding loadingProgressView;

    private CameraAddFragmentBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout cameraAddContentContainer,
            @NonNull LoadingProgressViewBinding loadingProgressView) {
        this.rootView = rootView;
        this.cameraAddContentContainer = cameraAddContentContainer;
        this.loadingProgressView = loadingProgressView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraAddFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CameraAddFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only shapes the root's layout parameters here. Attaching waits for the check
        // below, which needs a non-null parent when true.
        View root = inflater.inflate(R.layout.camera_add_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraAddFragmentBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the ID that is reported.
        int id;
        // id keeps the ID of the most recent lookup, so a break reports whichever of the two was
        // missing.
        missingId: {
            id = R.id.camera_add_content_container;
            FrameLayout cameraAddContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (cameraAddContentContainer == null) {
                break missingId;
            }

            id = R.id.loading_progress_view;
            View loadingProgressView = ViewBindings.findChildViewById(rootView, id);
            if (loadingProgressView == null) {
                break missingId;
            }
            // Any failure inside this nested bind is thrown from there, not through the missingId
            // path of this method.
            LoadingProgressViewBinding binding_loadingProgressView = LoadingProgressViewBinding.bind(loadingProgressView);

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new CameraAddFragmentBinding((FrameLayout) rootView, cameraAddContentContainer,
                    binding_loadingProgressView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
