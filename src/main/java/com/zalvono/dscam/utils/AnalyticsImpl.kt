/*
 * Supplies the default analytics behaviour: an install that does nothing and no interceptor.
 */
package com.zalvono.dscam.utils

object AnalyticsImpl: AnalyticsInterface
