package com.zalvono.sylibx.switchaccount.core.manager.other.interfaces

/**
 * A screen that keeps several signed-in connections at once through SwitchAccountManager.
 */
interface MultipleLoginHandler
