/*
 * An ApiParam whose pairs list starts empty, for behaviors whose task ignores param.
 */
package com.zalvono.dscam.webapi.manager

import kotlin.Pair

class EmptyParam : ApiParam() {
    override val pairs: ArrayList<Pair<String, String>> = arrayListOf()
}
