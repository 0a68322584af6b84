/*
 * Wraps an invite callback as a function object that forwards each call.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

internal class InviteClick(
    private val onClickInvite: () -> Unit,
) : () -> Unit {
    override fun invoke() = onClickInvite()
}
