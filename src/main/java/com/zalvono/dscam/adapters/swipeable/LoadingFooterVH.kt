/*
 * Draws a swipe-list footer that shows a loading indicator only while a shared Boolean StateFlow
 * holds true. The nested builder keeps the flow and hands it to every holder it creates, so all
 * footers follow the same loading state. When the base class asks for content, inflateContent adds
 * a ComposeView to the given parent; it collects the flow and animates the indicator in and out.
 */
package com.zalvono.dscam.adapters.swipeable

import android.content.Context
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.zalvono.dscam.databinding.ItemSwipeListBinding
import com.zalvono.svslib.ui.utils.context
import kotlinx.coroutines.flow.StateFlow

/**
 * A view holder that displays "Loading" as footer in the swipe list
 */
class LoadingFooterVH(containerBinding: ItemSwipeListBinding, private val isLoadingFlow: StateFlow<Boolean>) : BaseViewHolder(containerBinding) {

    override fun inflateContent(parent: ViewGroup) {
        val composeView = ComposeView(context)
        // The composition is released when the lifecycle of the view tree is destroyed, not when
        // the view detaches, so a recycled footer keeps its composition and flow collection across
        // detach and reattach.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            LoadingItem(isLoadingFlow)
        }
        parent.addView(composeView)
    }

    @Composable
    private fun LoadingItem(isLoadingFlow: StateFlow<Boolean>) {
        // collectAsState starts from the StateFlow's current value, so a newly bound footer
        // appears in the right state at once and recomposes on each later change.
        val isLoading by isLoadingFlow.collectAsState()

        // The indicator's height grows from zero on enter and shrinks back to zero on exit, so the
        // footer row takes no space while nothing is loading.
        AnimatedVisibility(
            visible = isLoading, // Shown only while loading
            enter = expandVertically(),
            exit = shrinkVertically(),
        ) {
            LoadingView()
        }
    }

    /**
     * A view builder that builds LoadingFooterVH
     */
    class LoadingFooterBuilder(context: Context, private val isLoadingFlow: StateFlow<Boolean>) : BaseViewHolder.Builder<LoadingFooterVH>(context) {
        override fun createInstance(containerBinding: ItemSwipeListBinding): LoadingFooterVH {
            return LoadingFooterVH(containerBinding, isLoadingFlow)
        }
    }
}
