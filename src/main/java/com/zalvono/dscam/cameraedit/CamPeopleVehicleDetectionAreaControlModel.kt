/*
 * A region model with a dummy overlay element, typed as a swipeable header row.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.svs.synoplayer.overlay.OverlayDummyElement
import com.zalvono.svslib.core.model.Swipeable

class CamPeopleVehicleDetectionAreaControlModel : CamPeopleVehicleDetectionRegionModel(OverlayDummyElement(), Swipeable.ViewType.HEADER)
