/*
 * Wraps an overlay element as a detection-region list item whose selection flag is the element's
 * focus, so selecting the item focuses its overlay.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.svs.synoplayer.overlay.OverlayElement
import com.zalvono.svslib.core.model.Swipeable

open class CamPeopleVehicleDetectionRegionModel protected constructor(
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
     * Copies the overlay element and its focus state, but always yields a plain instance of this
     * class with type NORMAL.
     */
    public override fun clone(): CamPeopleVehicleDetectionRegionModel {
        return CamPeopleVehicleDetectionRegionModel(
            overlayElement.clone()
        ).also {
            it.isSelect = isSelect
        }
    }
}
