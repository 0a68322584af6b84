/*
 * Gives implementers a default tag: their runtime class's qualified name.
 */
package com.zalvono.svslib.core.define

interface TagName {
    val tagName: String
        get() = javaClass.name
}
