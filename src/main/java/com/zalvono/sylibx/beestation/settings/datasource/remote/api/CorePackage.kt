/*
 * Builds package requests. list reads the package list at version 2, while bulkInstall and
 * bulkStart send one bulk call at version 1 that applies an operation to many packages. The two
 * bulk methods differ only in the operation string. Each maps the ids into private Operation
 * objects, serializes them with Gson and attaches the JSON text as a single operations field.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CorePackageListVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.EmptyVo
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object CorePackage {
    private const val API = "SYNO.Core.Package"
    private const val VERSION_2 = 2
    private const val VERSION_1 = 1

    private const val METHOD_LIST = "list"
    private const val METHOD_BULK = "bulk"

    private const val KEY_OPERATIONS = "operations"
    private const val KEY_OPERATION = "operation"
    private const val KEY_PACKAGE = "package"

    private const val OPERATION_INSTALL = "install"
    private const val OPERATION_START = "start"

    fun list(): WebApi<CorePackageListVo> {
        return WebApi(
            API,
            METHOD_LIST,
            VERSION_2,
            WebApi.HTTP_POST,
            CorePackageListVo::class.java
        )
    }

    fun bulkInstall(packageIds: List<String>): WebApi<EmptyVo> {
        // map keeps the caller's order and any duplicates, so each id becomes one entry. An empty
        // list gives no operations.
        val operations = packageIds.map { packageId ->
            Operation(operation = OPERATION_INSTALL, packageId = packageId)
        }
        return WebApi(
            API,
            METHOD_BULK,
            VERSION_1,
            WebApi.HTTP_POST,
            EmptyVo::class.java
        ).fields {
            // Gson turns the list into a JSON array. For ids ["a","b"] it gives
            // [{"operation":"install","package":"a"},{"operation":"install","package":"b"}], and
            // for an empty list it gives []. The array is added with unquoted instead of quoted.
            val operationsJson = Gson().toJson(operations)
            KEY_OPERATIONS unquoted operationsJson
        }
    }

    fun bulkStart(packageIds: List<String>): WebApi<EmptyVo> {
        val operations = packageIds.map { packageId ->
            Operation(operation = OPERATION_START, packageId = packageId)
        }
        return WebApi(
            API,
            METHOD_BULK,
            VERSION_1,
            WebApi.HTTP_POST,
            EmptyVo::class.java
        ).fields {
            // Same serialization as bulkInstall, with start as each entry's operation.
            val operationsJson = Gson().toJson(operations)
            KEY_OPERATIONS unquoted operationsJson
        }
    }

    /**
     * The SerializedName keys fix the JSON names to operation and package, so renaming the Kotlin
     * properties does not change the request body.
     */
    private class Operation(
        @SerializedName(KEY_OPERATION)
        val operation: String,
        @SerializedName(KEY_PACKAGE)
        val packageId: String
    )
}
