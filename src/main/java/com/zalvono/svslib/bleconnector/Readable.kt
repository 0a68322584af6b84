/*
 * Marker annotation for fields or classes; SOURCE retention drops it after compilation.
 */
package com.zalvono.svslib.bleconnector

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.CLASS)
annotation class Readable
