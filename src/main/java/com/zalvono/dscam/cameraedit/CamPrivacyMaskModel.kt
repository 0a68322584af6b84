/*
 * Wraps an overlay element as a privacy mask list item whose selection flag reads and writes the
 * element's focus, so list and overlay share one selection state.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.svs.synoplayer.overlay.OverlayElement
import com.zalvono.svslib.core.model.Swipeable

open class CamPrivacyMaskModel protected constructor(
    val overlayElement: OverlayElement,
    val type: Swipeable.ViewType
) : Cloneable {

    constructor(overlayElement: OverlayElement) : this(overlayElement, Swipeable.ViewType.NORMAL)

    /**
     * Whether the item is selected, backed by the focus state of the overlay element.
     */
    var isSelect: Boolean
        get() = overlayElement.isFocus
        set(value) {
            overlayElement.isFocus = value
        }

    /**
     * The copy is always a NORMAL-type base instance, even when cloned from a subclass such as the
     * add-zone model.
     */
    public override fun clone(): CamPrivacyMaskModel {
        return CamPrivacyMaskModel(
            overlayElement.clone()
        ).also {
            it.isSelect = isSelect
        }
    }
}
