package com.zalvono.sylibx.switchaccount.core.manager.other.interfaces

/**
 * A screen that switches between saved connections through SwitchAccountManager.
 */
interface SwitchHandler
