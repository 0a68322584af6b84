/*
 * Binds the activity_profile_list layout, a RelativeLayout root holding the profiles ListView, a
 * MaterialProgressBar from the materialprogressbar library and a toolbar shadow view. The inflate
 * overloads inflate detached, attach on request, and hand the root to bind. bind checks the three
 * ids in order and throws at the first one absent.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class ActivityProfileListBinding implements ViewBinding {
  /**
   * The RelativeLayout that bind was given; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listProfiles;

  @NonNull
  public final MaterialProgressBar progress;

  @NonNull
  public final View toolbarShadow;

  private ActivityProfileListBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listProfiles, @NonNull MaterialProgressBar progress,
      @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.listProfiles = listProfiles;
    this.progress = progress;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so attaching is done only by addView below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_profile_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.list_profiles;
      ListView listProfiles = ViewBindings.findChildViewById(rootView, id);
      if (listProfiles == null) {
        break missingId;
      }

      id = R.id.progress;
      // The variable's type drives the cast, so a progress id on another view class throws
      // ClassCastException instead of yielding null.
      MaterialProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new ActivityProfileListBinding((RelativeLayout) rootView, listProfiles, progress,
          toolbarShadow);
    }
    // For example, with list_profiles present and progress missing, id holds R.id.progress and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
