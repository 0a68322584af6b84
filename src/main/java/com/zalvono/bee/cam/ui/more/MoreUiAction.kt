/*
 * A one-time UI event sent from the More screen's logic.
 */
package com.zalvono.bee.cam.ui.more

sealed class MoreUiAction {
    object ShowBSMNotLinkDialog : MoreUiAction()
}
