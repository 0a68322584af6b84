/*
 * A privacy mask item of HEADER type backed by a dummy overlay element.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.svs.synoplayer.overlay.OverlayDummyElement
import com.zalvono.svslib.core.model.Swipeable

class CamPrivacyMaskAddZoneModel : CamPrivacyMaskModel(OverlayDummyElement(), Swipeable.ViewType.HEADER)
