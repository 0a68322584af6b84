// Media of the stand-in station (see StationServer): small JPEG frames it makes for camera snapshots,
// thumbnails and saved snapshots, and the bytes that stand for a recording's clip.
package com.zalvono.stubs.station

import java.io.ByteArrayOutputStream

object Media {
    /** A recording's file: an MP4 `ftyp` box and an `mdat` box naming the recording (no real video). */
    fun clip(rec: Recording): ByteArray {
        val text = "recording ${rec.id} camera ${rec.cameraId} ${rec.startTime}-${rec.stopTime}".toByteArray()
        val out = java.io.ByteArrayOutputStream()
        val data = java.io.DataOutputStream(out)
        data.writeInt(20); data.writeBytes("ftypisom"); data.writeInt(512); data.writeBytes("isom")
        data.writeInt(8 + text.size); data.writeBytes("mdat"); data.write(text)
        return out.toByteArray()
    }
}

object Jpeg {
    private val cache = java.util.concurrent.ConcurrentHashMap<Int, ByteArray>()

    const val WIDTH = 64
    const val HEIGHT = 48

    /** A small JPEG whose colour follows [seed] (a camera or event id), made with javax.imageio. */
    fun make(seed: Int): ByteArray = cache.getOrPut(seed) { draw(seed) }.clone()

    private fun draw(seed: Int): ByteArray {
        val img = java.awt.image.BufferedImage(WIDTH, HEIGHT, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val rgb = ((seed * 73) and 0xFF shl 16) or ((seed * 151) and 0xFF shl 8) or ((seed * 211) and 0xFF)
        for (y in 0 until HEIGHT) for (x in 0 until WIDTH) img.setRGB(x, y, if ((x / 8 + y / 8) % 2 == 0) rgb else 0x202020)
        val out = ByteArrayOutputStream()
        javax.imageio.ImageIO.write(img, "jpg", out)
        return out.toByteArray()
    }
}
