/*
 * Base list view for time-lapse lists that sets the empty-state image and text and can show a
 * loading indicator below the last row. The indicator is a RecyclerView item decoration.
 * getItemOffsets reserves the indicator's measured height under the last adapter item, and
 * onDrawOver paints the detached indicator view into that space once the last item is visible. The
 * indicator is inflated and measured on the first offset query for the last item and reused
 * afterwards. Callers switch it on and off through setLoadingItemDecorationVisible.
 */
package com.zalvono.dscam.timeLapse

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.databinding.WidgetPagingLoadingBinding
import com.zalvono.dscam.reclist.ListViewWithEmptyStyle
import com.zalvono.svslib.core.util.StringDelegate
import com.zalvono.svslib.ui.utils.inflater

abstract class BaseTimeLapseListView<Adapter : SwipeListAdapter<*, *>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ListViewWithEmptyStyle<Adapter>(context, attrs, defStyle) {
    override val emptyImgId: Int = R.drawable.icon_time_lampase_empty

    override val emptyText: String by StringDelegate(R.string.str_no_event, context)

    private var loadingDecoration: LoadingItemDecoration? = null
    /**
     * Acts only when the inner list is a RecyclerView; true adds a new decoration and remembers
     * it, while false removes the remembered one and forgets it, so false with nothing remembered
     * does nothing.
     */
    fun setLoadingItemDecorationVisible(isVisible: Boolean) {
        (listView as? RecyclerView)?.let {
            if (isVisible) {
                LoadingItemDecoration().also { loadingDecoration = it }
                    .let { listView.addItemDecoration(it) }
            } else {
                loadingDecoration?.let {
                    listView.removeItemDecoration(it)
                    loadingDecoration = null
                }
            }
        }
    }

    /** Reserves space below the last item and draws a loading indicator there. */
    inner class LoadingItemDecoration : RecyclerView.ItemDecoration() {
        private var binding: WidgetPagingLoadingBinding? = null
        private var loadingView: View? = null

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            parent.adapter?.let { adapter ->
                parent.getChildAdapterPosition(view).takeIf { adapter.itemCount - 1 == it }?.let {
                    initLoadingView(parent)
                    // initLoadingView has just measured the indicator, so its measured height is
                    // known here and is added to the bottom offset.
                    binding?.root?.measuredHeight?.let {
                        outRect.bottom += it
                    }
                }
            }
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)
            parent.layoutManager?.let { lm ->
                with(lm as? LinearLayoutManager) {
                    when (this) {
                        null -> Unit
                        else -> parent.adapter?.let { adapter ->
                            this.findLastVisibleItemPosition().takeIf { it == adapter.itemCount - 1 }
                                ?.let { last: Int ->
                                    this.findViewByPosition(last)
                                        ?.let {
                                            c.save()
                                            // Moves the canvas origin to the last item's bottom
                                            // edge, so the indicator lands in the space reserved
                                            // by getItemOffsets.
                                            c.translate(
                                                0f,
                                                when {
                                                    else -> it.bottom.toFloat()
                                                }
                                            )
                                            // Adjusts the progress bar's current animation, if it
                                            // has one, and invalidates the bar so it redraws.
                                            binding?.progressBar2?.let {
                                                it.animation?.startOffset = 500
                                                it.invalidate()
                                            }
                                            // The indicator is never attached to the hierarchy, so
                                            // it is drawn by hand onto the shifted canvas; it is
                                            // null until getItemOffsets has run for the last item.
                                            loadingView?.draw(c)
                                            c.restore()
                                            parent.scrollBy(0, 0)
                                        }
                                }
                        }
                    }
                }
            }
        }

        private fun initLoadingView(parent: RecyclerView) {
            // Inflates and measures only once; later calls reuse the stored binding.
            if (binding == null) {
                val inflater = parent.inflater
                val binding = WidgetPagingLoadingBinding.inflate(inflater, parent, false)
                binding.root.apply {
                    // Width is fixed to the list's width and height is unspecified, so the
                    // indicator takes its natural height.
                    val widthSpec =
                        MeasureSpec.makeMeasureSpec(parent.width, MeasureSpec.EXACTLY)
                    val heightSpec =
                        MeasureSpec.makeMeasureSpec(parent.height, MeasureSpec.UNSPECIFIED)
                    // The list's padding is subtracted and the layout's own size params are
                    // applied, just as a real child would be measured.
                    val childWidthSpec = ViewGroup.getChildMeasureSpec(
                        widthSpec,
                        parent.paddingLeft + parent.paddingRight,
                        this.layoutParams.width
                    )
                    val childHeightSpec = ViewGroup.getChildMeasureSpec(
                        heightSpec,
                        parent.paddingTop + parent.paddingBottom,
                        this.layoutParams.height
                    )
                    this.measure(childWidthSpec, childHeightSpec)
                    // Laying out at the origin gives the detached view bounds so that draw works;
                    // its on-screen position comes only from the canvas translation.
                    this.layout(0, 0, this.measuredWidth, this.measuredHeight)
                }
                // Assigns the field; until here the local binding hides it.
                this.binding = binding
                loadingView = binding.root
            }
        }
    }
}
