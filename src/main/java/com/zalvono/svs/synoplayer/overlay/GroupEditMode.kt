/*
 * Lists the two group edit modes, Add and Remove.
 */
package com.zalvono.svs.synoplayer.overlay

enum class GroupEditMode {
    Add,
    Remove
}
