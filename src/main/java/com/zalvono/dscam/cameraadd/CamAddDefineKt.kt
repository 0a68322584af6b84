/*
 * Extension properties give each SynoCamModel a default capability set, a product drawable and a
 * background drawable for that image. All three when blocks name the same eight models and send
 * every other model to a fallback. A new model must be added to every block to keep them
 * consistent. The JvmName sets the class name Java callers see.
 */
@file:JvmName("CamAddDefineKt")

package com.zalvono.dscam.cameraadd

import androidx.annotation.DrawableRes
import com.zalvono.dscam.R
import com.zalvono.dscam.synocam.SynoCamCap
import com.zalvono.dscam.synocam.SynoCamModel

/**
 * Paired models share one entry; for example, BC510 resolves to the BC500 capability.
 */
val SynoCamModel.camCap: SynoCamCap.SynoCamDefaultCap
    get() = when (this) {
        SynoCamModel.BC500, SynoCamModel.BC510 -> SynoCamCap.SynoCamDefaultCap.BC500
        SynoCamModel.TC500, SynoCamModel.TC510 -> SynoCamCap.SynoCamDefaultCap.TC500
        SynoCamModel.CC400W, SynoCamModel.CC410W -> SynoCamCap.SynoCamDefaultCap.CC400W
        SynoCamModel.FC600 -> SynoCamCap.SynoCamDefaultCap.FC600
        SynoCamModel.BC800Z -> SynoCamCap.SynoCamDefaultCap.BC800Z
        else -> SynoCamCap.SynoCamDefaultCap.UNKNOWN
    }

val SynoCamModel.productImgRes: Int
    @DrawableRes
    get() {
        return when (this) {
            SynoCamModel.BC500, SynoCamModel.BC510 -> R.drawable.img_bc500
            SynoCamModel.TC500, SynoCamModel.TC510 -> R.drawable.img_tc500
            SynoCamModel.CC400W, SynoCamModel.CC410W -> R.drawable.img_synocam_cc400w
            SynoCamModel.FC600 -> R.drawable.img_synocam_fc600
            SynoCamModel.BC800Z -> R.drawable.img_synocam_bc800z
            else -> R.drawable.bc_ic_record
        }
    }

/**
 * Returns 0, meaning no resource, for the eight listed models, so only models that fall back to
 * the generic icon get a background drawable.
 */
val SynoCamModel.productImgBackgroundRes: Int
    @DrawableRes
    get() {
        return when (this) {
            SynoCamModel.BC500,
            SynoCamModel.BC510,
            SynoCamModel.TC500,
            SynoCamModel.TC510,
            SynoCamModel.CC400W,
            SynoCamModel.CC410W,
            SynoCamModel.FC600,
            SynoCamModel.BC800Z -> 0
            else -> R.drawable.bc_bg_lc12_r8
        }
    }
