/*
 * Exception whose message is a multi-line diagnostic for a content provider that is missing or
 * misconfigured. The constructor passes its type name and three optional flags to the companion's
 * getMessage. That method picks a reason text and then appends a sample manifest provider block,
 * with the type name as its SynoCmdBusName meta-data value.
 */
package com.zalvono.sylibx.cmdbus.exceptions

internal class UndeclaredContentProviderException(
    typeName: String,
    exported: Boolean? = null,
    enabled: Boolean? = null,
    isPrefixPkgName: Boolean? = null
) : RuntimeException(getMessage(typeName, exported, enabled, isPrefixPkgName)) {
    companion object {
        private fun getMessage(
            typeName: String,
            exported: Boolean? = null,
            enabled: Boolean? = null,
            isPrefixPkgName: Boolean? = null
        ): String {
            // Per-flag reasons are listed only when all three flags are non-null; if any is null,
            // the generic "cannot find" text is used. For example, exported=false, enabled=true
            // and prefix=true give the exported line followed by " Example :".
            val reason = if (exported != null && enabled != null && isPrefixPkgName != null) {
                buildList {
                    if (!exported) add("   - content provider is not exported, please set `android:exported=\"true\"`")
                    if (!enabled) add("   - content provider is not enabled, please remove `android:enable=\"false\"`")
                    if (!isPrefixPkgName) add("   - content provider authorities MUST start with application package name")
                    // This header is always added, so with all three flags true the reason is only
                    // " Example :".
                    add(" Example :")
                }.joinToString(prefix = "", separator = "\n", postfix = "")
            } else " Can not find required content provider, please define your content provider in AndroidManifest.xml :"

            // trimMargin drops everything up to and including each '|', keeping the spaces after
            // it. ${"$"} emits a literal dollar sign, so the sample reads ${applicationId}.
            return """
                |
                | Detail info :
                |$reason
                | ====================
                |   <provider
                |       android:name="{your.content.provider.extends.CmdBusProvider}"
                |       android:authorities="${"$"}{applicationId}.{authority.suffix.you.want}"
                |       android:exported="true">
                |           <meta-data android:name="SynoCmdBusName" android:value="$typeName"/>
                |           <intent-filter>
                |               <action android:name="com.zalvono.sylibx.cmdbus.CMDBUS_PROVIDER_ACTION_FOR_QUERY" />
                |           </intent-filter>
                |   </provider>
                | ====================
                | Every provider authority must starts with app's package name, you can just use "${"$"}{applicationId}" let AGP help you replace it.
                | Remember, you can NOT define more than one provider with the same authority, Android will only accept the first one.
            """.trimMargin()
        }
    }
}
