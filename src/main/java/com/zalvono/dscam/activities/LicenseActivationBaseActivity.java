/*
 * Base screen for license activation pages: one page fragment under a toolbar with a title, a next
 * button and a busy mask. onCreate reads the activateMode extra, builds the layout, wires the next
 * button to the subclass's goNext and installs the fragment from createFragment, taking the title
 * from it. Subclasses drive the page through setBusyStatus, setNextBtnEnabled,
 * setActionBtnVisibility and setTitleText, and can report reused keys with
 * showLicenseReusedErrorDialog.
 */
package com.zalvono.dscam.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvono.dscam.R;
import com.zalvono.dscam.databinding.ActivityLicenseActivationBinding;
import com.zalvono.dscam.ui.LoadingProgressView;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;

public abstract class LicenseActivationBaseActivity extends ToolbarActivity {

    public static final String ACTIVATE_MODE = "activateMode";
    public static final String SELECTED_DS_ID = "selectedDsId";

    protected ActivityLicenseActivationBinding binding;
    TextView mTitleText;
    Button mNextTextBtn;
    View mMaskView;
    LoadingProgressView mLoadingView;

    protected Boolean activateMode;

    public static abstract class PageFragment extends Fragment {
        public abstract int getLayoutId();
        public abstract int getTitleId();

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Not attached here; the fragment manager adds the returned view to the container.
            return inflater.inflate(getLayoutId(), container, false);
        }

        public String getTitle() {
            // Fragment.getString needs the fragment attached to a context, which the commitNow in
            // replaceFragment ensures before setFragment reads the title.
            return getString(getTitleId());
        }
    }

    protected abstract void goNext();

    protected abstract PageFragment createFragment();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means activate mode.
        activateMode = getIntent().getBooleanExtra(ACTIVATE_MODE, true);

        binding = ActivityLicenseActivationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setToolBar(R.id.top_bar);
        setDisplayShowTitleEnabled(false);
        setDisplayHomeAsUpEnabled(true);

        initView();
        initEventListener();

        PageFragment pageFragment = createFragment();

        setFragment(pageFragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow goes through goPrevious, which finishes by default and can be overridden;
        // every item is reported as handled.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                goPrevious();
                break;
        }
        return true;
    }

    private void initView() {
        mTitleText = findViewById(R.id.header);
        mNextTextBtn = findViewById(R.id.btn_text_next);
        mMaskView = findViewById(R.id.mask);
        mLoadingView = findViewById(R.id.loading_view);
    }

    protected void goPrevious() {
        finish();
    }

    protected void setBusyStatus(boolean isBusy) {
        mMaskView.setVisibility(isBusy ? View.VISIBLE : View.GONE);
        mLoadingView.setVisibility(isBusy ? View.VISIBLE : View.GONE);

        if(isBusy) {
            // While busy the whole window ignores touches, not only the masked area;
            // setBusyStatus(false) must be called to restore input.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    protected void setActionBtnVisibility(int visibility) {
        // The up arrow and the next button are shown or hidden together.
        setDisplayHomeAsUpEnabled(visibility == View.VISIBLE);
        mNextTextBtn.setVisibility(visibility);
    }

    protected void setNextBtnEnabled(boolean enabled) {
        mNextTextBtn.setEnabled(enabled);
        // A disabled button is also greyed so its state is visible.
        mNextTextBtn.setTextColor(enabled ? SynoUtils.getColor(R.color.license_btn) : Color.GRAY);
    }

    protected void setTitleText(String textString) {
        mTitleText.setText(textString);
    }

    private void initEventListener() {
        mNextTextBtn.setOnClickListener((View v) -> goNext());
    }

    private void setFragment(PageFragment fragment) {
        replaceFragment(fragment);
        setTitleText(fragment.getTitle());
    }

    private void replaceFragment(Fragment fragment) {
        final FragmentManager fm = getSupportFragmentManager();

        if (fm == null) {
            return;
        }

        // replace drops any previous page; commitNow finishes the transaction before returning, so
        // the title can be read right after.
        fm.beginTransaction()
                .replace(R.id.container, fragment, "fragments")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commitNow();
    }

    public void showLicenseReusedErrorDialog(String list) {

        // A null or empty list shows only the generic invalid-license message.
        if (TextUtils.isEmpty(list)) {
            SynoUtils.getPlaintAlertDialogBuilder(this, R.string.license_invalid).show();
            return;
        }

        // Keys are comma separated: "A,B" gives a count of 2 and two lines under the key heading;
        // split drops trailing empty pieces but counts empty ones in the middle.
        String[] licenses = list.split(",");

        StringBuilder builder = new StringBuilder();
        builder.append(SVSStringUtilsKt.synoStr(R.string.license_reused_error, this, String.valueOf(licenses.length))).append("\n\n");
        builder.append(getString(R.string.license_key)).append(":\n");

        for (String license : licenses) {
            builder.append("\n").append(license);
        }

        SynoUtils.getPlaintAlertDialogBuilder(this, builder.toString(), null).setTitle(R.string.str_warning).show();
    }
}
