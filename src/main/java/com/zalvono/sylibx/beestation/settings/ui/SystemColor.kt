/*
 * Keeps one shared set of Compose colors in companion-object properties that any code can read or
 * replace without an instance. Every slot starts as Color.Unspecified and keeps that value until
 * initialize copies the matching values from a BeeColor, so a read made before that call gets
 * Unspecified. Each call to initialize overwrites all 28 slots in one pass, which replaces the
 * whole palette. The slots are plain vars rather than Compose state, so changing them does not by
 * itself cause recomposition.
 */
package com.zalvono.sylibx.beestation.settings.ui

import androidx.compose.ui.graphics.Color

class SystemColor {
    companion object {
        /**
         * Color.Unspecified marks a slot that has not been filled yet, and a caller can detect it
         * with isSpecified.
         */
        var C1: Color = Color.Unspecified
        var C2: Color = Color.Unspecified
        var C3: Color = Color.Unspecified
        var C4: Color = Color.Unspecified
        var C5: Color = Color.Unspecified
        var C6: Color = Color.Unspecified
        var C7: Color = Color.Unspecified
        var C8: Color = Color.Unspecified
        var C9: Color = Color.Unspecified
        var C10: Color = Color.Unspecified
        var C11: Color = Color.Unspecified
        var C12: Color = Color.Unspecified
        var C13: Color = Color.Unspecified
        var C14: Color = Color.Unspecified
        var C15: Color = Color.Unspecified
        var C16: Color = Color.Unspecified
        var C17: Color = Color.Unspecified
        var C18: Color = Color.Unspecified
        var C19: Color = Color.Unspecified
        var C20: Color = Color.Unspecified
        var C21: Color = Color.Unspecified
        var C22: Color = Color.Unspecified
        var C23: Color = Color.Unspecified
        var C24: Color = Color.Unspecified
        var C25: Color = Color.Unspecified
        var C26: Color = Color.Unspecified
        var CC1: Color = Color.Unspecified
        var CC2: Color = Color.Unspecified

        /**
         * Color is a value type, so each slot keeps the value beeColor held at call time and later
         * changes to beeColor are not seen here.
         */
        fun initialize(beeColor: BeeColor) {
            C1 = beeColor.C1
            C2 = beeColor.C2
            C3 = beeColor.C3
            C4 = beeColor.C4
            C5 = beeColor.C5
            C6 = beeColor.C6
            C7 = beeColor.C7
            C8 = beeColor.C8
            C9 = beeColor.C9
            C10 = beeColor.C10
            C11 = beeColor.C11
            C12 = beeColor.C12
            C13 = beeColor.C13
            C14 = beeColor.C14
            C15 = beeColor.C15
            C16 = beeColor.C16
            C17 = beeColor.C17
            C18 = beeColor.C18
            C19 = beeColor.C19
            C20 = beeColor.C20
            C21 = beeColor.C21
            C22 = beeColor.C22
            C23 = beeColor.C23
            C24 = beeColor.C24
            C25 = beeColor.C25
            C26 = beeColor.C26

            // These are copied with no fallback, so an Unspecified value in beeColor stays
            // Unspecified here.
            CC1 = beeColor.CC1
            CC2 = beeColor.CC2
        }
    }
}
