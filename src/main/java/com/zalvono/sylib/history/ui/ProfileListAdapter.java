/*
 * Feeds a ListView with one flat list of ProfileModel rows that mixes header rows and two kinds of
 * profile rows, and picks a layout for each row from the model's type. Headers are ordinary list
 * entries marked with the header type, so isHeader and getItemViewType read the type back from the
 * same list. getView reuses recycled rows through a ViewHolder kept as the view tag, then fills
 * the row according to its type. History rows get a popup that, after the user confirms, removes
 * the entry and reports it to the hosting ProfileActivity.
 */
package com.zalvono.sylib.history.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvono.sylib.history.R;

import java.util.List;
import java.util.Locale;

public class ProfileListAdapter extends ArrayAdapter<ProfileModel> {

    private static final String TAG = ProfileListAdapter.class.getSimpleName();

    // for ListView divide item
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_HISTORY = 1;
    private static final int TYPE_DS_IN_LAN = 2;
    /**
     * Must be larger than every value getItemViewType returns, because ListView keeps one recycle
     * bin per view type and needs types in the range 0 to count minus 1.
     */
    private static final int TYPE_MAX_COUNT = 3;

    /**
     * Used to inflate rows and to show the popup and dialog. The delete path casts it to
     * ProfileActivity, so the adapter must be created with that activity.
     */
    private final Context context;

    public ProfileListAdapter(Context context) {
        super(context, R.layout.item_history_profile);
        this.context = context;
    }

    /**
     * A header is stored as a ProfileModel that carries only the header type and the title as its
     * name, so it takes up a list position like any profile.
     */
    public void addHeader(String title) {
        ProfileModel header = new ProfileModel();
        header.setType(ProfileActivity.ProfileType.PROFILE_HEADER);
        header.setName(title);
        add(header);
    }
    public void addProfile(ProfileActivity.ProfileType type, ProfileModel profile) {
        add(profile);
    }
    public void addProfiles(List<ProfileModel> itemList){
        addAll(itemList);
    }

    public boolean isHeader(int position) {
        ProfileModel item = getItem(position);
        // A position whose item is null gives false instead of throwing.
        return item != null && item.getType() == ProfileActivity.ProfileType.PROFILE_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int pos) {
        // The type is read from the item, so it must be one of the TYPE_ constants. ListView only
        // passes back a convertView that was inflated for the same type, which is why the tag cast
        // in getView holds.
        return getItem(pos).getType().getValue();
    }

    @Override
    public long getItemId(int pos) {
        // Ids are just positions, so they shift when an entry is removed and do not identify a
        // profile.
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from (context);
        int profileType = getItemViewType(position);

        if (convertView == null) {
            holder = new ViewHolder();
            switch (profileType) {
                case TYPE_HEADER:
                    convertView = inflater.inflate(R.layout.item_history_profile_header, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.profile_header);
                    convertView.setTag(holder);
                    break;
                case TYPE_DS_IN_LAN:
                case TYPE_HISTORY:
                    convertView = inflater.inflate(R.layout.item_history_profile, parent, false);
                    holder.title = (TextView) convertView.findViewById (R.id.name);
                    holder.value = (TextView) convertView.findViewById (R.id.value);
                    holder.shortCut = (ImageView) convertView.findViewById(R.id.shortcut);
                    convertView.setTag (holder);
                    break;
                default:
                    break;
            }
        } else {
            // A recycled view already carries the holder built for its type, so the child lookups
            // are skipped.
            holder = (ViewHolder) convertView.getTag();
        }

        final ProfileModel profileModel = getItem(position);
        switch (profileType) {
            case TYPE_HEADER:
                holder.title.setText(profileModel.getName());
                break;
            case TYPE_DS_IN_LAN:
                holder.title.setText(profileModel.getName());
                holder.shortCut.setVisibility(View.GONE);
                long port = profileModel.getAdminHttpPort();
                String address = profileModel.getAddress();
                if(port != 5000 && address != null && address.split(":").length < 2){
                    address = String.format(Locale.getDefault(),"%s:%d",profileModel.getAddress(), port);
                }
                // The shown address is written back to the model, so a later redraw sees the colon
                // and does not append the port a second time.
                profileModel.setAddress(address);
                holder.value.setText(address);

                break;
            case TYPE_HISTORY:
                // History rows use the address as the title and show the account details below it.
                holder.title.setText(profileModel.getAddress());
                holder.shortCut.setVisibility(View.VISIBLE);
                // The listener is set again on every bind and replaces the old one, so a recycled
                // row deletes the profile it currently shows.
                holder.shortCut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(context, v);
                        popup.inflate(R.menu.menu_history_popup_delete);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.str_login_address_ever_login)
                                        .setMessage(R.string.str_delete_selected_confirm)
                                        .setPositiveButton(context.getString(R.string.str_yes),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // remove matches by ProfileModel.equals, so it drops
                                                        // the first entry whose fields are equal. The
                                                        // activity is told only after the list has changed.
                                                        remove (profileModel);
                                                        notifyDataSetChanged();
                                                        ((ProfileActivity)context).onDeleteSelectedHistory(profileModel);
                                                    }
                                                }) .setNegativeButton(context.getString(R.string.str_no), null) .show();
                                return true;
                            }
                        });
                        popup.show();
                    }
                });

                // Stays empty when the account is empty. Otherwise it holds the account, plus a
                // fixed mask when a password exists, e.g. admin / ********, so the password text
                // itself is never displayed.
                String userInfo = "";

                if(!profileModel.getAccount().equalsIgnoreCase("")) {
                    userInfo = profileModel.getAccount();

                    if(!profileModel.getPassword().equalsIgnoreCase("")) {
                        userInfo += " / ********";
                    }
                }
                holder.value.setText(userInfo);

                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Caches a row's child views. Header rows fill only title.
     */
    private static class ViewHolder {
        TextView title;
        TextView value;
        ImageView shortCut;
    }

}
