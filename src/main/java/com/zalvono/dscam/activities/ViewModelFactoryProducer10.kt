/*
 * Returns the activity's default ViewModelProvider factory on each invoke, reading it only when
 * called.
 */
package com.zalvono.dscam.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer10(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
