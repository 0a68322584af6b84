/*
 * Splits a parameter into one single-camera parameter per item, all sharing the same encryptInfo.
 */
@file:JvmName("SVSCamAuthStartParamKt")

package com.zalvono.dscam.webapi.param.camera.auth

val SVSCamAuthStartParam.toSingleItemBatch: List<SVSCamAuthStartParam>
    get() {
        return camList.map {
            SVSCamAuthStartParam(listOf(it), encryptInfo)
        }
    }
