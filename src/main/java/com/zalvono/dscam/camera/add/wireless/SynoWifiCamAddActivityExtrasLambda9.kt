/*
 * Supplies view-model creation extras, taking them from an optional producer before the activity's
 * defaults.
 */
package com.zalvono.dscam.camera.add.wireless

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class SynoWifiCamAddActivityExtrasLambda9(
  private val extrasProducer: (Function0<CreationExtras>)?,
  private val activity: ComponentActivity
) : Function0<CreationExtras> {
  /**
   * The fallback applies only when no producer was given, because the producer's result is
   * non-null.
   */
  override operator fun invoke(): CreationExtras = extrasProducer?.invoke()
      ?:activity.defaultViewModelCreationExtras
}
