/*
 * Koin module with singletons for the BLE stack, so GattService and the interceptor share one
 * instance.
 */
package com.zalvono.svslib.bleconnector

import androidx.work.WorkManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val bluetoothModule = module {
    single { WorkManager.getInstance(androidContext()) }
    single { GattCallbackInterceptor() }
    single { GattService() }
    single { BLEConnector() }
}
