/*
 * Holds references to the five named children of a list row built around an EditText: a clear
 * button, two option-button containers and a swipeable container, all inside a FrameLayout root.
 * inflate creates the row and passes it to bind. bind looks up each child by id in a fixed order
 * and throws if one is missing, so a returned binding never has an unset field.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ItemEdittextListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by id under the root, like every field below; all five must exist for bind to succeed.
   */
  @NonNull
  public final ImageButton clear;

  @NonNull
  public final EditText itemText;

  @NonNull
  public final LinearLayout leftOptionButtonContainer;

  @NonNull
  public final LinearLayout rightOptionButtonContainer;

  /**
   * A FrameLayout child found by id, separate from the FrameLayout root returned by getRoot.
   */
  @NonNull
  public final FrameLayout swipeableContainer;

  /**
   * Only bind calls this, after each argument has passed its null check.
   */
  private ItemEdittextListBinding(@NonNull FrameLayout rootView, @NonNull ImageButton clear,
      @NonNull EditText itemText, @NonNull LinearLayout leftOptionButtonContainer,
      @NonNull LinearLayout rightOptionButtonContainer,
      @NonNull FrameLayout swipeableContainer) {
    this.rootView = rootView;
    this.clear = clear;
    this.itemText = itemText;
    this.leftOptionButtonContainer = leftOptionButtonContainer;
    this.rightOptionButtonContainer = rightOptionButtonContainer;
    this.swipeableContainer = swipeableContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEdittextListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEdittextListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params without attaching; if attaching is wanted, the
    // addView step below does it.
    View root = inflater.inflate(R.layout.item_edittext_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEdittextListBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so when a lookup fails the thrown message names that id and
    // not a later one.
    int id;
    missingId: {
      id = R.id.clear;
      // A null result, meaning no matching view under rootView, jumps past the return to the error
      // path.
      ImageButton clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.item_text;
      EditText itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      id = R.id.left_option_button_container;
      LinearLayout leftOptionButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftOptionButtonContainer == null) {
        break missingId;
      }

      id = R.id.right_option_button_container;
      LinearLayout rightOptionButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightOptionButtonContainer == null) {
        break missingId;
      }

      id = R.id.swipeable_container;
      FrameLayout swipeableContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeableContainer == null) {
        break missingId;
      }

      // Casting rootView requires the layout's root element to be a FrameLayout.
      return new ItemEdittextListBinding((FrameLayout) rootView, clear, itemText,
          leftOptionButtonContainer, rightOptionButtonContainer, swipeableContainer);
    }
    // Example: if clear and item_text are found but left_option_button_container is not, id still
    // holds that container's id and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
