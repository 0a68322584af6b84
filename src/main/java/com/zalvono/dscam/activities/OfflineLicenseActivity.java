/*
 * Shows offline license records in one activity that swaps two fragments in the same container: a
 * list, and a detail view for one record. The list fragment hosts an OfflineLicenseListView, shows
 * its options item only while the list has entries, and opens a popup whose choices launch either
 * the license agreement screen in add mode or the history-only profile picker in delete mode. When
 * a record is picked, onClickItem hands it to the detail fragment, which marks its data as changed
 * and redraws on its next resume. Back from the detail view returns to the list, and back from the
 * list closes the activity.
 */
package com.zalvono.dscam.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalvono.dscam.R;
import com.zalvono.dscam.misc.App;
import com.zalvono.dscam.offlinelicense.OfflineLicenseData;
import com.zalvono.dscam.ui.DisplayField;
import com.zalvono.dscam.ui.TextField;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.views.OfflineLicenseListView;
import com.zalvono.dscam.widgets.OfflineLicenseMoreWindow;
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity;

public class OfflineLicenseActivity extends SVSBaseActivity {
    /**
     * Both fragments are created once in onCreate and reused, so the detail fragment keeps its
     * last record between visits.
     */
    OfflineLicenseListFragment mListFragment;
    OfflineLicenseInfoFragment mInfoFragment;

    /**
     * Detail view for one record: onCreateView binds the field views, setData stores the record,
     * and onResume fills the fields from it when it is marked as changed.
     */
    public static class OfflineLicenseInfoFragment extends Fragment {
        private TextField mState;
        private TextField mOperation;
        private TextField mAddress;
        private TextField mSerial;
        private TextField mKey;
        private TextView mStatusDesc;
        private LinearLayout mKeyContainer;

        private OfflineLicenseData mData;
        /**
         * Starts true and is set again by setData, so the first resume after a new record redraws;
         * updateView clears it once the fields are filled.
         */
        private Boolean blDataChanged = true;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_offline_license_info, container, false);

            mState = (TextField) view.findViewById(R.id.state);
            mOperation = (TextField) view.findViewById(R.id.operation_type);
            mAddress = (TextField) view.findViewById(R.id.address);
            mSerial = (TextField) view.findViewById(R.id.serial);
            mKey = (TextField) view.findViewById(R.id.key);
            mStatusDesc = (TextView) view.findViewById(R.id.state_description);
            mKeyContainer = (LinearLayout) view.findViewById(R.id.key_container);

            return view;
        }

        /**
         * The activity calls this before the fragment is attached, so no view is touched here; the
         * record is only stored and is drawn on the following onResume, when the views exist.
         */
        private void setData(OfflineLicenseData data) {
            mData = data;
            blDataChanged = true;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Skips redrawing when the same record is resumed again, for example after returning
            // from the background.
            if (blDataChanged) {
                updateView();
            }
        }

        private void updateView(){
            // With no record set, the fields keep their layout defaults.
            if (mData == null) {
                return;
            }

            OfflineLicenseData.STATE eState = mData.getState();
            OfflineLicenseData.OPERATION eOperation = mData.getOperation();

            final String strDate = SynoUtils.getDateText(mData.getActionDate());
            mState.setText(this.getStateString(eState, strDate));
            mOperation.setText(this.getOperationString(eOperation));
            // The warning text is shown only while a record is still importing, and its wording
            // depends on whether the operation adds or removes a license.
            if (eState == OfflineLicenseData.STATE.IMPORTING) {
                mStatusDesc.setText(this.getStateDesc(eOperation));
            } else {
                mStatusDesc.setVisibility(View.GONE);
            }
            mAddress.setText(mData.getIP());
            mSerial.setText(mData.getSerialNo());
            // The first accepted key fills this field; each later one becomes an extra
            // DisplayField row with a top margin, appended to the key container.
            mKey.setText("");
            String[] veryRawKey = mData.getKey();

            for (String rawKey : veryRawKey) {
                // Strips every non-word character, so dashes and spaces are dropped before the
                // length check; a key whose stripped length is not 20 is not shown at all.
                String key = rawKey.replaceAll("\\W+", "");

                if (key.length() == 20) {
                    // Only the first and last five characters stay visible, e.g.
                    // ABCDE-FGHIJ-KLMNO-PQRST becomes ABCDE - ***** - ***** - PQRST.
                    key = key.substring(0, 5) + " - ***** - " + "***** - " + key.substring(15, 20);

                    if (mKey.isEmpty())
                        mKey.setText(key);
                    else {
                        DisplayField keyItem = new DisplayField(getContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        params.setMargins(0, SynoUtils.getDimension(R.dimen.license_key_info_margin), 0, 0);
                        keyItem.setText(key);
                        keyItem.setLayoutParams(params);
                        mKeyContainer.addView(keyItem);
                    }
                }
            }
            blDataChanged = false;
        }

        /**
         * Maps a state to its label; canceled and imported records append the formatted action
         * date after a dash, and a state not listed here yields an empty string.
         */
        private String getStateString(OfflineLicenseData.STATE state, final String strDate) {
            String strState = "";

            switch (state) {
                case IMPORTING: {
                    strState = getString(R.string.status_importing);
                    break;
                }
                case INCOMPATIBLE:
                    strState = getString(R.string.status_failed);
                    break;
                case CANCELED:
                    strState = getString(R.string.status_canceled) +  " - " + strDate;
                    break;
                case IMPORTED:
                    strState = getString(R.string.status_imported) +  " - " + strDate;
                    break;
            }

            return strState;
        }

        /**
         * Returns a string resource id rather than text; any operation other than DEL gets the
         * activation warning.
         */
        private int getStateDesc(OfflineLicenseData.OPERATION operation) {
            int resID = R.string.offline_license_activation_warning;

            switch (operation) {
                case ADD:
                    break;
                case DEL:
                    resID = R.string.offline_license_deactivation_warning;
                    break;
            }


                return resID;
        }
        /**
         * ADD and DEL map to their labels, and any other operation gives an empty string.
         */
        private String getOperationString(OfflineLicenseData.OPERATION operation) {
            String strOperation = "";

            switch (operation) {
                case ADD:
                    strOperation = getString(R.string.str_add);
                    break;
                case DEL:
                    strOperation = getString(R.string.str_delete);
                    break;
            }

            return strOperation;
        }
    }

    public static class OfflineLicenseListFragment  extends Fragment {
        private MenuItem optionsMenuItem;
        OfflineLicenseListView mListView;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
            // fragment.
            this.setHasOptionsMenu(true);

            final View view = inflater.inflate(R.layout.fragment_offline_license_list, container, false);
            ((OfflineLicenseListView)view).setFragment(this);

            mListView = (OfflineLicenseListView) view.findViewById(R.id.fragment_offline_license_list);

            return view;
        }

        @Override
        public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.menu_offline_license, menu);

            optionsMenuItem = menu.findItem(R.id.options);
            // The options item starts hidden when the list has no entries; the update listener
            // below keeps it in step afterwards.
            optionsMenuItem.setVisible(!mListView.isEmpty());

            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            if(mListView != null) {
                // Each list update re-checks the options item; the null check covers updates that
                // arrive before the menu has been created.
                mListView.setOnUpdateListener((listView) -> {

                    if (optionsMenuItem != null) {
                        optionsMenuItem.setVisible(!listView.isEmpty());
                    }
                });

                // The button shown in the empty state opens the same popup as the options item, so
                // a license can still be added when the list is empty.
                mListView.setOnEmptyStyleButtonListener((button) -> {
                    showLicenseMenu();
                });
            }
        }

        @Override
        public boolean onOptionsItemSelected(@NonNull MenuItem item) {
            int id = item.getItemId();

            if (id == R.id.options) {
                showLicenseMenu();

                return true;
            }

            return super.onOptionsItemSelected(item);
        }

        private void showLicenseMenu() {
            // The popup needs the hosting activity; if the fragment is detached, nothing is shown.
            if(getActivity() == null) {
                return;
            }

            OfflineLicenseMoreWindow licenseMenu = new OfflineLicenseMoreWindow(getActivity(), new OfflineLicenseMoreWindow.MenuClickListener() {
                @Override
                public void onAddLicenseClicked() {
                    // activateMode true marks this as an add, while the delete path below passes
                    // false.
                    final Intent intent = new Intent(App.getContext(), LicenseAgreementOfflineActivity.class).putExtra("activateMode", true);
                    SynoUtils.startActivityWithFlag("OfflineLicenseActivity", OfflineLicenseListFragment.this, intent);
                }

                @Override
                public void onDeleteLicenseClicked() {
                    // Delete goes through the history-only profile picker in its activating
                    // action, so the chosen profile is forwarded to the offline info screen
                    // instead of being returned here.
                    final Intent intent = new Intent(App.getContext(), ProfileListActivity.class)
                            .setAction(ProfileListActivity.ACTION_ACTIVATING)
                            .putExtra(ProfileListActivity.HISTORY_ONLY, true)
                            .putExtra("activateMode", false);
                    SynoUtils.startActivityWithFlag("OfflineLicenseActivity", OfflineLicenseListFragment.this, intent);
                }
            });

            licenseMenu.showPopupWindow();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mListFragment = new OfflineLicenseListFragment();
        mInfoFragment = new OfflineLicenseInfoFragment();

        // Starts on the list; the detail fragment is attached only when an item is clicked.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mListFragment)
                .commit();
    }

    /**
     * Called with the chosen record; setData runs before the transaction so that the fragment's
     * onResume sees the new record and redraws.
     */
    public void onClickItem(OfflineLicenseData data) {
        mInfoFragment.setData(data);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mInfoFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back from the detail view swaps the list in again with a new transaction, because
        // neither transaction is added to the back stack.
        if (mInfoFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mListFragment).commit();
        } else {
            finish();
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.str_offline_license;
    }
}
