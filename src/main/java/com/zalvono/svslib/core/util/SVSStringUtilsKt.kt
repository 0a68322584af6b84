/*
 * Kotlin string helpers that escape and unescape text for JSON string literals, check camera
 * names, and load string resources with format arguments or with indexed {n} tokens swapped for
 * plain or styled text. Every resource helper goes through Int.str, and the token helpers end in
 * replaceSynoToken, which puts the nth argument in place of {n}. The bulleted-list helpers join
 * resource or plain strings into one spanned text with one bullet per line.
 */
@file:JvmName("SVSStringUtilsKt")

package com.zalvono.svslib.core.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BulletSpan
import android.text.style.StyleSpan
import java.util.Locale

/**
 * Escapes backslash, double quote and the five control characters b, n, r, t and f with a
 * backslash, so a tab becomes a backslash followed by t. Every other character, including other
 * control characters and non-ASCII text, is copied unchanged.
 */
fun String.toJsonStringValue(): String {
    return buildString {
        for (index in 0 until this@toJsonStringValue.length) {
            when (val char = this@toJsonStringValue[index]) {
                '\b' -> append("\\b")
                '\n' -> append("\\n")
                '\r' -> append("\\r")
                '\t' -> append("\\t")
                '\u000C' -> append("\\f")
                '\"' -> append("\\\"")
                '\\' -> append("\\\\")
                else -> append(char)
            }
        }
    }
}

fun String.unescapeFromJson(): String {
    return buildString {
        var index = 0
        // index is advanced by hand so that one escape can consume more than one character, and
        // the index++ at the bottom always adds the final step.
        while (index <= this@unescapeFromJson.lastIndex) {
            val char = this@unescapeFromJson[index]
            if (char == '\\') {
                if (index < this@unescapeFromJson.lastIndex) {
                    // Consumes the escape letter. Unknown letters, including a double quote, are
                    // appended without their backslash.
                    val nextIndex = ++index
                    val nextChar = this@unescapeFromJson[nextIndex]

                    when (nextChar) {
                        '\\' -> append('\\')
                        '/' -> append('/')
                        'b' -> append('\b')
                        'f' -> append('\u000C')
                        'n' -> append('\n')
                        'r' -> append('\r')
                        't' -> append('\t')
                        'u' -> {
                            // For a backslash-u escape, the four characters after the u are taken.
                            // The end is clipped at the string length, so a short tail gives fewer
                            // than four characters.
                            val hex = this@unescapeFromJson.substring(
                                nextIndex + 1,
                                minOf(nextIndex + 5, this@unescapeFromJson.length)
                            )
                            // Example: backslash, u, 0, 0, 4, 1 gives 'A'. index moves from the u
                            // by 4 to the last digit, and the loop's index++ steps past it. A
                            // short or non-hex tail appends just 'u', and the following characters
                            // are then copied as ordinary text.
                            if (hex.length == 4 && hex.all { Character.digit(it, 16) >= 0 }) {
                                append(hex.toInt(16).toChar())
                                index += 4
                            } else {
                                append(nextChar)
                            }
                        }
                        else -> append(nextChar)
                    }
                } else {
                    // A backslash as the last character has nothing to escape, so it is kept as it
                    // is.
                    append(char)
                }
            } else {
                append(char)
            }
            index++
        }
    }
}

/**
 * Checks in this order: length from 1 to the max, none of the listed punctuation, a first
 * character that is neither a hyphen nor whitespace, and a last character that is not whitespace.
 * Example: "my cam" passes, while " cam", "-cam", "cam " and "cam.1" all fail.
 */
fun String.isValidCameraName(): Boolean {

    val maxLength = camNameMaxLength
    if (length !in 1..maxLength) {
        return false
    }
    if (this.contains(Regex("[\\\\{}|^\\[\\]?=:+/*()$!.\"#%&',;<>@`~]"))) {
        return false
    }
    if (!this.contains(Regex("^[^\\-\\s]"))) {
        return false
    }
    if (!this.contains(Regex("\\S$"))) {
        return false
    }
    return true
}

/**
 * The getter runs on every read, so the limit follows SVSPkgVersionUtils.isSupportLongCamName at
 * the time of each check.
 */
private val camNameMaxLength: Int
    get() = if (SVSPkgVersionUtils.isSupportLongCamName) {
        192
    } else {
        64
    }

fun Int.str(context: Context): String = context.resources.getString(this)

/**
 * Formats with the default locale, so numeric arguments use the device's digits and separators.
 */
fun Int.str(context: Context, vararg args: Any): String = String.format(Locale.getDefault(), this.str(context), *args)

fun Int.synoStr(context: Context, vararg args: CharSequence): CharSequence =
    this.str(context).replaceSynoToken(*args)

/**
 * Resolves each resource id to its string first, then fills {0}, {1} and so on in argument order.
 */
fun Int.synoStr(context: Context, vararg args: Int): CharSequence {
    val parts = args.map { it.str(context) }
    return this.str(context).replaceSynoToken(*parts.toTypedArray())
}

fun Int.synoStrWithBoldSubString(context: Context, vararg args: Int): CharSequence {
    // Each argument is bolded over its full length, and TextUtils.replace builds a spanned result,
    // so the substituted parts keep their bold style.
    val parts = args.map {
        SpannableString(it.str(context)).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
    return this.str(context).replaceSynoToken(*parts.toTypedArray())
}

fun List<Int>.toBulletedList(context: Context): CharSequence {
    return map { it.str(context) }
        .toBulletedList()
}

/**
 * Joins the strings with newlines, and each line carries a BulletSpan with a 16 pixel gap between
 * bullet and text. An empty list gives an empty builder.
 */
fun List<String>.toBulletedList(): SpannableStringBuilder {
    return joinTo(SpannableStringBuilder(), "\n") {
        SpannableString(it).apply {
            setSpan(BulletSpan(16), 0, length, 0)
        }
    }
}

/**
 * Replace the index based token e.g. {0}, {1}, {2} ... etc with [args]
 * E.g. 1: [this] = Are you sure {0}
 *      [args] = Remove Model
 *      [return value] -> Are you sure Remove Model
 * E.g. 2: [this] = Room {0} already exists in Room {1}
 *      [args] = Living, Bedroom
 *      [return value] -> Room Living already exists in Room Bedroom
 *
 *
 * 取代 index-based token (E.g : {0} 、 {1}、 {2}...) ，如 Are you sure Remove {0} 的 "{0}"
 *
 * @param args Tokens to be replaced.
 * @return The final text after replacing all tokens.
 */
fun CharSequence.replaceSynoToken(vararg args: CharSequence): CharSequence {
    // Builds parallel arrays in which target i is the literal "{i}" and its replacement is
    // args[i]. Only tokens 0 to args.size - 1 are built, so with two arguments a "{2}" stays in
    // the text unchanged.
    val newTargets = arrayOfNulls<String>(args.size)
    val newTexts = arrayOfNulls<CharSequence>(args.size)
    args.forEachIndexed { i, newText ->
        newTargets[i] = String.format(Locale.ROOT, "{%d}", i)
        newTexts[i] = newText
    }
    return TextUtils.replace(this, newTargets, newTexts)
}
