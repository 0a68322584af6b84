/*
 * Builds one Material 3 Typography from the fifteen text styles imported from the theme resource
 * package, passing each style to the parameter of the same name. The value is a top-level val, so
 * it is created once and every reader shares the same instance.
 */
package com.zalvono.sylibx.beestation.theme.value

import androidx.compose.material3.Typography
import com.zalvono.sylibx.beestation.theme.resource.bodyLarge
import com.zalvono.sylibx.beestation.theme.resource.bodyMedium
import com.zalvono.sylibx.beestation.theme.resource.bodySmall
import com.zalvono.sylibx.beestation.theme.resource.displayLarge
import com.zalvono.sylibx.beestation.theme.resource.displayMedium
import com.zalvono.sylibx.beestation.theme.resource.displaySmall
import com.zalvono.sylibx.beestation.theme.resource.headlineLarge
import com.zalvono.sylibx.beestation.theme.resource.headlineMedium
import com.zalvono.sylibx.beestation.theme.resource.headlineSmall
import com.zalvono.sylibx.beestation.theme.resource.labelLarge
import com.zalvono.sylibx.beestation.theme.resource.labelMedium
import com.zalvono.sylibx.beestation.theme.resource.labelSmall
import com.zalvono.sylibx.beestation.theme.resource.titleLarge
import com.zalvono.sylibx.beestation.theme.resource.titleMedium
import com.zalvono.sylibx.beestation.theme.resource.titleSmall

/**
 * All fifteen slots are given explicitly, so none of Material 3's built-in default styles remain
 * in use; a slot dropped from this list would fall back to the library default.
 */
val beeMaterial3Typography = Typography(
    displayLarge = displayLarge,
    displayMedium = displayMedium,
    displaySmall = displaySmall,
    headlineLarge = headlineLarge,
    headlineMedium = headlineMedium,
    headlineSmall = headlineSmall,
    titleLarge = titleLarge,
    titleMedium = titleMedium,
    titleSmall = titleSmall,
    bodyLarge = bodyLarge,
    bodyMedium = bodyMedium,
    bodySmall = bodySmall,
    labelLarge = labelLarge,
    labelMedium = labelMedium,
    labelSmall = labelSmall,
)
