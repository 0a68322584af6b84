/*
 * Gives typed access to the simple_tutorial_page layout: a FrameLayout root holding a description
 * TextView, an ImageView and a title TextView. inflate creates the tree, optionally adds it to a
 * parent, then hands the root to bind. bind looks up the three children by ID and builds the
 * holder. Any absent child stops binding with a NullPointerException that names its resource.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.svslib.ui.R;

public final class SimpleTutorialPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tutorialDesc;

  @NonNull
  public final ImageView tutorialImage;

  @NonNull
  public final TextView tutorialTitle;

  private SimpleTutorialPageBinding(@NonNull FrameLayout rootView, @NonNull TextView tutorialDesc,
      @NonNull ImageView tutorialImage, @NonNull TextView tutorialTitle) {
    this.rootView = rootView;
    this.tutorialDesc = tutorialDesc;
    this.tutorialImage = tutorialImage;
    this.tutorialTitle = tutorialTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleTutorialPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleTutorialPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the inflated root, not the parent; parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.simple_tutorial_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleTutorialPageBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tutorial_desc;
      // findChildViewById is generic, so a view found under this ID that is not a TextView fails
      // the implicit cast with ClassCastException rather than being treated as missing.
      TextView tutorialDesc = ViewBindings.findChildViewById(rootView, id);
      if (tutorialDesc == null) {
        break missingId;
      }

      id = R.id.tutorial_image;
      ImageView tutorialImage = ViewBindings.findChildViewById(rootView, id);
      if (tutorialImage == null) {
        break missingId;
      }

      id = R.id.tutorial_title;
      TextView tutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTitle == null) {
        break missingId;
      }

      return new SimpleTutorialPageBinding((FrameLayout) rootView, tutorialDesc, tutorialImage,
          tutorialTitle);
    }
    // id holds the ID of the lookup that failed, for example R.id.tutorial_title when only the
    // title is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
