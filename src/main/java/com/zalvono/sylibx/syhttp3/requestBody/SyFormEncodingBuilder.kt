/*
 * Collects form fields into OkHttp's FormBody.Builder and wraps the built form in a SyRequestBody
 * that hands content type, length and writing to it.
 */
package com.zalvono.sylibx.syhttp3.requestBody

import okhttp3.FormBody
import okhttp3.MediaType
import okio.BufferedSink

/**
 * Builds an application/x-www-form-urlencoded body; repeated names are all sent.
 */
class SyFormEncodingBuilder {
    private val builder = FormBody.Builder()

    fun add(name: String, value: String): SyFormEncodingBuilder = apply { builder.add(name, value) }

    fun addAll(params: List<Pair<String, String>>): SyFormEncodingBuilder = apply {
        params.forEach { builder.add(it.first, it.second) }
    }

    fun build(): SyRequestBody {
        val form = builder.build()
        // build can be called again; each call builds a new form with every field added so far.
        return object : SyRequestBody() {
            override fun contentType(): MediaType? = form.contentType()
            override fun contentLength(): Long = form.contentLength()
            override fun writeTo(sink: BufferedSink) = form.writeTo(sink)
        }
    }
}
