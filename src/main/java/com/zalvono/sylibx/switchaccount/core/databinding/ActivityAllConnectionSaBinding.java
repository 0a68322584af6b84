/*
 * Binds the views of the all-connections layout without any data-binding variables. inflate builds
 * the view tree unattached, adds it to the parent on request, then hands it to bind, whose
 * constructor looks up each view by id once. The binding hooks below do nothing, so the object
 * only holds view references and never schedules or runs bindings.
 */
package com.zalvono.sylibx.switchaccount.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.sylibx.switchaccount.core.R;

/**
 * Holds the views of activity_all_connection_sa. Every field is a required view found by its id.
 */
public class ActivityAllConnectionSaBinding extends ViewDataBinding {
  @NonNull
  public final TextView currentConnectionsTitle;

  @NonNull
  public final RecyclerView currentConnectionsRecyclerView;

  @NonNull
  public final TextView historyConnectionsTitle;

  @NonNull
  public final RecyclerView historyConnectionsRecyclerView;

  @NonNull
  public final TextView otherConnectionTitle;

  @NonNull
  public final LinearLayout otherConnectionsBlock;

  @NonNull
  public final RecyclerView otherConnectionsRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  protected ActivityAllConnectionSaBinding(Object bindingComponent, @NonNull View root) {
    // The 0 is the number of observed local fields; with none, no field change can arrive, which
    // is why onFieldChange returns false.
    super(bindingComponent, root, 0);
    this.currentConnectionsTitle = root.findViewById(R.id.current_connections_title);
    this.currentConnectionsRecyclerView = root.findViewById(R.id.current_connections_recycler_view);
    this.historyConnectionsTitle = root.findViewById(R.id.history_connections_title);
    this.historyConnectionsRecyclerView = root.findViewById(R.id.history_connections_recycler_view);
    this.otherConnectionTitle = root.findViewById(R.id.other_connection_title);
    this.otherConnectionsBlock = root.findViewById(R.id.other_connections_block);
    this.otherConnectionsRecyclerView = root.findViewById(R.id.other_connections_recycler_view);
    this.toolbar = root.findViewById(R.id.toolbar);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variable is declared, so every id is refused, and false tells the caller it was not set.
    return false;
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @NonNull
  public static ActivityAllConnectionSaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the binding is made from the layout's own root; when
    // attachToParent is true the parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_all_connection_sa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllConnectionSaBinding bind(@NonNull View view) {
    // No binding component is used, so null is passed as one.
    return new ActivityAllConnectionSaBinding(null, view);
  }
}
