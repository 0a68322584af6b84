package com.zalvono.svs.synoplayer.overlay.grid

import android.graphics.Point

/**
 * Grid area that holds one selection at a time: a new selection replaces the cells selected
 * before.
 */
abstract class SingleSelectableGridArea(selectedArea: Array<BooleanArray>) : SelectableGridArea(selectedArea) {
    override fun onSelectArea(start: Point, end: Point) {
        clearSelectedArea()
        super.onSelectArea(start, end)
    }
}
