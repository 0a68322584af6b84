/*
 * Lets the user edit a keyword and a read/unread status filter held by the NotificationFilterModel
 * singleton, inside a start/commit/clear configure session. onCreate builds the view, attaches
 * listeners and calls startConfigure. Every edit is written straight into the model. finish()
 * commits when Finish was tapped and clears otherwise, and onDestroy calls clearConfigure as well.
 * The status is picked in SelectBooleanActivity: its result under request code 10 is stored in the
 * model, and onResume copies the model back into the fields.
 */
package com.zalvono.dscam.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvono.dscam.R;
import com.zalvono.dscam.models.NotificationFilterModel;
import com.zalvono.dscam.utils.SynoUtils;

public class NotificationFilterActivity extends ToolbarActivity {
    private static final String TAG = NotificationFilterActivity.class.getName();

    protected TextView mTxtCancel;
    protected TextView mTxtFinish;
    protected EditText mTxtFldKeyword;
    // category: unread or read
    protected ConstraintLayout mLayoutUnread;
    private TextView mTvUnreadDesc;
    // reset button
    protected TextView mTxtReset;

    /**
     * Only the Cancel and Finish handlers change this. Any other path that reaches finish() sees
     * the false set in onCreate, so the edits are dropped.
     */
    private boolean isApplyChange; //true = [Finish], false = [Cancel]

    private void initView() {
        mTxtCancel = findViewById(R.id.toolbar_cancel);
        mTxtFinish = findViewById(R.id.toolbar_finish);
        mTxtFldKeyword = findViewById(R.id.filter_keyword);
        mLayoutUnread = findViewById(R.id.filter_unread);
        mTxtReset = findViewById(R.id.text_reset);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createView();
        addListener();
        isApplyChange = false;

        // Opens the editing session on the shared model. finish() and onDestroy end it.
        NotificationFilterModel.getInstance().startConfigure();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including after finish() has already committed or cleared the
        // session.
        NotificationFilterModel.getInstance().clearConfigure();
        super.onDestroy();
    }

    /**
     * Ends the session before closing: commitConfigure keeps the edits and clearConfigure drops
     * them.
     */
    public void finish() {
        if (isApplyChange) {
            NotificationFilterModel.getInstance().commitConfigure();
        } else {
            NotificationFilterModel.getInstance().clearConfigure();
        }
        super.finish();
    }

    private void createView() {
        setContentView(R.layout.activity_filter_toolbar);
        final FrameLayout container = findViewById(R.id.container);
        // Inflated without a parent, then attached to the container by hand.
        final ScrollView scrollView = (ScrollView) LayoutInflater.from(this).inflate(R.layout.activity_notification_filter, null);
        container.addView(scrollView);
        // Must run after the inflated scroll view is added, otherwise the filter views it looks up
        // are not yet in the hierarchy.
        initView();
        ((TextView) mLayoutUnread.findViewById(R.id.text_first_line)).setText(R.string.str_status);
        mTvUnreadDesc = mLayoutUnread.findViewById(R.id.text_second_line);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a status just picked in SelectBooleanActivity
        // is already in the model and shows up here.
        fillUIDataFromModel();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 matches the request code used when the status row is clicked.
        if(resultCode == RESULT_OK && requestCode == 10) {
            if (data.hasExtra(SelectBooleanActivity.DATA_VALUE)) {
                int tmpReadStatus = data.getIntExtra(SelectBooleanActivity.DATA_VALUE, 0);
                NotificationFilterModel.getInstance().setFilterUnread(tmpReadStatus);
            }
        }
    }

    private void fillUIDataFromModel() {
        NotificationFilterModel model = NotificationFilterModel.getInstance();
        String keyWord = model.getKeyWord();
        int status = model.getFilterUnread();
        mTxtFldKeyword.setText(keyWord);
        // GetUnreadDescStringId turns the stored int into the label shown under the status row.
        mTvUnreadDesc.setText(GetUnreadDescStringId(status));
    }


    private void addListener() {

        mTxtFldKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change, including the setText in fillUIDataFromModel, which
                // writes the model's own keyword back unchanged.
                NotificationFilterModel.getInstance().setKeyWord(s.toString());
            }
        });

        mLayoutUnread.setOnClickListener(view -> {
            Intent intent = new Intent(this, SelectBooleanActivity.class);
            int currStatus = NotificationFilterModel.getInstance().getFilterUnread();
            intent.putExtra(SelectBooleanActivity.TITLE, getString(R.string.str_status));
            // The current status is passed in so the picker opens on it, and YES/NO are labelled
            // unread/read.
            intent.putExtra(SelectBooleanActivity.DATA_VALUE, currStatus);
            intent.putExtra(SelectBooleanActivity.RES_YES, R.string.notification_unread);
            intent.putExtra(SelectBooleanActivity.RES_NO, R.string.notification_read);
            SynoUtils.startActivityForResultWithFlag(getTagName(), this, intent, 10);
        });

        mTxtReset.setOnClickListener(view -> {
            // Restores the model's defaults. The keyword listener then re-stores the refreshed
            // text.
            NotificationFilterModel.getInstance().resetConfigure();
            // Refresh UI
            fillUIDataFromModel();
        });

        mTxtCancel.setOnClickListener(view -> {
            isApplyChange = false;
            finish();
        });

        mTxtFinish.setOnClickListener(view -> {
            isApplyChange = true;
            finish();
        });
    }

    /**
     * Maps FILTER_UNREAD_NO to "read" and FILTER_UNREAD_YES to "unread". Every other value falls
     * back to the "any" label.
     */
    private int GetUnreadDescStringId(int status) {
        if (status == NotificationFilterModel.FILTER_UNREAD_NO) {
            return R.string.notification_read;
        } else if (status == NotificationFilterModel.FILTER_UNREAD_YES) {
            return R.string.notification_unread;
        } else {
            return R.string.str_any;
        }
    }
}
