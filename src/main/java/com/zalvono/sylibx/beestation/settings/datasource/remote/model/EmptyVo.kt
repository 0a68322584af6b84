/*
 * Has no fields, so no data is kept from any reply parsed into it.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep

@Keep
class EmptyVo
