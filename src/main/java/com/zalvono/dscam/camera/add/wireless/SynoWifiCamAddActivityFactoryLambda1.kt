/*
 * Supplies the activity's default view-model provider factory when invoked.
 */
package com.zalvono.dscam.camera.add.wireless

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class SynoWifiCamAddActivityFactoryLambda1(
  private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
  /**
   * Reads the property on every call, so nothing is cached here.
   */
  override operator fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
