/*
 * Lets the user pick a source filter (any, a server or a group) and hands the choice back as the
 * activity result. The intent's SZK_SOURCE_FROM ordinal selects the SourceFilterType, which
 * decides how initList sets up the list. For RECLIST the "any" row is hidden and taps update
 * RecPageFilterModel at once. For CAMERALIST the intent's type and id preselect a matching item.
 * The overridden finish reads the checked item from mLayoutListFilter and encodes its type ordinal
 * and id into the result intent.
 */
package com.zalvono.dscam.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvono.dscam.R;
import com.zalvono.dscam.misc.Common;
import com.zalvono.dscam.misc.Common.SourceType;
import com.zalvono.dscam.misc.SourceFilterBuilder;
import com.zalvono.dscam.models.SourceFilterListModel;
import com.zalvono.dscam.models.SourceFilterListModel.SourceFilterType;
import com.zalvono.dscam.models.SourceFilterModel;
import com.zalvono.dscam.recording.RecPageFilterModel;
import com.zalvono.dscam.views.SourceFilterListView;

import java.util.List;

public class SourcePickerActivity extends ToolbarActivity {

    public static final String SZK_SOURCE_FROM = "source_from";
    public static final String SZK_SOURCE_TYPE = "source_type";
    public static final String SZK_SOURCE_ID = "source_id";

    //UI
    protected Switch mSwitchAny;
    protected SourceFilterListView mLayoutListFilter;
    protected ListView mListFilter;
    protected ConstraintLayout mLayoutAny;

    //Data
    private SourceFilterType mSrcFilterType;
    private RecPageFilterModel mRecPageFilterModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is absent, 0 picks the first SourceFilterType constant.
        mSrcFilterType = SourceFilterType.values()[getIntent().getIntExtra(SZK_SOURCE_FROM, 0)];
        initView();
        initList();
    }

    /**
     * Overriding finish means every close, including the toolbar up arrow routed through
     * onBackPressed, returns RESULT_OK with the current selection.
     */
    @Override
    public void finish() {
        Intent retIntent = new Intent();
        SourceFilterModel model = mLayoutListFilter.getCheckedItem();
        // With nothing checked, the result is still RESULT_OK, but the intent carries no extras.
        if (model != null) {
            Common.SourceType srcType = model.getSourceType();
            int srcId = 0;
            // With the switch on, the type becomes ALL and the id stays 0, whichever item is
            // checked. With it off, a checked group whose groupId is 5 returns GROUP's ordinal and
            // id 5, and any type other than server or group keeps id 0.
            if (mSwitchAny.isChecked()) {
                srcType = Common.SourceType.ALL;
            } else {
                if (SourceType.SERVER == srcType) {
                    srcId = model.getServerId();
                } else if (SourceType.GROUP == srcType) {
                    srcId = model.getGroupId();
                }
            }
            retIntent.putExtra(SZK_SOURCE_TYPE, srcType.ordinal());
            retIntent.putExtra(SZK_SOURCE_ID, srcId);
        }
        setResult(Activity.RESULT_OK, retIntent);
        super.finish();
    }

    private void initView() {
        setContentView(R.layout.activity_container);
        setToolBar(R.id.toolbar);
        setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.str_source));
        FrameLayout layoutFrame = findViewById(R.id.container);

        // Inflating with a null parent and then calling addView gives the list default frame
        // layout params rather than those of its XML root.
        LinearLayout layoutList = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_source, null);
        layoutFrame.addView(layoutList);

        initView(layoutList);

        // Turning "any" off checks the first server item so that a selection exists. Turning it on
        // hides the list.
        mSwitchAny.setOnCheckedChangeListener((compoundButton, checked) -> {
            // when "any" is turned off, check the first server item of the list
            if (!checked) {
                mLayoutListFilter.setFirstServerItemChecked();
            }
            mLayoutListFilter.setVisibility(checked? View.GONE : View.VISIBLE);
        });

        // Tapping the whole row toggles the switch, which fires the listener above.
        mLayoutAny.setOnClickListener(v -> {
            boolean targetStatus = !mSwitchAny.isChecked();
            mSwitchAny.setChecked(targetStatus);
        });
    }

    private void initView(View view) {
        mSwitchAny = view.findViewById(R.id.switch_any);
        mLayoutAny = view.findViewById(R.id.layout_any);
        mLayoutListFilter =  view.findViewById(R.id.layout_list_filters);
        mListFilter =  view.findViewById(R.id.list_filters);
    }

    private void initList() {
        mRecPageFilterModel = RecPageFilterModel.getInstance(mSrcFilterType);
        new SourceFilterBuilder(mSrcFilterType);

        mLayoutListFilter.setFilterType(mSrcFilterType);
        // RECLIST hides the "any" controls and applies taps immediately, CAMERALIST restores the
        // passed selection, and any other type sets neither listener.
        if (SourceFilterType.RECLIST == mSrcFilterType) {
            mLayoutAny.setVisibility(View.GONE);
            mSwitchAny.setVisibility(View.GONE);
            setListFilterClickListener();
        } else if (SourceFilterType.CAMERALIST == mSrcFilterType) {
            setupListFilter();
        }
    }

    private void setListFilterClickListener() {
        // The tapped position indexes getFilterList, so the list view's rows must follow that
        // list's order.
        mListFilter.setOnItemClickListener((parent, view, position, id) -> {
            List<SourceFilterModel> filterList = SourceFilterListModel.getInstance(mSrcFilterType).getFilterList();
            SourceFilterModel model = filterList.get(position);

            // The camera filter is reset before each choice; only a server item then sets the
            // owner id, and other types leave just the reset.
            mRecPageFilterModel.resetFilteredCameraList(false);

            switch (model.getSourceType()) {
                case SERVER:
                    mRecPageFilterModel.setOwnerDsId(model.getServerId());
                    break;
                default:
                    break;
            }

            // Clearing every item first keeps exactly one item checked.
            for(SourceFilterModel item : filterList) {
                item.setChecked(false);
            }
            model.setChecked(true);
        });
    }

    private void setupListFilter() {
        // Missing extras fall back to ordinal 0 and id 0.
        Common.SourceType srcType = SourceType.values()[getIntent().getIntExtra(SZK_SOURCE_TYPE, 0)];
        int srcId = getIntent().getIntExtra(SZK_SOURCE_ID, 0);

        List<SourceFilterModel> filterList = SourceFilterListModel.getInstance(mSrcFilterType).getFilterList();

        // The switch listener is already attached by initView, so a change here also updates the
        // list's visibility.
        mSwitchAny.setChecked(SourceType.ALL == srcType);
        // For example, with SERVER and id 3, only server items whose serverId is 3 end up checked,
        // and every other item is cleared.
        for (SourceFilterModel item : filterList) {
            item.setChecked(false);
            if (srcType != item.getSourceType()) {
                continue;
            }

            if (SourceType.SERVER == srcType &&
                    srcId == item.getServerId()) {
                item.setChecked(true);
            } else if (SourceType.GROUP == srcType &&
                    srcId == item.getGroupId()) {
                item.setChecked(true);
            }
        }

        // The clearing loop uses the list captured at setup, while the tapped model is fetched
        // fresh by position.
        mListFilter.setOnItemClickListener((parent, view, position, id) -> {
            SourceFilterModel model = SourceFilterListModel.getInstance(mSrcFilterType).getFilterList().get(position);

            for (SourceFilterModel item : filterList) {
                item.setChecked(false);
            }
            model.setChecked(true);
        });
    }

}
