/*
 * Maps each key to its WebApiInfo entry, as Gson parses it.
 */
package com.zalvono.sylibx.synowebapi.data.vo

class QueryAllResult : HashMap<String, WebApiInfo>()
