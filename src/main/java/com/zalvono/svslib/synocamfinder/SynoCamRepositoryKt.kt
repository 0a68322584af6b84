/*
 * Turns a received packet's bytes into text, with the trailing NUL padding removed.
 */
@file:JvmName("SynoCamRepositoryKt")

package com.zalvono.svslib.synocamfinder

import java.net.DatagramPacket

val DatagramPacket.body: String
    get() {
        val dataString = String(data)
        // The scan runs from the end, so a buffer that holds only NULs gives an empty string.
        for (i in dataString.length - 1 downTo 0) {
            if (dataString[i] != '\u0000') {
                return dataString.substring(0, i + 1)
            }
        }
        return ""
    }
