/*
 * Holds fixed composable lambdas for the event player's on-screen display. Two of them render
 * EventPlayerOSD inside a full-width, 400dp box on the player background colour, using hard-coded
 * state. Each feeds the OSD an EventPlayerOSDState, a BeeCamSeekBarState and a BeeCamPlayerState
 * whose time values in milliseconds agree with each other. Every callback is empty, so neither
 * sample reacts to input. The other three lambdas draw a mask or a single 24dp icon.
 */
package com.zalvono.bee.cam.ui.eventplayer.osd

import com.zalvono.dscam.synoplayer.BeeCamRecordingPlayerConfig
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerAction
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.component.beecamplayer.model.BeeCamPlayerData
import com.zalvono.bee.cam.ui.component.seekbar.BeeCamSeekBarState
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.svs.synoplayer.SynoPlayer

/**
 * Because each lambda is a val in an object, it is built once, and the same instance is passed
 * wherever it is used.
 */
internal object `ComposableSingletons$EventPlayerOSDKt` {

   // OSD sample while playing, 2 of 5 minutes in
   internal val lambda_1: @Composable () -> Unit = {
      Box(
         modifier = Modifier
            .fillMaxWidth()
            .height(400.dp)
            .background(BeeCamTheme.beeCameraColors.generalPlayerBackground)
      ) {
         // Playing sample: the seek bar sits at 120000 of 300000 ms (2 of 5 minutes), and the
         // player reports PLAY at the same 120000 ms. The player state also gets a 2560 by 1440
         // IntSize. The trailing content lambda is empty.
         EventPlayerOSD(
            Modifier,
            EventPlayerOSDState(
               true,
               EventPlayerOSDState.WaitCorrectProgressTimeFlags(false, false, false),
               true,
               true,
               true,
               {}, {}, {}, {}, {}, {}, {}
            ),
            BeeCamSeekBarState(true, 120000L, 300000L, {}, {}, {}),
            BeeCamPlayerState(
               BeeCamPlayerAction.None,
               true,
               BeeCamPlayerData(emptyList<BeeCamRecordingPlayerConfig>(), BeeCamPlayerData.EndStrategy.PlayToEnd),
               0,
               SynoPlayer.PlayerStatus.PLAY,
               120000L,
               null,
               true,
               100,
               BeeCamPlayerState.ManualSeekTime(300000L),
               false,
               false,
               IntSize(2560, 1440),
               {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
            )
         ) {}
      }
   }

   // OSD sample with playback stopped at the end
   internal val lambda_2: @Composable () -> Unit = {
      Box(
         modifier = Modifier
            .fillMaxWidth()
            .height(400.dp)
            .background(BeeCamTheme.beeCameraColors.generalPlayerBackground)
      ) {
         // Stopped sample: it differs from the first in the third and fourth OSD flags (now
         // false), a seek bar at 300000 of 300000 ms, status STOP at 300000 ms, and the boolean
         // just before the IntSize (now true).
         EventPlayerOSD(
            Modifier,
            EventPlayerOSDState(
               true,
               EventPlayerOSDState.WaitCorrectProgressTimeFlags(false, false, false),
               false,
               false,
               true,
               {}, {}, {}, {}, {}, {}, {}
            ),
            BeeCamSeekBarState(true, 300000L, 300000L, {}, {}, {}),
            BeeCamPlayerState(
               BeeCamPlayerAction.None,
               true,
               BeeCamPlayerData(emptyList<BeeCamRecordingPlayerConfig>(), BeeCamPlayerData.EndStrategy.PlayToEnd),
               0,
               SynoPlayer.PlayerStatus.STOP,
               300000L,
               null,
               true,
               100,
               BeeCamPlayerState.ManualSeekTime(300000L),
               false,
               true,
               IntSize(2560, 1440),
               {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
            )
         ) {}
      }
   }

   /**
    * Its AnimatedVisibilityScope receiver means it can only be used as AnimatedVisibility content,
    * where it draws Mask while shown.
    */
   internal val lambda_3: @Composable AnimatedVisibilityScope.() -> Unit = {
      Mask()
   }

   /**
    * Its BoxScope receiver fits Box content slots. The null contentDescription makes the refresh
    * icon decorative for accessibility services. The inverseOnSurface tint follows the current
    * Material theme.
    */
   internal val lambda_4: @Composable BoxScope.() -> Unit = {
      Image(
         painter = painterResource(R.drawable.bc_ic_refresh),
         contentDescription = null,
         modifier = Modifier.size(24.dp),
         colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.inverseOnSurface)
      )
   }

   /**
    * Draws the same 24dp tinted icon as the refresh lambda, but with the rotate drawable. With no
    * receiver scope, it fits slots that take a plain composable.
    */
   internal val lambda_5: @Composable () -> Unit = {
      Image(
         painter = painterResource(R.drawable.bc_ic_rotate),
         contentDescription = null,
         modifier = Modifier.size(24.dp),
         colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.inverseOnSurface)
      )
   }
}
