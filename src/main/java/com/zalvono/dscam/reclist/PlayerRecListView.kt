/*
 * Empty and loading texts for the recording list, chosen by playback privilege and by whether the
 * adapter is event-only.
 */
package com.zalvono.dscam.reclist

import android.content.Context
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerRecListAdapter
import com.zalvono.svslib.core.util.str

class PlayerRecListView(
    context: Context,
    private val hasPlayBackPriv: Boolean
) : PlayerListView<FloatingPlayerRecListAdapter>(context) {

    /**
     * Evaluated once when the view is constructed. A null adapter, or an event-only one, gives the
     * search icon; an adapter that is not event-only gives -1.
     */
    override val emptyImgId: Int = adapter?.let {
        if (it.isEventOnly) {
            R.drawable.bc_ic_empty_search
        } else {
            -1
        }
    } ?: R.drawable.bc_ic_empty_search

    /**
     * Recomputed on every read, so privilege or adapter changes show up the next time it is read.
     */
    override val emptyText
        get(): CharSequence = (
            when {
                // Checked first: missing either the user-wide playback privilege or the flag
                // passed in at construction shows the no-permission text, whatever the adapter is.
                !BCPrivilegeManager.userPrivilege.allowPlayback || !hasPlayBackPriv -> R.string.no_permission_play_video
                // A null adapter fails this comparison and falls through to the generic
                // empty-event title.
                adapter?.isEventOnly == false -> R.string.str_no_event
                else -> R.string.str_singleview_empty_event_title
            }
        ).str(context)

    override val loadingText get(): CharSequence = R.string.str_searching.str(context)
}
