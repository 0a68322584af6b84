/*
 * Section header cell for the snapshot grid: a frame layout that inflates its own header layout
 * and shows the header text of a snapshot entry, acting as both holder and view through
 * ViewHolderInterface.
 */
package com.zalvono.dscam.snapshot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvono.dscam.R;
import com.zalvono.dscam.snapshot.vos.SrvSnapshotListVo;

public class GridLayoutHeader extends FrameLayout implements ViewHolderInterface {
    private final TextView mText;

    public GridLayoutHeader(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.snapshot_grid_layout_header, this, true);
        mText = findViewById(R.id.grid_layout_header);
    }

    @Override
    public void bindViewHolder(SrvSnapshotListVo.SnapshotVo listVo) {
        // The null check covers a layout without the header id; getHeaderText already turns a null
        // header into an empty string.
        if (mText != null) {
            mText.setText(listVo.getHeaderText());
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
