/*
 * Has no drawing or hit behaviour; clone just returns a new instance.
 */
package com.zalvono.svs.synoplayer.overlay

class OverlayDummyElement: OverlayElement() {
    override fun clone(): OverlayDummyElement {
        return OverlayDummyElement()
    }
}
