package com.zalvono.sylibx.ui.documents.data

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

data class PackageData(
    val type: Type,
) {
    enum class Type {
        Empty,
        SecureSignin,
    }

    /**
     * List order sets both the default preferred package and the fallback search order in
     * getPackageIntent.
     */
    val packageNameList: List<String> = when (type) {
        Type.Empty -> emptyList()
        Type.SecureSignin -> listOf(SECURE_SIGNIN_PACKAGE, SECURE_SIGNIN_CN_PACKAGE)
    }

    var preferPackageName: String = packageNameList.firstOrNull() ?: ""
        private set

    /**
     * A name not in packageNameList is ignored, keeping the first list entry as preferred.
     */
    constructor(type: Type, preferPkgName: String) : this(type) {
        if (packageNameList.contains(preferPkgName)) {
            this.preferPackageName = preferPkgName
        }
    }

    enum class IntentStrategy {
        /**
         * Return the intent of the prefer package directly.
         * Will be null if the app not installed.
         */
        OnlyPreferPackage,

        /**
         * Return the intent of the prefer package, if could not resolve it,
         * try to search what app is installed (depend on [packageNameList]
         * order) and return the intent of the first installed app.
         * Will be null if no app is installed.
         */
        WithInstalled,
    }

    fun getPackageIntent(context: Context, intentStrategy: IntentStrategy): Intent? {
        val pm: PackageManager = context.packageManager
        // The same lookup serves the preferred name and the fallback search over the list.
        val launchIntent = pm::getLaunchIntentForPackage
        val preferIntent = launchIntent(preferPackageName)
        return when (intentStrategy) {
            IntentStrategy.OnlyPreferPackage -> preferIntent
            IntentStrategy.WithInstalled -> {
                // Tries each package in list order and returns the first launch intent found.
                preferIntent ?: packageNameList.firstNotNullOfOrNull(launchIntent)
            }
        }
    }

    fun isEmpty(): Boolean {
        return type == Type.Empty
    }

    companion object {
        const val SECURE_SIGNIN_PACKAGE = "com.zalvono.securesignin"
        const val SECURE_SIGNIN_CN_PACKAGE = "com.zalvono.securesignin.china"

        /**
         * Only these two exact URLs give Secure Signin, each preferring its own package; anything
         * else gives Empty.
         */
        fun parseUrl(url: String): PackageData {
            return when (url) {
                "https://signin-app.example/download" -> {
                    PackageData(Type.SecureSignin, SECURE_SIGNIN_PACKAGE)
                }

                "https://short-link.example/signincn" -> {
                    PackageData(Type.SecureSignin, SECURE_SIGNIN_CN_PACKAGE)
                }

                else -> PackageData(Type.Empty)
            }
        }
    }
}
