/*
 * Binds the fourteen views of the item_camera_grid layout, under a LinearLayout root, to typed
 * final fields: five TextView, five ImageView, two plain View, one ConstraintLayout and one
 * FrameLayout. inflate builds the layout and passes its root to bind. bind checks the ids in
 * alphabetical order and calls the private constructor only when every one is found; the first
 * absent id ends the search with a NullPointerException naming it. A binding, once made, keeps the
 * same views for its lifetime.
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

public final class ItemCameraGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView abnormalEvent;

  @NonNull
  public final ImageView abnormalWarning;

  /**
   * bottomBorder and split are plain View fields; only View methods apply to them without a cast.
   */
  @NonNull
  public final View bottomBorder;

  /**
   * cameraGridViewLayout is a ConstraintLayout nested under the LinearLayout root, so it differs
   * from the view getRoot returns.
   */
  @NonNull
  public final ConstraintLayout cameraGridViewLayout;

  @NonNull
  public final TextView cameraHost;

  @NonNull
  public final ImageView cameraMore;

  @NonNull
  public final TextView cameraName;

  @NonNull
  public final TextView cameraRecSchedule;

  /**
   * cameraSnapshot is a plain ImageView in this layout, so ImageFilterView methods are not
   * available on it without a cast.
   */
  @NonNull
  public final ImageView cameraSnapshot;

  @NonNull
  public final FrameLayout cameraSnapshotWrapper;

  @NonNull
  public final ImageView imgRec;

  @NonNull
  public final ImageView motionRemind;

  @NonNull
  public final TextView recEvent;

  @NonNull
  public final View split;

  /**
   * Arguments are positional and several share a type (five TextView, five ImageView, two View),
   * so swapping two of the same type would still compile; bind passes them in field order.
   */
  private ItemCameraGridBinding(@NonNull LinearLayout rootView, @NonNull TextView abnormalEvent,
      @NonNull ImageView abnormalWarning, @NonNull View bottomBorder,
      @NonNull ConstraintLayout cameraGridViewLayout, @NonNull TextView cameraHost,
      @NonNull ImageView cameraMore, @NonNull TextView cameraName,
      @NonNull TextView cameraRecSchedule, @NonNull ImageView cameraSnapshot,
      @NonNull FrameLayout cameraSnapshotWrapper, @NonNull ImageView imgRec,
      @NonNull ImageView motionRemind, @NonNull TextView recEvent, @NonNull View split) {
    this.rootView = rootView;
    this.abnormalEvent = abnormalEvent;
    this.abnormalWarning = abnormalWarning;
    this.bottomBorder = bottomBorder;
    this.cameraGridViewLayout = cameraGridViewLayout;
    this.cameraHost = cameraHost;
    this.cameraMore = cameraMore;
    this.cameraName = cameraName;
    this.cameraRecSchedule = cameraRecSchedule;
    this.cameraSnapshot = cameraSnapshot;
    this.cameraSnapshotWrapper = cameraSnapshotWrapper;
    this.imgRec = imgRec;
    this.motionRemind = motionRemind;
    this.recEvent = recEvent;
    this.split = split;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraGridBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is returned detached, without layout params for any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView below, so bind receives the layout root itself while the
    // parent still shapes its layout params; attachToParent true with a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.item_camera_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraGridBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Each failed lookup breaks out of this block, skipping the constructor and reaching the error
    // path with id still holding the id that failed.
    missingId: {
      // Ids are checked alphabetically, so if both camera_host and split were absent the message
      // would name camera_host, the fifth lookup, and split would never be checked.
      id = R.id.abnormal_event;
      TextView abnormalEvent = ViewBindings.findChildViewById(rootView, id);
      if (abnormalEvent == null) {
        break missingId;
      }

      id = R.id.abnormal_warning;
      ImageView abnormalWarning = ViewBindings.findChildViewById(rootView, id);
      if (abnormalWarning == null) {
        break missingId;
      }

      id = R.id.bottom_border;
      View bottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (bottomBorder == null) {
        break missingId;
      }

      id = R.id.camera_grid_view_layout;
      ConstraintLayout cameraGridViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraGridViewLayout == null) {
        break missingId;
      }

      id = R.id.camera_host;
      TextView cameraHost = ViewBindings.findChildViewById(rootView, id);
      if (cameraHost == null) {
        break missingId;
      }

      id = R.id.camera_more;
      ImageView cameraMore = ViewBindings.findChildViewById(rootView, id);
      if (cameraMore == null) {
        break missingId;
      }

      id = R.id.camera_name;
      TextView cameraName = ViewBindings.findChildViewById(rootView, id);
      if (cameraName == null) {
        break missingId;
      }

      id = R.id.camera_rec_schedule;
      TextView cameraRecSchedule = ViewBindings.findChildViewById(rootView, id);
      if (cameraRecSchedule == null) {
        break missingId;
      }

      id = R.id.camera_snapshot;
      ImageView cameraSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (cameraSnapshot == null) {
        break missingId;
      }

      id = R.id.camera_snapshot_wrapper;
      FrameLayout cameraSnapshotWrapper = ViewBindings.findChildViewById(rootView, id);
      if (cameraSnapshotWrapper == null) {
        break missingId;
      }

      id = R.id.img_rec;
      ImageView imgRec = ViewBindings.findChildViewById(rootView, id);
      if (imgRec == null) {
        break missingId;
      }

      id = R.id.motion_remind;
      ImageView motionRemind = ViewBindings.findChildViewById(rootView, id);
      if (motionRemind == null) {
        break missingId;
      }

      id = R.id.rec_event;
      TextView recEvent = ViewBindings.findChildViewById(rootView, id);
      if (recEvent == null) {
        break missingId;
      }

      id = R.id.split;
      View split = ViewBindings.findChildViewById(rootView, id);
      if (split == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a LinearLayout, even when all
      // fourteen children exist.
      return new ItemCameraGridBinding((LinearLayout) rootView, abnormalEvent, abnormalWarning,
          bottomBorder, cameraGridViewLayout, cameraHost, cameraMore, cameraName, cameraRecSchedule,
          cameraSnapshot, cameraSnapshotWrapper, imgRec, motionRemind, recEvent, split);
    }
    // Turns the failing id into its full resource name, such as package:id/rec_event, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
