/*
 * Reads package data from Gson trees: it finds a package's version by id, decides whether a
 * version is newer by its build number, and lists a package's dependencies. getPackageVersion
 * accepts either an object with a "packages" array or that array itself. findPackagesDependencies
 * recurses through shared visited and result collections.
 */
package com.zalvono.sylibx.beestation.settings.utils

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

object BSMUtils {
    fun getPackageVersion(packageList: JsonElement?, packageId: String): String? {
        try {
            // 1. 安全地取出 packages 陣列
            val packages: JsonArray? = when {
                // A "packages" field that is not an array makes asJsonArray throw
                // IllegalStateException, which the first catch turns into null.
                packageList?.isJsonObject == true -> {
                    packageList.asJsonObject
                        .get("packages")
                        ?.asJsonArray
                }
                packageList?.isJsonArray == true -> {
                    packageList.asJsonArray
                }
                else -> null
            }

            // 2. 沒有 packages 陣列就直接回傳 null
            if (packages == null) return null

            // 3. 在陣列裡找對應 id
            val target: JsonObject? = packages
                .firstOrNull { el ->
                    el.isJsonObject && el.asJsonObject.get("id")?.asString == packageId
                }
                ?.asJsonObject

            // 4. 取出 version 欄位
            return target?.get("version")?.asString

        } catch (e: IllegalStateException) {
            // 不是原本期望的結構，就當作沒找到
            Utils.debug(Constants.LIB_BS_SYSTEM_SETTING_MODULE_NAME, "Illegal state: ${e.message}")
        } catch (e: Exception) {
            Utils.debug(Constants.LIB_BS_SYSTEM_SETTING_MODULE_NAME, "Unexpected error: ${e.message}")
        }

        return null
    }

    /**
    * 假設版號格式為 "1.2.2-8442"，這裡的函數可以判斷是否可以更新
    * 以哪邊版號大決定
    */
    fun isVersionUpdatable(oldVersion: String?, newVersion: String?): Boolean {
        // Null, empty or identical strings never count as updatable.
        if (oldVersion.isNullOrEmpty() || newVersion.isNullOrEmpty() || oldVersion == newVersion)
            return false

        // A missing or non-numeric build part counts as 0. So "1.2.2" to "1.2.3-5" compares 0 with
        // 5 and is true. "1.2.2-8442" to "1.3.0-8441" is false, because only the build number is
        // compared.
        val oldVersionInt = getBuildNumber(oldVersion) ?: 0
        val newVersionInt = getBuildNumber(newVersion) ?: 0

        return (newVersionInt > oldVersionInt)
    }

    // 假設版號格式為 "1.2.2-8442"，這裡的函數可以拿到 build Number = 8442
    fun getBuildNumber(version: String?): Int? {
        // Takes index 1 of a split on every hyphen: "1.2.2-8442" gives 8442, and "1.2.2" gives
        // null.
        val parts = version?.split("-")
        return parts?.getOrNull(1)?.toIntOrNull()
    }

    /**
     * @param id the package id
     * @param packageArray the all packages json data
     */
    @Throws(IllegalStateException::class)
    fun findPackagesDependencies(
        id: String,
        packageArray: JsonArray,
        visited: MutableMap<String, Int> = mutableMapOf(),
        result: LinkedHashSet<String> = LinkedHashSet()
    ): LinkedHashSet<String>? {
        // visited holds 1 while an id's dependencies are being walked and 2 once they are done.
        // Meeting 1 again means a cycle, so the call throws.
        val state = visited[id]
        if (state == 1) throw IllegalStateException()
        if (state == 2) return null

        visited[id] = 1

        val pkg = packageArray.firstOrNull {
            it.isJsonObject && it.asJsonObject["id"]?.asString == id
        } ?.asJsonObject

        pkg?.get("deppkgs")?.takeIf { it.isJsonObject }?.asJsonObject
            ?.keySet()
            ?.forEach { dep ->
                findPackagesDependencies(dep, packageArray, visited, result)
            }

        visited[id] = 2
        // An id is added only after its dependencies, so if A needs B and B needs C, the result is
        // [C, B, A].
        result.add(id)
        return result
    }
}
