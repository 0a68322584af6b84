/*
 * Bundles a player with its optional status listener and clear-status flag.
 */
package com.zalvono.dscam.fragments

import com.zalvono.svs.synoplayer.SynoPlayer

data class PlayerBundle(
    val synoPlayer: SynoPlayer,
    val listener: ((SynoPlayer, SynoPlayer.PlayerStatus) -> Unit)?,
    val blClearStatus: Boolean
)
