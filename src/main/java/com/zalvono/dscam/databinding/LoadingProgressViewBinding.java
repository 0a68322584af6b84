/*
 * Binds the loading_progress_view layout, whose root is a LoadingProgressView holding one
 * ProgressBar. inflate creates the tree and passes its root to bind. bind finds the progress bar
 * by ID and either returns the binding or throws a NullPointerException with the progress_bar
 * resource name.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.ui.LoadingProgressView;

public final class LoadingProgressViewBinding implements ViewBinding {
  /**
   * Typed as LoadingProgressView, so getRoot gives callers that class directly without a cast.
   */
  @NonNull
  private final LoadingProgressView rootView;

  @NonNull
  public final ProgressBar progressBar;

  private LoadingProgressViewBinding(@NonNull LoadingProgressView rootView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LoadingProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the value given to bind. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.loading_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingProgressViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a LoadingProgressView.
      return new LoadingProgressViewBinding((LoadingProgressView) rootView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
