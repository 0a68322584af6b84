/*
 * Backs a ListView of ProfileModel rows of three kinds: section headers, history entries and
 * servers found on the LAN. Rows are appended through addHeader, addProfile and addProfiles, which
 * do not notify the list, so callers must call notifyDataSetChanged themselves. getItemViewType
 * returns each profile type's value, and getView compares it with the TYPE constants, inflating a
 * layout only for new views and reusing the holder kept in the view tag. History rows get a popup
 * delete that confirms, removes the row and reports back to ProfileListActivity.
 */
package com.zalvono.dscam.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvono.dscam.R;
import com.zalvono.dscam.activities.ProfileListActivity;
import com.zalvono.dscam.models.ProfileModel;

import java.util.List;
import java.util.Locale;

public class ProfileListAdapter extends ArrayAdapter<ProfileModel> {
  private final Context context;
  /**
   * The list given to the ArrayAdapter constructor; the add methods here change it directly, and
   * remove in the delete flow acts on the adapter's items.
   */
  private final List<ProfileModel> profiles;

  /**
   * These must equal the getValue() of the matching ProfileType, because getView and
   * setQuickAction switch on that value.
   */
  private static final int TYPE_HEADER = 0;
  private static final int TYPE_HISTORY = 1;
  private static final int TYPE_DS_IN_LAN = 2;

  // Type count
  private static final int TYPE_MAX_COUNT = 3;
  private class ViewHolder {
    TextView textTitle;
    TextView textValue;
    ImageView imgBtnOption;
  }

  public ProfileListAdapter(Context context, List<ProfileModel> profiles) {
    super(context, R.layout.item_profile, profiles);
    this.context = context;
    this.profiles = profiles;
  }

  /**
   * Returns the new header's index; with two rows already present, the header lands at 2.
   */
  public int addHeader(final String msg) {
    ProfileModel profileVo = new ProfileModel();
    profileVo.setType(ProfileListActivity.ProfileType.PROFILE_HEADER);
    profileVo.setName(msg);
    profiles.add(profileVo);
    return profiles.size() - 1;
  }

  public void addProfile(ProfileModel profileVo) {
    profiles.add(profileVo);
  }

  public void addProfiles(List<ProfileModel> profileVo) {
    profiles.addAll(profileVo);
  }

  /**
   * Both PROFILE_HEADER and PROFILE_DS_IN_LAN count as headers here; isHistoryHeader and
   * isDSInLanHeader tell the two apart.
   */
  public boolean isHeader(ProfileModel profileVo) {
    return (profileVo.getType() == ProfileListActivity.ProfileType.PROFILE_HEADER) || (profileVo.getType() == ProfileListActivity.ProfileType.PROFILE_DS_IN_LAN);
  }

  public boolean isHeader(int position) {
    ProfileModel profileVo = profiles.get(position);
    // A null entry at the position is treated as not a header.
    if (profileVo == null) return false;
    return (profileVo.getType() == ProfileListActivity.ProfileType.PROFILE_HEADER) || (profileVo.getType() == ProfileListActivity.ProfileType.PROFILE_DS_IN_LAN);
  }

  public boolean isHistoryHeader(ProfileModel profileVo) {
    return (profileVo.getType() == ProfileListActivity.ProfileType.PROFILE_HEADER);
  }

  public boolean isDSInLanHeader(ProfileModel profileVo) {
    return (profileVo.getType() == ProfileListActivity.ProfileType.PROFILE_DS_IN_LAN);
  }

  @Override
  public int getItemViewType(int position) {
    final ProfileModel profileVo = profiles.get(position);
    return profileVo.getType().getValue();
  }

  @Override
  public int getCount() {
    return profiles.size();
  }

  @Override
  public ProfileModel getItem(int position) {
    return profiles.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is the position itself, so an id moves to another profile after a removal.
    return (long) position;
  }

  @Override
  public int getViewTypeCount() {
    return TYPE_MAX_COUNT;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;

    LayoutInflater inflater = LayoutInflater.from(context);
    final ProfileModel profileVo = profiles.get(position);
    int viewType = getItemViewType(position);

    // Layouts are inflated only when no recycled view is given; the ListView recycles views per
    // view type, so a reused view's tagged holder matches the layout for that type.
    if (null == convertView) {
      holder = new ViewHolder();

      switch (viewType) {
        case TYPE_HEADER:
          convertView = inflater.inflate(R.layout.item_profile_hd, null);
          holder.textTitle = (TextView) convertView.findViewById(R.id.text_header);
          break;
        // History and LAN rows share one layout; only setQuickAction makes them differ.
        case TYPE_HISTORY: // intentionally pass through
        case TYPE_DS_IN_LAN:
          convertView = inflater.inflate(R.layout.item_profile, null);
          holder.textTitle = (TextView) convertView.findViewById(R.id.text_title);
          holder.textValue = (TextView) convertView.findViewById(R.id.text_value);
          holder.imgBtnOption = (ImageView) convertView.findViewById(R.id.img_btn_options);
          break;
      }
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    setQuickAction(profileVo, holder, viewType);

    return convertView;
  }

  private void setQuickAction(final ProfileModel profileModel, ViewHolder holder, int viewType) {
    switch (viewType) {
      case TYPE_HEADER:
        holder.textTitle.setText(profileModel.getName());

        break;
      case TYPE_HISTORY:
        holder.textTitle.setText(profileModel.getAddress());

        // Builds the second line from the account, then appends a masked password marker when a
        // password is set. Example: account "admin" with a password gives "admin / ********", a
        // password alone gives " / ********", and neither gives an empty line.
        String title = "";
        if (!TextUtils.isEmpty(profileModel.getAccount())) {
          title = profileModel.getAccount();
        }

        if (!TextUtils.isEmpty(profileModel.getPasswd())) {
          title += " / ********";
        }

        holder.textValue.setText(title);

        // Set visible on every bind because LAN rows hide this button and a recycled view may
        // still be hidden.
        holder.imgBtnOption.setVisibility(View.VISIBLE);
        holder.imgBtnOption.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PopupMenu popup = new PopupMenu(context, v);
            final MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.popup_menu_delete, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
              @Override
              public boolean onMenuItemClick(MenuItem item) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.str_history)
                        .setMessage(R.string.remove_select)
                        .setPositiveButton(context.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            // Removes the row and refreshes the list before telling the activity;
                            // the cast requires the adapter's context to be a ProfileListActivity.
                            remove(profileModel);
                            notifyDataSetChanged();
                            ((ProfileListActivity) context).onDeleteSelectedHistory(profileModel);
                          }
                        })
                        .setNegativeButton(context.getString(R.string.str_no), null)
                        .show();
                return true;
              }
            });

            popup.show();
          }
        });

        break;
      case TYPE_DS_IN_LAN:
        holder.textTitle.setText(profileModel.getName());
        long cmsPort = profileModel.getPort();
        String address = profileModel.getAddress();
        // Appends the port when it is not 6600 and the address has no colon part yet. Example:
        // "host" with port 5000 becomes "host:5000", while "host:5000" stays unchanged.
        if (cmsPort != 6600 && address != null && address.split(":").length < 2) {
          address = String.format(Locale.getDefault(), "%s:%d", profileModel.getAddress(), cmsPort);
        }
        // The formatted address is written back into the model, so a later bind finds the colon
        // and does not append the port again.
        profileModel.setAddress(address);
        holder.textValue.setText(address);
        holder.imgBtnOption.setVisibility(View.GONE);
        break;
    }
  }
}
