package com.zalvono.sylibx.beestation.settings.datasource.local.provider

import androidx.core.content.FileProvider

/**
 * Dedicated FileProvider for SystemSetting features.
 */
class SystemSettingFileProvider : FileProvider()
