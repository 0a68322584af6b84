/*
 * Supplies the activity's view-model store whenever it is invoked.
 */
package com.zalvono.dscam.camera.add.wireless

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class SynoWifiCamAddActivityStoreLambda11(
  private val activity: ComponentActivity
) : Function0<ViewModelStore> {
  /**
   * Read on each call, with nothing cached.
   */
  override operator fun invoke(): ViewModelStore = activity.viewModelStore
}
