package com.zalvono.svslib.core.util

import com.zalvono.svslib.core.define.TagName

/**
 * Declares no members of its own; all of them come from TagName.
 */
object SVSSerializeUtils : TagName
