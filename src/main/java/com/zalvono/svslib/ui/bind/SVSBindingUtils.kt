/*
 * Declares an empty internal class, visible only within this module.
 */
package com.zalvono.svslib.ui.bind

internal class SVSBindingUtils
