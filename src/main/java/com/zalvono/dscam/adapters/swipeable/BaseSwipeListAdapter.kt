/*
 * Wraps domain items into rows for a swipeable RecyclerView and appends a loading footer row to
 * each non-null list that is submitted. Rows are diffed by itemId. Each wrapper's viewType ordinal
 * is the view type, and it decides which holder factory and which bind path run. On normal rows,
 * the click handling installed depends on whether the holder is a SelectableItemProvider or a
 * ClickableItemProvider. The swipe callbacks return fixed reaction flags for every row and map
 * each swipe result to a result action.
 */
package com.zalvono.dscam.adapters.swipeable

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil.ItemCallback
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction
import com.zalvono.dscam.reclist.ListItemDataWrapper
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.model.Swipeable
import com.zalvono.sylib.advrecyclerview.swipeable.action.SynoSwipeResultActionDefault
import com.zalvono.sylib.advrecyclerview.swipeable.action.SynoSwipeResultActionMoveToSwipedDirection
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * isLoadingFlow defaults to a flow that stays false, and here it is only handed to the loading
 * footer holder when that holder is created.
 */
abstract class BaseSwipeListAdapter<T>(
    diffCallback: ItemCallback<ListItemDataWrapper<T>> =
        BaseDiffItemCallback(),
    private val isLoadingFlow: StateFlow<Boolean> = MutableStateFlow(false)
) :
    ListAdapter<ListItemDataWrapper<T>, BaseViewHolder>(diffCallback), SwipeableItemAdapter<BaseViewHolder>, TagName {

    companion object {
        open class BaseDiffItemCallback<T> : ItemCallback<ListItemDataWrapper<T>>() {
            override fun areItemsTheSame(
                oldItem: ListItemDataWrapper<T>,
                newItem: ListItemDataWrapper<T>
            ): Boolean {
                // Identity is the wrapper's itemId, the same value getItemId reports, so the diff
                // and the stable ids agree on which row is which.
                return oldItem.itemId == newItem.itemId
            }

            override fun areContentsTheSame(
                oldItem: ListItemDataWrapper<T>,
                newItem: ListItemDataWrapper<T>
            ): Boolean {
                // Contents are compared only through the data's hashCode, so a change that leaves
                // the hash the same is treated as unchanged and the row is not rebound.
                return oldItem.data.hashCode() == newItem.data.hashCode()
            }
        }
    }

    init {
        // With stable ids on, each row, the appended loading row included, needs an itemId that is
        // distinct from the others and stays fixed while the row exists.
        setHasStableIds(true)
    }

    /**
     * A null list is ignored and the current rows stay; otherwise a copy with getLoadingData()
     * appended is submitted, so 3 items become 4 rows with LOADING last, and an empty list becomes
     * a single loading row.
     */
    override fun submitList(list: MutableList<ListItemDataWrapper<T>>?) {
        list?.also {
            super.submitList((list + listOf(getLoadingData())).toMutableList())
        }
    }

    open fun submitListData(list: List<T>) {
        // Wraps each item through getToWrappedModel and goes through submitList, so the loading
        // footer is appended here as well.
        submitList(list.map { getToWrappedModel(it) }.toMutableList())
    }

    abstract fun getToWrappedModel(item: T): ListItemDataWrapper<T>

    override fun getItemId(position: Int): Long {
        return getItem(position).itemId.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the ordinal of Swipeable.ViewType, and onCreateViewHolder maps it back
        // with ViewType.get, so both depend on the same constant order.
        return getItem(position).viewType.ordinal
    }

    protected fun getItemData(position: Int) = getItem(position).data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (Swipeable.ViewType.get(viewType)) {
            Swipeable.ViewType.HEADER -> createHeaderVH(parent)
            Swipeable.ViewType.NORMAL -> createItemVH(parent)
            Swipeable.ViewType.LOADING -> createLoadingVH(parent)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (Swipeable.ViewType.get(getItemViewType(position))) {
            Swipeable.ViewType.HEADER -> onBindHeader(holder, position)
            Swipeable.ViewType.NORMAL -> onBindItem(holder, position)
            // The loading holder needs no per-position binding because it gets isLoadingFlow when
            // it is created.
            Swipeable.ViewType.LOADING -> {}
        }
    }

    private fun createLoadingVH(parent: ViewGroup): LoadingFooterVH {
        return LoadingFooterVH.LoadingFooterBuilder(parent.context, isLoadingFlow).build()
    }

    /**
     * Binds the data first, then installs listeners; SelectableItemProvider is checked first, so a
     * holder implementing both interfaces gets only the selection click and no long-click.
     */
    open fun onBindItem(holder: BaseViewHolder, position: Int) {
        holder.onBind(getItemData(position))

        when (holder) {
            is SelectableItemProvider -> {
                holder.onBindSelectionUi(getItemData(position))
                val swipeableContainerView = holder.swipeableContainerView
                swipeableContainerView?.setOnClickListener {
                    // The position is read when the click happens rather than captured at bind
                    // time, because rows may move after binding; NO_POSITION means the holder is
                    // no longer tied to a row, so the click is dropped.
                    val currentPosition = holder.adapterPosition
                    if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    holder.onItemClick(getItemData(currentPosition))
                    // Rebinds the clicked row so that onBindSelectionUi redraws it with the state
                    // left by onItemClick.
                    notifyItemChanged(currentPosition)
                }
            }
            is ClickableItemProvider -> {
                holder.swipeableContainerView?.setOnClickListener {
                    val currentPosition = holder.adapterPosition
                    if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    holder.onItemClick(getItemData(currentPosition))
                }
                holder.swipeableContainerView?.setOnLongClickListener {
                    val currentPosition = holder.adapterPosition
                    if (currentPosition == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                    holder.onItemLongClick(getItemData(currentPosition))
                    // Returning true marks the long press as consumed, so no click follows it.
                    true
                }
            }
        }
    }

    open fun onBindHeader(holder: BaseViewHolder, position: Int) {
        holder.onBind(getItemData(position))
        if (holder is ClickableItemProvider) {
            holder.swipeableContainerView?.setOnClickListener {
                // Unlike item rows, the header click uses the position captured at bind time.
                holder.onItemClick(getItemData(position))
            }
        }
    }

    abstract fun createHeaderVH(parent: ViewGroup): BaseViewHolder
    abstract fun createItemVH(parent: ViewGroup): BaseViewHolder

    override fun onSwipeItemStarted(holder: BaseViewHolder, position: Int) {
    }

    /**
     * The same flags are returned for every row and touch point, header and loading rows included,
     * and x and y are not read.
     */
    override fun onGetSwipeReactionType(
        holder: BaseViewHolder,
        position: Int,
        x: Int,
        y: Int
    ): Int {
        // Swipe reaction flags
        return 8194
    }

    override fun onSetSwipeBackground(holder: BaseViewHolder, position: Int, type: Int) {

    }

    /**
     * Any result other than 2 or 4 falls back to the default action, the same as a cancel.
     */
    override fun onSwipeItem(holder: BaseViewHolder, position: Int, result: Int): SwipeResultAction {
        // 1: canceled, 2 and 4: swiped left or right
        return when (result) {
            1 -> SynoSwipeResultActionDefault()
            2, 4 -> SynoSwipeResultActionMoveToSwipedDirection()
            else -> SynoSwipeResultActionDefault()
        }
    }

    abstract fun getHeaderData(): ListItemDataWrapper<T>
    /**
     * Called once per non-null submitList, so the footer row is rebuilt on each submission and
     * matched to the previous one by itemId.
     */
    abstract fun getLoadingData(): ListItemDataWrapper<T>
}
