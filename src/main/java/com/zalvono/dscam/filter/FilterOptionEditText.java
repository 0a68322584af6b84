/*
 * A filter row holding a keyword text field. Instead of an activity result, every edit writes the
 * text straight into the clone filter model of the host BaseFilterActivity, choosing the setter by
 * the model's type. parse returns null because there is no result to read. setData copies the
 * stored keyword into the field.
 */
package com.zalvono.dscam.filter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zalvono.dscam.R;
import com.zalvono.dscam.activities.BaseFilterActivity;
import com.zalvono.dscam.recording.RecPageFilterModel;
import com.zalvono.dscam.snapshot.SnapshotFilterModel;

public class FilterOptionEditText extends FilterOptionBase<FilterOptionEditText.Param> {

    public static class Param {
        public String mStrKeyword;

        public Param(String value) {
            mStrKeyword = value;
        }
    }

    EditText mEditText;

    public FilterOptionEditText(Activity context, optionRequestCode requestCode) {
        super(context, requestCode);
        initView();
    }

    private void initView() {
        mEditText = findViewById(R.id.filter_edit_text);
    }

    @Override
    protected void addClickListener() {
        ((EditText) findViewById(R.id.filter_edit_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The host must be a BaseFilterActivity or this cast throws; models other than the
                // two types below are left unchanged.
                Object filterModel = ((BaseFilterActivity)mFilterActivity).getCloneFilterModel();
                if (filterModel instanceof RecPageFilterModel) {
                    ((RecPageFilterModel)filterModel).setKeyword(editable.toString());
                } else if (filterModel instanceof SnapshotFilterModel) {
                    ((SnapshotFilterModel)filterModel).mStrKeyword = editable.toString();
                }
            }
        });
    }

    @Override
    protected void updateOptionValue() {
        // mData must be non-null here; setText also fires afterTextChanged, which copies the
        // keyword into the host's clone model.
        mEditText.setText(mData.mStrKeyword);
    }

    @Override
    public Param parse(Intent data, int requestCode) {
        // Keyword changes reach the model through the text listener, so there is no result to
        // parse.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.filter_option_edit_text;
    }
}
