package com.zalvono.sylibx.beestation.settings

import android.app.Application
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.settings.datasource.local.LocalDataSource
import com.zalvono.sylibx.beestation.settings.datasource.remote.RemoteDataSource
import com.zalvono.sylibx.beestation.settings.datasource.repo.AuthRepository
import com.zalvono.sylibx.beestation.settings.datasource.repo.UserManagementRepository
import com.zalvono.sylibx.beestation.settings.datasource.repo.UserManagementRepository.FetchStrategy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J65: users listed, one invited by email, one removed with its files moved to another user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserManagementTest {
    @Test
    fun listInviteAndRemoveWithTransfer() = runBlocking {
        val station = StationFixture.signIn()
        val state = StationFixture.server.state
        val auth = AuthRepository.getInstance()
        val users = UserManagementRepository.getInstance(LocalDataSource.getInstance(StationFixture.app), RemoteDataSource.getInstance(auth), auth)

        val listed = users.listInviteUsers(station.id, "", FetchStrategy.REMOTE).users
        assertEquals(state.users.map { it.name }, listed.map { it.name })

        val invite = users.inviteUser(station.id, "", "neighbour@example.com", "Neighbour", "enu")
        assertEquals("${StationFixture.server.baseUrl}/invite/${invite.id}", invite.inviteUrl)
        assertEquals("inviting", state.users.single { it.email == "neighbour@example.com" }.state)

        val viewer = listed.single { it.name == "viewer" }
        assertTrue(users.deleteInviteUser(station.id, viewer.inviteId, "viewer", "admin"))
        assertEquals(listOf("viewer" to "admin"), state.push.fileMoves)
        assertNull(state.user("viewer"))
    }
}
