/*
 * Holds direct references to the views of one camera list row, so callers do not repeat id
 * lookups. A row is made either by inflate, which builds the layout and hands its root to bind, or
 * by calling bind on a row view that already exists. bind finds each child by id and only then
 * calls the private constructor, so every instance has all thirteen child fields set. If any child
 * is absent, bind throws instead of returning a partial object.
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

public final class ItemCameraListBinding implements ViewBinding {
  /**
   * The row's outermost view, returned by getRoot; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView abnormalEvent;

  @NonNull
  public final ImageView abnormalWarning;

  @NonNull
  public final TextView cameraHost;

  @NonNull
  public final ImageView cameraMore;

  @NonNull
  public final TextView cameraName;

  @NonNull
  public final TextView cameraRecSchedule;

  @NonNull
  public final ImageView cameraSelected;

  @NonNull
  public final ImageView cameraSnapshot;

  /**
   * A nested ConstraintLayout found by id like the other children, and a different object from
   * rootView.
   */
  @NonNull
  public final ConstraintLayout cameraSnapshotWrapper;

  @NonNull
  public final ImageView imgRec;

  @NonNull
  public final ImageView motionRemind;

  /**
   * Typed as plain View, so any view class placed under this id satisfies the lookup without a
   * narrower cast.
   */
  @NonNull
  public final View playerListSelectedColorBar;

  @NonNull
  public final TextView recEvent;

  /**
   * Private, so bind is the only way to build an instance; it stores the views bind has already
   * checked and does not check them again.
   */
  private ItemCameraListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView abnormalEvent,
      @NonNull ImageView abnormalWarning, @NonNull TextView cameraHost,
      @NonNull ImageView cameraMore, @NonNull TextView cameraName,
      @NonNull TextView cameraRecSchedule, @NonNull ImageView cameraSelected,
      @NonNull ImageView cameraSnapshot, @NonNull ConstraintLayout cameraSnapshotWrapper,
      @NonNull ImageView imgRec, @NonNull ImageView motionRemind,
      @NonNull View playerListSelectedColorBar, @NonNull TextView recEvent) {
    this.rootView = rootView;
    this.abnormalEvent = abnormalEvent;
    this.abnormalWarning = abnormalWarning;
    this.cameraHost = cameraHost;
    this.cameraMore = cameraMore;
    this.cameraName = cameraName;
    this.cameraRecSchedule = cameraRecSchedule;
    this.cameraSelected = cameraSelected;
    this.cameraSnapshot = cameraSnapshot;
    this.cameraSnapshotWrapper = cameraSnapshotWrapper;
    this.imgRec = imgRec;
    this.motionRemind = motionRemind;
    this.playerListSelectedColorBar = playerListSelectedColorBar;
    this.recEvent = recEvent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but always false lets LayoutInflater build layout params suited to that
    // parent's type, while the addView below does any attaching.
    View root = inflater.inflate(R.layout.item_camera_list, parent, false);
    if (attachToParent) {
      // Adds the root with the layout params set during inflation; this requires parent to be
      // non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraListBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the first child
    // that was not found.
    int id;
    // Each lookup breaks out of this labeled block on null; only getting past every check reaches
    // the return, and any break lands on the error path below.
    missingId: {
      id = R.id.abnormal_event;
      // findChildViewById returns null when no view under rootView has this id; the generic result
      // is cast to the declared local type, so a view of another class under this id throws
      // ClassCastException instead.
      TextView abnormalEvent = ViewBindings.findChildViewById(rootView, id);
      if (abnormalEvent == null) {
        break missingId;
      }

      id = R.id.abnormal_warning;
      ImageView abnormalWarning = ViewBindings.findChildViewById(rootView, id);
      if (abnormalWarning == null) {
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

      id = R.id.camera_selected;
      ImageView cameraSelected = ViewBindings.findChildViewById(rootView, id);
      if (cameraSelected == null) {
        break missingId;
      }

      id = R.id.camera_snapshot;
      ImageView cameraSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (cameraSnapshot == null) {
        break missingId;
      }

      id = R.id.camera_snapshot_wrapper;
      ConstraintLayout cameraSnapshotWrapper = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.player_list_selected_color_bar;
      View playerListSelectedColorBar = ViewBindings.findChildViewById(rootView, id);
      if (playerListSelectedColorBar == null) {
        break missingId;
      }

      id = R.id.rec_event;
      TextView recEvent = ViewBindings.findChildViewById(rootView, id);
      if (recEvent == null) {
        break missingId;
      }

      // The cast requires the row's root element to be a ConstraintLayout; any other root type
      // fails here with ClassCastException.
      return new ItemCameraListBinding((ConstraintLayout) rootView, abnormalEvent, abnormalWarning,
          cameraHost, cameraMore, cameraName, cameraRecSchedule, cameraSelected, cameraSnapshot,
          cameraSnapshotWrapper, imgRec, motionRemind, playerListSelectedColorBar, recEvent);
    }
    // Turns the numeric id into its resource name: if camera_name were the first one absent, id
    // would still hold R.id.camera_name and the message would end with a name of the form
    // package:id/camera_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
