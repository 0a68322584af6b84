package com.zalvono.sylib.utilities.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.zalvono.sylib.utilities.R

/**
 * The colour of an account's avatar: the same account always gets the same colour of the palette.
 */
object AvatarColorUtil {
    private val PALETTE = intArrayOf(
        R.color.avatarColor1, R.color.avatarColor2, R.color.avatarColor3, R.color.avatarColor4,
        R.color.avatarColor5, R.color.avatarColor6, R.color.avatarColor7, R.color.avatarColor8,
    )

    @JvmStatic
    fun getAvatarColor(account: String?, context: Context): Int {
        val index = Math.floorMod((account ?: "").lowercase().hashCode(), PALETTE.size)
        return ContextCompat.getColor(context, PALETTE[index])
    }
}
