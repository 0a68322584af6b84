/*
 * Declares a nullable click callback that receives the clicked element itself.
 */
package com.zalvono.svs.synoplayer.overlay

interface ClickableOverlayElement<Type : OverlayElement> {
    var onClickListener: ((Type) -> Unit)?
}
