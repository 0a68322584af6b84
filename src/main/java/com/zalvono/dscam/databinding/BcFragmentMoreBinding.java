/*
 * Gives typed access to the bc_fragment_more layout, whose LinearLayout root holds one plain
 * anchor view and eleven included widgets. For each included widget, bind finds its view by id and
 * immediately passes it to that widget's own binding class, so the result is a tree of bindings.
 * That tree has eight BcWidgetMoreItemBinding instances plus one each of the station-busy,
 * storage-usage and top-information bindings. Lookups run in a fixed order and stop at the first
 * missing id, which is reported through a NullPointerException. The inflate overloads only inflate
 * the layout and then defer to bind.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcFragmentMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Kept as a bare View with no nested binding; of the twelve children it is the only one not
   * wrapped.
   */
  @NonNull
  public final View bcSnackbarAnchor;

  /**
   * This field and the other seven of the same type are separate instances, each bound to the view
   * found under its own id.
   */
  @NonNull
  public final BcWidgetMoreItemBinding bcWidgetMoreCameras;

  @NonNull
  public final BcWidgetMoreItemBinding bcWidgetMoreHomeMode;

  @NonNull
  public final BcWidgetMoreItemBinding bcWidgetMoreLicenses;

  @NonNull
  public final BcWidgetMoreItemBinding bcWidgetMoreRecordings;

  @NonNull
  public final BcWidgetMoreItemBinding bcWidgetMoreSettings;

  @NonNull
  public final BcWidgetMoreItemBinding bcWidgetMoreSnapshots;

  /**
   * Unlike most of its siblings this field is a BcItemStationBusyStateBinding, so it exposes that
   * class's fields rather than the more-item ones.
   */
  @NonNull
  public final BcItemStationBusyStateBinding bcWidgetMoreStationBusy;

  @NonNull
  public final BcWidgetBeestationUsageBinding bcWidgetMoreStorage;

  @NonNull
  public final BcWidgetMoreItemBinding bcWidgetMoreTimeLapse;

  @NonNull
  public final BcWidgetMoreTopInformationBinding bcWidgetMoreTopInformation;

  @NonNull
  public final BcWidgetMoreItemBinding bcWidgetMoreUserPreference;

  /**
   * Private; bind is the only caller, and it passes the nested bindings, not the raw views they
   * wrap.
   */
  private BcFragmentMoreBinding(@NonNull LinearLayout rootView,
      @NonNull View bcSnackbarAnchor, @NonNull BcWidgetMoreItemBinding bcWidgetMoreCameras,
      @NonNull BcWidgetMoreItemBinding bcWidgetMoreHomeMode,
      @NonNull BcWidgetMoreItemBinding bcWidgetMoreLicenses,
      @NonNull BcWidgetMoreItemBinding bcWidgetMoreRecordings,
      @NonNull BcWidgetMoreItemBinding bcWidgetMoreSettings,
      @NonNull BcWidgetMoreItemBinding bcWidgetMoreSnapshots,
      @NonNull BcItemStationBusyStateBinding bcWidgetMoreStationBusy,
      @NonNull BcWidgetBeestationUsageBinding bcWidgetMoreStorage,
      @NonNull BcWidgetMoreItemBinding bcWidgetMoreTimeLapse,
      @NonNull BcWidgetMoreTopInformationBinding bcWidgetMoreTopInformation,
      @NonNull BcWidgetMoreItemBinding bcWidgetMoreUserPreference) {
    this.rootView = rootView;
    this.bcSnackbarAnchor = bcSnackbarAnchor;
    this.bcWidgetMoreCameras = bcWidgetMoreCameras;
    this.bcWidgetMoreHomeMode = bcWidgetMoreHomeMode;
    this.bcWidgetMoreLicenses = bcWidgetMoreLicenses;
    this.bcWidgetMoreRecordings = bcWidgetMoreRecordings;
    this.bcWidgetMoreSettings = bcWidgetMoreSettings;
    this.bcWidgetMoreSnapshots = bcWidgetMoreSnapshots;
    this.bcWidgetMoreStationBusy = bcWidgetMoreStationBusy;
    this.bcWidgetMoreStorage = bcWidgetMoreStorage;
    this.bcWidgetMoreTimeLapse = bcWidgetMoreTimeLapse;
    this.bcWidgetMoreTopInformation = bcWidgetMoreTopInformation;
    this.bcWidgetMoreUserPreference = bcWidgetMoreUserPreference;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcFragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attach: the root is returned standalone, without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcFragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced false so the inflater returns the layout root, while passing parent
    // still lets the root take layout params from it. Attaching afterwards keeps bind working on
    // the root rather than on the parent.
    View root = inflater.inflate(R.layout.bc_fragment_more, parent, false);
    // A true flag with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcFragmentMoreBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.bc_snackbar_anchor;
      View bcSnackbarAnchor = ViewBindings.findChildViewById(rootView, id);
      if (bcSnackbarAnchor == null) {
        break missingId;
      }

      id = R.id.bc_widget_more_cameras;
      // Looked up as a plain View because it is only handed to the nested bind below.
      View bcWidgetMoreCameras = ViewBindings.findChildViewById(rootView, id);
      if (bcWidgetMoreCameras == null) {
        break missingId;
      }
      // The nested bind runs right after the null check. Anything it throws leaves this method
      // before later top-level ids such as bc_widget_more_home_mode are even looked up.
      BcWidgetMoreItemBinding bcWidgetMoreCamerasBinding = BcWidgetMoreItemBinding.bind(bcWidgetMoreCameras);

      id = R.id.bc_widget_more_home_mode;
      View bcWidgetMoreHomeMode = ViewBindings.findChildViewById(rootView, id);
      if (bcWidgetMoreHomeMode == null) {
        break missingId;
      }
      BcWidgetMoreItemBinding bcWidgetMoreHomeModeBinding = BcWidgetMoreItemBinding.bind(bcWidgetMoreHomeMode);

      id = R.id.bc_widget_more_licenses;
      View bcWidgetMoreLicenses = ViewBindings.findChildViewById(rootView, id);
      if (bcWidgetMoreLicenses == null) {
        break missingId;
      }
      BcWidgetMoreItemBinding bcWidgetMoreLicensesBinding = BcWidgetMoreItemBinding.bind(bcWidgetMoreLicenses);

      id = R.id.bc_widget_more_recordings;
      View bcWidgetMoreRecordings = ViewBindings.findChildViewById(rootView, id);
      if (bcWidgetMoreRecordings == null) {
        break missingId;
      }
      BcWidgetMoreItemBinding bcWidgetMoreRecordingsBinding = BcWidgetMoreItemBinding.bind(bcWidgetMoreRecordings);

      id = R.id.bc_widget_more_settings;
      View bcWidgetMoreSettings = ViewBindings.findChildViewById(rootView, id);
      if (bcWidgetMoreSettings == null) {
        break missingId;
      }
      BcWidgetMoreItemBinding bcWidgetMoreSettingsBinding = BcWidgetMoreItemBinding.bind(bcWidgetMoreSettings);

      id = R.id.bc_widget_more_snapshots;
      View bcWidgetMoreSnapshots = ViewBindings.findChildViewById(rootView, id);
      if (bcWidgetMoreSnapshots == null) {
        break missingId;
      }
      BcWidgetMoreItemBinding bcWidgetMoreSnapshotsBinding = BcWidgetMoreItemBinding.bind(bcWidgetMoreSnapshots);

      // Each included view is bound with its own binding class; this one uses
      // BcItemStationBusyStateBinding rather than the more-item class.
      id = R.id.bc_widget_more_station_busy;
      View bcWidgetMoreStationBusy = ViewBindings.findChildViewById(rootView, id);
      if (bcWidgetMoreStationBusy == null) {
        break missingId;
      }
      BcItemStationBusyStateBinding bcWidgetMoreStationBusyBinding = BcItemStationBusyStateBinding.bind(bcWidgetMoreStationBusy);

      id = R.id.bc_widget_more_storage;
      View bcWidgetMoreStorage = ViewBindings.findChildViewById(rootView, id);
      if (bcWidgetMoreStorage == null) {
        break missingId;
      }
      BcWidgetBeestationUsageBinding bcWidgetMoreStorageBinding = BcWidgetBeestationUsageBinding.bind(bcWidgetMoreStorage);

      id = R.id.bc_widget_more_time_lapse;
      View bcWidgetMoreTimeLapse = ViewBindings.findChildViewById(rootView, id);
      if (bcWidgetMoreTimeLapse == null) {
        break missingId;
      }
      BcWidgetMoreItemBinding bcWidgetMoreTimeLapseBinding = BcWidgetMoreItemBinding.bind(bcWidgetMoreTimeLapse);

      id = R.id.bc_widget_more_top_information;
      View bcWidgetMoreTopInformation = ViewBindings.findChildViewById(rootView, id);
      if (bcWidgetMoreTopInformation == null) {
        break missingId;
      }
      BcWidgetMoreTopInformationBinding bcWidgetMoreTopInformationBinding = BcWidgetMoreTopInformationBinding.bind(bcWidgetMoreTopInformation);

      id = R.id.bc_widget_more_user_preference;
      View bcWidgetMoreUserPreference = ViewBindings.findChildViewById(rootView, id);
      if (bcWidgetMoreUserPreference == null) {
        break missingId;
      }
      BcWidgetMoreItemBinding bcWidgetMoreUserPreferenceBinding = BcWidgetMoreItemBinding.bind(bcWidgetMoreUserPreference);

      // The root is cast to LinearLayout only after all twelve children were found; any other root
      // type throws ClassCastException here.
      return new BcFragmentMoreBinding((LinearLayout) rootView, bcSnackbarAnchor,
          bcWidgetMoreCamerasBinding, bcWidgetMoreHomeModeBinding, bcWidgetMoreLicensesBinding,
          bcWidgetMoreRecordingsBinding, bcWidgetMoreSettingsBinding, bcWidgetMoreSnapshotsBinding,
          bcWidgetMoreStationBusyBinding, bcWidgetMoreStorageBinding, bcWidgetMoreTimeLapseBinding,
          bcWidgetMoreTopInformationBinding, bcWidgetMoreUserPreferenceBinding);
    }
    // id holds the constant of the first failed lookup. For example, if only
    // bc_widget_more_storage is missing, every earlier lookup succeeds and the message ends with
    // that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
