/*
 * Declares an abstract subtype of PushCallbackHelper.Callback for callers to extend.
 */
package com.zalvono.sylibx.beestation.push.domain

import com.zalvono.sylibx.pushutil.common.PushCallbackHelper

abstract class PushUtilCallback: PushCallbackHelper.Callback()
