// Media of the stand-in station (see StationServer): small JPEG frames it makes for camera snapshots,
// thumbnails and saved snapshots.
package com.zalvono.stubs.station

import java.io.ByteArrayOutputStream

object Jpeg {
    const val WIDTH = 64
    const val HEIGHT = 48

    /** A small JPEG whose colour follows [seed] (a camera or event id), made with javax.imageio. */
    fun make(seed: Int): ByteArray {
        val img = java.awt.image.BufferedImage(WIDTH, HEIGHT, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val rgb = ((seed * 73) and 0xFF shl 16) or ((seed * 151) and 0xFF shl 8) or ((seed * 211) and 0xFF)
        for (y in 0 until HEIGHT) for (x in 0 until WIDTH) img.setRGB(x, y, if ((x / 8 + y / 8) % 2 == 0) rgb else 0x202020)
        val out = ByteArrayOutputStream()
        javax.imageio.ImageIO.write(img, "jpg", out)
        return out.toByteArray()
    }
}
