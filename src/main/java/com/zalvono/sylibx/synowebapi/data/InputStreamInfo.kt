/*
 * Pairs an input stream with the file name it is uploaded under.
 */
package com.zalvono.sylibx.synowebapi.data

import java.io.InputStream

class InputStreamInfo(val inputStream: InputStream, val filename: String)
