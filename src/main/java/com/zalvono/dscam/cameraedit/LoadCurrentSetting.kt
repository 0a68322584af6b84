package com.zalvono.dscam.cameraedit

// fetchBaseSettings is expected to run super.fetchCurrentSettings(), the base class implementation.
suspend fun CamDeviceManagementViewModel.loadCurrentSetting(fetchBaseSettings: suspend () -> Unit) {
    // The base version comes in as a lambda because an extension function cannot call super
    // itself.
    fetchBaseSettings()
}
