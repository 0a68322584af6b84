/*
 * Gives typed references to the image, message text and title text of the bc_wizard_page layout,
 * so callers need no repeated ID lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up each required child in a fixed order. It either returns a binding
 * that holds all three or throws a NullPointerException naming the first ID it could not find. The
 * root must be a ConstraintLayout, because bind casts it.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcWizardPageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView wizardImage;

    @NonNull
    public final TextView wizardMessage;

    @NonNull
    public final TextView wizardTitle;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private BcWizardPageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView wizardImage,
            @NonNull TextView wizardMessage, @NonNull TextView wizardTitle) {
        this.rootView = rootView;
        this.wizardImage = wizardImage;
        this.wizardMessage = wizardMessage;
        this.wizardTitle = wizardTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BcWizardPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BcWizardPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the root get layout parameters that suit it, while false leaves
        // attaching to the next step. When attachToParent is true, parent must be non-null, or
        // addView throws.
        View root = inflater.inflate(R.layout.bc_wizard_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BcWizardPageBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the ID that is reported.
        int id;
        // Each failed lookup breaks out of this block with id still set to the ID just tried. For
        // example, a layout with no wizard_message reports that ID and never reaches the
        // wizard_title lookup.
        missingId: {
            id = R.id.wizard_image;
            ImageView wizardImage = ViewBindings.findChildViewById(rootView, id);
            if (wizardImage == null) {
                break missingId;
            }

            id = R.id.wizard_message;
            TextView wizardMessage = ViewBindings.findChildViewById(rootView, id);
            if (wizardMessage == null) {
                break missingId;
            }

            id = R.id.wizard_title;
            TextView wizardTitle = ViewBindings.findChildViewById(rootView, id);
            if (wizardTitle == null) {
                break missingId;
            }

            // The cast runs only after all three children are found, and it throws
            // ClassCastException if the layout's root is not a ConstraintLayout.
            return new BcWizardPageBinding((ConstraintLayout) rootView, wizardImage, wizardMessage, wizardTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
