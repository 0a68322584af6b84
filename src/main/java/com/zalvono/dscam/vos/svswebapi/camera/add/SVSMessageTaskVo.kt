/*
 * Holds one nullable SynoCamDetectVo, so a message may carry no camera.
 */
package com.zalvono.dscam.vos.svswebapi.camera.add

class SVSMessageTaskVo(
    val synocamFound: SynoCamDetectVo?
)
