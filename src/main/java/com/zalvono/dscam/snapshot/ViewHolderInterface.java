/*
 * Contract for a page that fills itself from a snapshot entry and exposes its view.
 */
package com.zalvono.dscam.snapshot;

import android.view.View;

import com.zalvono.dscam.snapshot.vos.SrvSnapshotListVo;

public interface ViewHolderInterface {
    void bindViewHolder(SrvSnapshotListVo.SnapshotVo vo);
    View getView();
}
