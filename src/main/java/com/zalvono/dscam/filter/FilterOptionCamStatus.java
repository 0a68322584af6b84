/*
 * A filter row for camera status that starts out showing any. Tapping it sends the title, the
 * status ordinal and the any flag to CamStatusPickerActivity. parse rebuilds a CamStatusParam from
 * the same extra keys, and setData then redraws the description.
 */
package com.zalvono.dscam.filter;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalvono.dscam.R;
import com.zalvono.dscam.camera.CamStatusPickerActivity;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.define.CamDefine;

public class FilterOptionCamStatus extends FilterOptionBase<FilterOptionCamStatus.CamStatusParam> {

    /**
     * isAny takes precedence over status when the row is drawn; status is still sent to the picker
     * as its starting value.
     */
    public static class CamStatusParam {
        public boolean isAny;
        public CamDefine.LegacyCamStatus status;

        public CamStatusParam(boolean isAny, CamDefine.LegacyCamStatus status) {
            this.isAny = isAny;
            this.status = status;
        }
    }

    TextView mTvStatusTitle;
    TextView mTvStatusDesc;

    public FilterOptionCamStatus(Activity context, optionRequestCode requestCode) {
        super(context, requestCode);
        initView();
    }

    private void initView() {
        mTvStatusTitle = findViewById(R.id.text_first_line);
        mTvStatusDesc = findViewById(R.id.text_second_line);

        mTvStatusTitle.setText(R.string.str_status);
        mTvStatusDesc.setText(R.string.str_any);
    }

    @Override
    protected void addClickListener() {
        findViewById(R.id.layout_container).setOnClickListener(v -> {
            if (mData == null) return;

            Intent intent = new Intent(mFilterActivity, CamStatusPickerActivity.class);
            intent.putExtra("cam_status_title", mTvStatusTitle.getText());
            // status is sent as its ordinal, so mData.status must be non-null here.
            intent.putExtra("cam_status_value", mData.status.ordinal());
            intent.putExtra("cam_status_any", mData.isAny);
            SynoUtils.startActivityForResultWithFlag("FilterOptionCamStatus", mFilterActivity, intent, mRequestCode);
        });
    }

    @Override
    protected void updateOptionValue() {
        if (mData == null) return;

        // DELETED is shown with R.string.deleted instead of the resource id its enum value
        // reports.
        int strIdCamState = CamDefine.LegacyCamStatus.DELETED == mData.status ? R.string.deleted : mData.status.getResId();
        // When isAny is set, any is shown whatever status holds.
        mTvStatusDesc.setText(mData.isAny ? R.string.str_any : strIdCamState);
    }

    @Override
    public CamStatusParam parse(Intent data, int requestCode) {

        // Missing extras read as any true and ordinal 0, which LegacyCamStatus.Companion.get maps
        // back to a status.
        boolean isAny = data.getBooleanExtra("cam_status_any", true);
        int status = data.getIntExtra("cam_status_value", 0);

        return new CamStatusParam(isAny, CamDefine.LegacyCamStatus.Companion.get(status));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_settings_two_line;
    }
}
