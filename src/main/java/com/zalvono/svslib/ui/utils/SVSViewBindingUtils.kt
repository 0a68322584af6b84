/*
 * Declares an empty singleton object with no members.
 */
package com.zalvono.svslib.ui.utils

object SVSViewBindingUtils
