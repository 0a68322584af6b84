package com.zalvono.dscam.cameraedit

fun String.toResolutionPixels(): Int {
    val (width, height) = this.split(Regex("x")).map {
        it.filter { char ->
            char.isDigit()
        }
    }.run {
        // Only trailing empty parts are dropped
        this.dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    // Non-digits are stripped, so "1920x1080" gives 1920 * 1080 = 2073600.
    return width.toInt() * height.toInt()
}
