/*
 * Wraps a nullable, flat array of per-camera timeline entry lists.
 */
package com.zalvono.svslib.core.vos.timeline

class SVSTimelineListBeforeSVS6_3Vo(val camera: Array<SVSTimelineListVo.SVSTimelineVo.SVSTimelineDataListVo>?)
