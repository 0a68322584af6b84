/*
 * Shows a two-line settings row titled as the source filter, whose second line names the selected
 * source: all sources, a server, or a group. Tapping the row opens SourcePickerActivity with the
 * current type and id. The picker's result Intent is read back into a SourceParam by parse, using
 * the same extra keys. updateOptionValue turns the base class's mData into a display label. Both
 * the click handler and the label update do nothing while mData is null.
 */
package com.zalvono.dscam.filter;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalvono.dscam.R;
import com.zalvono.dscam.activities.SourcePickerActivity;
import com.zalvono.dscam.misc.Common;
import com.zalvono.dscam.models.CmsListModel;
import com.zalvono.dscam.models.CmsModel;
import com.zalvono.dscam.models.GroupListModel;
import com.zalvono.dscam.models.GroupModel;
import com.zalvono.dscam.models.SourceFilterListModel;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;

public class FilterOptionSource extends FilterOptionBase<FilterOptionSource.SourceParam> {
    TextView mTvSrcTitle;
    TextView mTvSrcDesc;

    /**
     * initView runs after the base constructor, and it starts the description at the localhost
     * label until updateOptionValue replaces it.
     */
    public FilterOptionSource(Activity activity, optionRequestCode requestCode) {
        super(activity, requestCode);
        initView();
    }

    @Override
    protected void addClickListener() {
        findViewById(R.id.layout_container).setOnClickListener(view -> {

            // With no current selection there is no type or id to hand to the picker, so the tap
            // is ignored.
            if (mData == null) {
                return;
            }

            Intent intentSrc = new Intent(mFilterActivity, SourcePickerActivity.class);

            // Enums travel as ordinals, so the picker must decode them with values() in the same
            // constant order.
            SourceFilterListModel.SourceFilterType from = SourceFilterListModel.SourceFilterType.CAMERALIST;
            intentSrc.putExtra("source_from", from.ordinal());
            intentSrc.putExtra("source_type", mData.sourceType.ordinal());
            intentSrc.putExtra("source_id", mData.sourceId);
            // mRequestCode is passed so the picker's result comes back tagged as belonging to this
            // option.
            SynoUtils.startActivityForResultWithFlag("FilterOptionSource", mFilterActivity, intentSrc, mRequestCode);
        });
    }

    @Override
    protected void updateOptionValue() {
        // src stays empty when a server or group id has no entry in its map, so the row is cleared
        // rather than left showing an old name.
        String src = "";

        if (mData == null) {
            return;
        }

        if (Common.SourceType.ALL == mData.sourceType) {
            src = SVSStringUtilsKt.str(R.string.str_all, getContext());
        } else if (Common.SourceType.SERVER == mData.sourceType) {
            int serverId = mData.sourceId;
            CmsModel cmsModel = CmsListModel.getInstance().cmsMap.get(serverId);
            // server id 0 is the local host
            if (serverId == 0) {
                src = SVSStringUtilsKt.str(R.string.localhost, getContext());
            } else if (cmsModel != null) {
                src = cmsModel.getName();
            }
        } else if (Common.SourceType.GROUP == mData.sourceType) {
            int groupID = mData.sourceId;
            GroupModel group = GroupListModel.getInstance().getGroupMap().get(groupID);
            if (group != null) {
                src = group.getName();
            }
        }

        mTvSrcDesc.setText(src);
    }

    @Override
    public SourceParam parse(Intent data, int requestCode) {
        SourceParam sourceParam;

        // A missing extra decodes as ordinal 0, the first SourceType constant; an ordinal outside
        // values() throws ArrayIndexOutOfBoundsException.
        Common.SourceType sourceType = Common.SourceType.values()[data.getIntExtra("source_type", 0)];
        // A missing id defaults to 0, which updateOptionValue shows as localhost when the type is
        // SERVER.
        int sourceID = data.getIntExtra("source_id", 0);

        sourceParam = new SourceParam(sourceType, sourceID);
        return sourceParam;
    }

    private void initView() {
        mTvSrcTitle = findViewById(R.id.text_first_line);
        mTvSrcDesc = findViewById(R.id.text_second_line);
        mTvSrcTitle.setText(R.string.str_source);
        mTvSrcDesc.setText(R.string.localhost);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_settings_two_line;
    }

    /**
     * The id's meaning depends on the type: a server id for SERVER, a group id for GROUP, and not
     * read at all for ALL.
     */
    public static class SourceParam {
        public Common.SourceType sourceType;
        public int sourceId;

        public SourceParam(Common.SourceType sourceType, int sourceId) {
            this.sourceType = sourceType;
            this.sourceId = sourceId;
        }
    }
}
