/*
 * Drives the camera-sharing view model against the stub station. It signs in, builds a user
 * repository from the app's singletons, loads the list and edits one privilege. It checks both the
 * listed UI state and the server's own record of camera access.
 */
package com.zalvono.bee.cam.ui.settings.sharing

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.data.local.BCSystemDataManager
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.UserRepository
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.waitFor
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The station's users are listed with their access to the camera; a user is given access. */
@RunWith(RobolectricTestRunner::class)
class CamSharingViewModelTest {
    @Test
    fun usersListedThenOneGivenAccess() {
        AppSession.signIn()
        val viewer = AppSession.server.state.user("viewer")!!
        // Removes camera 1 from the viewer's access, so the list starts with it unshared and the
        // later grant has something to change.
        viewer.cameraAccess -= 1
        val app = ApplicationProvider.getApplicationContext<Application>()
        val vm = CamSharingViewModel(1, UserRepository(app, BCSystemDataManager.getInstance(), BSAuthManager, BeeCamApiManager))
        // Collects uiState so the flow has a subscriber while load and the edit run.
        MainScope().launch { vm.uiState.collect {} }
        vm.load()

        val users = waitFor { (vm.uiState.value as? CamSharingUiState.UserList)?.users }
        assertEquals(listOf("viewer" to false), users.map { it.name to it.hasAccess })
        vm.editUserPrivilege(users[0], true)
        // takeIf makes waitFor keep polling until the single listed user shows access, so the
        // server check below runs only after the edit has landed.
        waitFor { vm.uiState.value.users.singleOrNull()?.hasAccess?.takeIf { it } }
        assertTrue(1 in viewer.cameraAccess)
    }
}
