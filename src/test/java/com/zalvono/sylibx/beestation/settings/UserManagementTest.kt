/*
 * Exercises user management on the signed-in station, through the repository and through the
 * settings page. It lists the users, opens the page with the viewer reset to unlinked and
 * re-invites that user by QR code. It then creates a new QR invite and an email invite. Finally it
 * deletes the viewer with the viewer's files moved to admin. Each step is checked against the
 * server state, which records the users, each user's state and the file moves.
 */
package com.zalvono.sylibx.beestation.settings

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.datasource.local.LocalDataSource
import com.zalvono.sylibx.beestation.settings.datasource.remote.RemoteDataSource
import com.zalvono.sylibx.beestation.settings.datasource.repo.AuthRepository
import com.zalvono.sylibx.beestation.settings.datasource.repo.UserManagementRepository
import com.zalvono.sylibx.beestation.settings.datasource.repo.UserManagementRepository.FetchStrategy
import com.zalvono.sylibx.beestation.settings.ui.SystemSettingActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Users listed (the page: "Users (n/max)", the invite row and an unlinked user's share button, which invites that user again), one invited by QR code, one by email, one removed with its files moved to another user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserManagementTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun listInviteAndRemoveWithTransfer() = runBlocking {
        val station = StationFixture.signIn()
        val state = StationFixture.server.state
        val auth = AuthRepository.getInstance()
        // Built on the shared AuthRepository, so the repository works through the connection the
        // sign-in opened.
        val users = UserManagementRepository.getInstance(LocalDataSource.getInstance(StationFixture.app), RemoteDataSource.getInstance(auth), auth)

        // The listed names must match the server's users in the same order.
        val model = users.listInviteUsers(station.id, "", FetchStrategy.REMOTE)
        val listed = model.users
        assertEquals(state.users.map { it.name }, listed.map { it.name })

        val app = StationFixture.app
        // The viewer never linked: its row's share button opens the invite page too.
        state.user("viewer")!!.state = "to_be_invited"
        val page = Robolectric.buildActivity(SystemSettingActivity::class.java, SystemSettingActivity.addPageTypeToIntent(
            Intent(app, SystemSettingActivity::class.java), SystemSettingActivity.PageType.UserManagement)).setup().get()
        // The header counts one less than the users listed, so with three users listed and a
        // maximum of five it reads "Users (2/5)".
        val header = app.getString(R.string.lib_bssettings_users) + " (${listed.size - 1}/${model.maxUserSize})"
        val byEmail = hasText(app.getString(R.string.lib_bssettings_user_invite_by_email))
        // Each waitUntil polls the Compose tree for up to 20 seconds and fails the test when that
        // runs out.
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(header)).fetchSemanticsNodes().isNotEmpty() }
        val qrTitle = hasText(app.getString(R.string.lib_bssettings_user_invite_by_qrcode_title))
        // The first clickable node under the unlinked section is the viewer's share button.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasText(app.getString(R.string.lib_bssettings_user_invite_unlinked))))[0].performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(byEmail).fetchSemanticsNodes().isNotEmpty() }
        // Sent by QR code, it invites the viewer again and adds no user.
        rule.onNodeWithText(app.getString(R.string.lib_bssettings_user_invite_by_qrcode)).performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(qrTitle).fetchSemanticsNodes().isNotEmpty() }
        // The user count is unchanged and the viewer is now inviting, so the QR send re-invited
        // the viewer rather than adding a user.
        assertEquals(listed.size to "inviting", state.users.size to state.user("viewer")!!.state)
        page.onBackPressedDispatcher.onBackPressed()
        // The QR screen must be gone before the invite row is tapped, or the next wait could match
        // the screen still on show.
        rule.waitUntil(20_000) { rule.onAllNodes(qrTitle).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText(app.getString(R.string.lib_bssettings_user_invite)).performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(byEmail).fetchSemanticsNodes().isNotEmpty() }
        // By QR code: an invite without email, whose code the page then shows.
        rule.onNodeWithText(app.getString(R.string.lib_bssettings_user_invite_by_qrcode)).performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(qrTitle).fetchSemanticsNodes().isNotEmpty() }
        // single fails unless exactly one user has no email; the new QR invite is expected to be
        // that one.
        assertEquals("inviting", state.users.single { it.email.isEmpty() }.state)

        val invite = users.inviteUser(station.id, "", "neighbour@example.com", "Neighbour", "enu")
        // The invite URL is the server's base URL, then /invite/, then the invite's id.
        assertEquals("${StationFixture.server.baseUrl}/invite/${invite.id}", invite.inviteUrl)
        assertEquals("inviting", state.users.single { it.email == "neighbour@example.com" }.state)

        val viewer = listed.single { it.name == "viewer" }
        // The last argument names the user who receives the deleted user's files; the server
        // records the move as a from-to pair.
        assertTrue(users.deleteInviteUser(station.id, viewer.inviteId, "viewer", "admin"))
        assertEquals(listOf("viewer" to "admin"), state.push.fileMoves)
        assertNull(state.user("viewer"))
    }
}
