/*
 * Provides a RecyclerView adapter base for lists mixing header rows with rows that can be swiped
 * sideways to reveal option buttons, plus an optional sticky header drawn by an item decoration.
 * Assigning listModel keeps the given list as the source and derives the displayed list through
 * filterListModel and then generateListWithHeader. Positions, view types and stable ids are all
 * read from that displayed list. Each bind clears a row holder's option lists, lets the subclass
 * refill them, and rebuilds the button views, whose container widths then cap how far the row can
 * slide. Selection mode and the single selected model are separate states that each end in
 * full-list refreshes.
 */
package com.zalvono.dscam.adapters.swipeable

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.SwipeListSelectionModeInterface
import com.zalvono.dscam.databinding.ItemSwipeListBinding
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.ui.StickyHeaderDecorator
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.model.Swipeable
import com.zalvono.svslib.core.util.SVSStringUtils
import com.zalvono.svslib.ui.utils.context
import com.zalvono.svslib.ui.utils.inflater
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylib.advrecyclerview.swipeable.SynoRecyclerViewSwipeManager
import com.zalvono.sylib.advrecyclerview.swipeable.action.SynoSwipeResultActionDefault
import com.zalvono.sylib.advrecyclerview.swipeable.action.SynoSwipeResultActionMoveToSwipedDirection

/**
 * Subclasses supply header views and models, the row holder type and optionally filtering or
 * header insertion, while this class owns list state, selection and swipe plumbing.
 */
abstract class SwipeListAdapter<Model : Swipeable, VH : SwipeListAdapter.SwipeViewHolder<Model>>(
    protected var swipeListView: SwipeListView,
    private val onItemClickListener: OnItemClickListener<Model, VH>
) : RecyclerView.Adapter<SwipeListAdapter.SwipeViewHolder<Model>>(),
    SwipeableItemAdapter<SwipeListAdapter.SwipeViewHolder<Model>>,
    SwipeListSelectionModeInterface,
    TagName {

    /**
     * Read once during construction by addStickyHeader, so changing it afterwards never adds or
     * removes the decorator.
     */
    protected abstract val usingStickyHeader: Boolean
    // Header Start
    abstract protected fun createHeaderView(parent: ViewGroup, viewType: Int): View

    /**
     * Used by subclasses to build header entries, normally from generateListWithHeader.
     */
    protected abstract fun createHeaderModel(headerName: String = ""): Model

    abstract protected fun onBindHeader(holder: SwipeViewHolder<Model>)

    /**
     * Called by the sticky header decorator rather than by RecyclerView, and only fills the title
     * when the holder is the stock header holder type.
     */
    open protected fun onBindStickyHeader(holder: SwipeViewHolder<Model>) {
        if (holder is SwipeHeaderViewHolder) {
            holder.swipeableTitle?.text = holder.model.headerName
        }
    }

    open protected fun createStickyHeaderDecorator() = StickyHeader()

    /**
     * Also used by StickyHeader.bindHeaderData to wrap the decorator's header view, so overrides
     * must accept that view too.
     */
    open protected fun createHeaderViewHolder(view: View): SwipeViewHolder<Model> {
        return SwipeHeaderViewHolder(this, view)
    }

    /**
     * The default copies the list without inserting headers, so the displayed list never shares
     * storage with the assigned source list.
     */
    open protected fun generateListWithHeader(list: List<Model>): ArrayList<Model> {
        return ArrayList(list)
    }

    /**
     * Holds the displayed list (filtered, with headers), while originListModel holds the list as
     * assigned.
     */
    open var listModel: ArrayList<Model> = ArrayList()
        /**
         * The order matters: the source is stored first because filtering and later re-filters
         * read it. For example, assigning [a, b, c] with filterText "x" keeps [a, b, c] as the
         * source and shows whatever the subclass filter keeps, plus any headers it adds.
         */
        @Synchronized set(value) {
            originListModel = value
            field = generateListWithHeader(filterListModel(value, filterText))
            notifyDataSetChanged()
            onDataSetChangedListener?.invoke()
        }
        @Synchronized get() {
            return field
        }

    /**
     * Setting this re-runs the listModel setter on the stored source, so the filter applies at
     * once and the data listener fires again.
     */
    var filterText: String = ""
        set(value) {
            field = value
            listModel = originListModel
        }

    protected var originListModel: ArrayList<Model> = ArrayList()
    /**
     * The default ignores both arguments and returns the stored source list as is.
     */
    open protected fun filterListModel(listModel:ArrayList<Model>, filterText:String): List<Model> {
        return originListModel
    }

    /**
     * Only subclasses set this, and removeSwipeItem lowers it, so it must match the number of
     * header entries in listModel for item counts and select-all to be right.
     */
    var headerCount = 0
        protected set
    /**
     * Holds only non-header models. Headers can still have isSelected set by setAllSelected, but
     * they never enter this set.
     */
    protected var selectedSet = HashSet<Model>()

    var swipeManager: SynoRecyclerViewSwipeManager? = null
    /**
     * The refresh is posted to the view's queue, so it runs after the current call returns instead
     * of during it.
     */
    var selectedModel: Model? = null
        set(value) {
            field = value
            swipeListView.post {
                notifyDataSetChanged()
            }
        }
    var isSelectionMode: Boolean = false
        private set
    var onSelectionChangedListener: ((HashSet<Model>) -> Unit)? = null
    /**
     * Fires after every listModel assignment, including re-filters caused by filterText and
     * applyListFilter.
     */
    var onDataSetChangedListener: (() -> Unit)? = null

    init {
        // RecyclerView accepts this only before observers are registered, so it sits in the
        // constructor. getItemId must then return a unique itemId per model.
        setHasStableIds(true)
        addStickyHeader()
    }

    // OnItemSwipe
    override fun onSwipeItemStarted(holder: SwipeViewHolder<Model>, position: Int) {
    }
    override fun onSetSwipeBackground(holder: SwipeViewHolder<Model>, position: Int, type: Int) {
    }
    override fun onGetSwipeReactionType(holder: SwipeViewHolder<Model>, position: Int, x: Int, y: Int): Int {
        // swipe allowed in both horizontal directions
        return 8194
    }

    /**
     * Results 2 and 4 leave the row moved in the swiped direction, and result 1 or any other value
     * uses the default action.
     */
    override fun onSwipeItem(holder: SwipeViewHolder<Model>, position: Int, result: Int): SwipeResultAction? {
        return when (result) {
            1 -> SynoSwipeResultActionDefault()
            2, 4 -> SynoSwipeResultActionMoveToSwipedDirection()
            else -> SynoSwipeResultActionDefault()
        }
    }
    /**
     * The flag is stored before changeSelectionMode runs, and that method then resets the selected
     * model or clears selections.
     */
    override fun onSelectionModeChanged(isSelectionMode: Boolean) {
        this.isSelectionMode = isSelectionMode
        changeSelectionMode(isSelectionMode)
    }
    override fun toggleSelectAll() {
        // Outside selection mode this is a no-op. Inside it, an empty list counts as all selected,
        // so the call deselects everything.
        if (!isSelectionMode) {
            return
        }
        setAllSelected(!isAllSelected())
    }

    fun applyListFilter(){
        listModel = originListModel
    }

    /**
     * @return ArrayList<Model> 已選取的項目
     */
    fun getSelectedList(): ArrayList<Model> {
        // Returns a new list, so callers can change it without touching selectedSet. The order
        // follows HashSet iteration, not list order.
        return ArrayList(selectedSet.toList())
    }

    /**
     * @return Boolean 是否已經全部(非 header)項目都已被選中
     */
    fun isAllSelected(): Boolean {
        // Compares counts only. For example, with 2 headers and 5 rows in listModel, this is true
        // once 5 models are in the set.
        return (selectedSet.size == getListItemCount())
    }

    /**
     * @return Int List 項目的總數(非 header)
     */
    fun getListItemCount(): Int {
        return (listModel.size - headerCount)
    }

    fun getOriginListItemCount(): Int {
        return originListModel.size
    }

    /**
     * notify that the item of the selected model changed
     */
    fun notifySelectedModelChanged() {
        // A null selectedModel, or a model that is no longer displayed, gives -1 and nothing is
        // refreshed.
        val index = listModel.indexOf(selectedModel)
        if (index != -1) {
            notifyItemChanged(index)
        }
    }

    /**
     * Changes the model and the set only. It neither refreshes views nor calls onSelectionChanged,
     * so the caller must do both.
     */
    fun setSelected(model: Model, isSelected: Boolean) {
        model.isSelected = isSelected
        if (isSelected) {
            selectedSet.add(model)
        } else {
            selectedSet.remove(model)
        }
    }

    /**
     * 設定全部項目的是否被選中的狀態
     * @param isSelected 要設定成的選取狀態
     */
    fun setAllSelected(isSelected: Boolean) {
        // Clearing first lets the loop rebuild the set from scratch, so deselecting leaves it
        // empty and selecting holds every non-header entry once.
        selectedSet.clear()
        listModel.forEach {
            it.isSelected = isSelected
            if (isSelected && !it.isHeader) {
                selectedSet.add(it)
            }
        }
        notifyDataSetChanged()
        onSelectionChanged(selectedSet)
    }

    /**
     * position is the index the removed row occupied. The section is empty when the entry before
     * it is a header and the entry now at that index is another header or the end of the list.
     */
    private fun isEmptySection(position: Int): Boolean {
        var isEmpty = true
        val title = listModel[position - 1]
        val nextTitle = if (position < listModel.size) {
            listModel[position]
            } else {
                null
            }
        if (nextTitle != null) {
            isEmpty = nextTitle.isHeader
        }
        return (title.isHeader && isEmpty)
    }

    fun resetSelectedModel() {
        selectedModel = null
    }

    /**
     * Returns the stored source list itself, not a copy, so edits made through it show up on the
     * next re-filter.
     */
    fun getDataList(): ArrayList<Model> {
        return originListModel
    }



    fun closeAllSwipe() {
        swipeManager?.closeAllSwipe()
    }

    /**
     * The position is read before removal so the neighbours can be checked afterwards. For
     * example, removing a from [H1, a, H2, b] leaves [H1, H2, b]; index 0 is a header followed by
     * H2, so H1 is dropped and headerCount falls by one.
     */
    fun removeSwipeItem(holder: SwipeViewHolder<Model>) {
        var adapterPosition = holder.adapterPosition
        listModel.remove(holder.model)
        originListModel.remove(holder.model)
        if (adapterPosition > 0 && isEmptySection(adapterPosition)) {
            adapterPosition--
            listModel.removeAt(adapterPosition)
            headerCount--
        }
        notifyDataSetChanged()
    }

    open protected fun performItemClick(holder: VH) {
        onItemClickListener.onItemClicked(holder, holder.adapterPosition)
    }

    open protected fun onBindItem(holder: VH, position: Int) {
        holder.onBind(position)
    }
    protected abstract fun createSwipeViewHolder(adapter: SwipeListAdapter<Model, VH>, itemView: View): VH

    // BaseAdapter
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeViewHolder<Model> {
        // viewType is the ordinal returned by getItemViewType, so indexing values() maps it back
        // to the enum.
        return if (Swipeable.ViewType.values()[viewType] == Swipeable.ViewType.HEADER) {
            createHeaderViewHolder(createHeaderView(parent, viewType))
        } else  {
            // Every non-header row inflates the shared swipe layout, and the subclass holder then
            // binds its own content inside it.
            val view = parent.inflater.inflate(R.layout.item_swipe_list, parent, false)
            val holder = createSwipeViewHolder(this, view)
            holder.getContainer()?.setOnClickListener {
                val model = holder.model
                if (isSelectionMode) {
                    // The value returned by toggleSelected decides whether the model joins or
                    // leaves selectedSet, so the flag and the set stay in step.
                    if (model.toggleSelected()) {
                        selectedSet.add(model)
                    } else {
                        selectedSet.remove(model)
                    }

                    holder.updateSelected()
                    onSelectionChanged(selectedSet)
                } else {
                    // The selected-model setter also posts a refresh, so a click outside selection
                    // mode refreshes the list once now and once after the post runs.
                    selectedModel = model
                    performItemClick(holder)
                    notifyDataSetChanged()
                }
            }
            holder
        }
    }
    override fun onBindViewHolder(holder: SwipeViewHolder<Model>, position: Int) {
        // The model must be set first because isHeader and the option hooks read it.
        holder.model = getModel(position)
        holder.itemView.isSelected = holder.model == selectedModel
        // Holders are reused, so option lists from a previous row are cleared before a header is
        // bound or before bindOptionButton refills them.
        holder.clearOptionKeys()

        if (holder.isHeader()) {
            onBindHeader(holder)
        }
        else {
            // The unchecked cast holds because non-header holders are created only by
            // createSwipeViewHolder.
            onBindItem(holder as VH, position)
            holder.bindOptionButton()
        }
    }
    override fun getItemId(position: Int): Long {
        return getModel(position).itemId.toLong()
    }
    override fun getItemCount(): Int {
        return listModel.size
    }
    override fun getItemViewType(position: Int): Int {
        return getModel(position).viewType.ordinal
    }

    open protected fun onSelectionChanged(selectedSet: HashSet<Model>) {
        onSelectionChangedListener?.invoke(selectedSet)
    }

    /**
     * The decorator holds an instance of the inner StickyHeader class, which reads this adapter's
     * displayed list.
     */
    private fun addStickyHeader() {
        if (usingStickyHeader) {
            swipeListView.addItemDecoration(
                StickyHeaderDecorator(
                    swipeListView,
                    createStickyHeaderDecorator()
                )
            )
        }
    }

    /**
     * Indexes the displayed list, not the source, so every position RecyclerView passes maps to
     * what is shown.
     */
    private fun getModel(position: Int): Model {
        return listModel[position]
    }

    private fun changeSelectionMode(isSelectionMode: Boolean) {
        // Entering selection mode drops the highlighted model. Leaving it deselects everything,
        // which refreshes the list and notifies the selection listener.
        if (isSelectionMode) {
            resetSelectedModel()
        } else {
            setAllSelected(false)
        }
        closeAllSwipe()
    }

    interface OnItemClickListener<Model : Swipeable, VH : SwipeViewHolder<Model>> {
        fun onItemClicked(holder: VH, position: Int)
    }

    abstract class SwipeViewHolder<Model : Swipeable>(
        protected var adapter: SwipeListAdapter<Model, out SwipeViewHolder<Model>>,
        itemView: View
    ) : AbstractSwipeableItemViewHolder(itemView), TagName {
        /**
         * Lazy, so header holders that override getContainer never bind the swipe layout unless
         * the option containers are touched.
         */
        protected val containerBinding: ItemSwipeListBinding by lazy {
            ItemSwipeListBinding.bind(itemView)
        }
        lateinit var model: Model
        protected val rightOptionList = ArrayList<SwipeOption>()
        protected val leftOptionList = ArrayList<SwipeOption>()

        open fun isHeader(): Boolean {
            return model.isHeader
        }

        // Option Button
        protected val layoutInflater: LayoutInflater get() {
            return LayoutInflater.from(context)
        }

        open protected fun prepareLeftOptionList() {
        }

        open protected fun prepareRightOptionList() {
        }

        /**
         * The default returns a listener that does nothing, so option buttons still consume
         * clicks.
         */
        open protected fun getOptionOnClickListener(option:SwipeOption): View.OnClickListener? {
            return View.OnClickListener { }
        }

        open fun getContainer(): ViewGroup? {
            return containerBinding.swipeableContainer
        }

        private val leftOptionButtonContainer: LinearLayout
            get() {
                return containerBinding.leftOptionButtonContainer
            }

        private val rightOptionButtonContainer: LinearLayout
            get() {
                return containerBinding.rightOptionButtonContainer
            }

        override fun getSwipeableContainerView(): ViewGroup {
            // Asserts non-null, so any layout behind a holder must contain the container view.
            return getContainer()!!
        }

        override fun getMaxLeftSwipeAmount(): Float {
            // Negative because a left swipe reveals the right-hand buttons. For example, a 240px
            // container in a 1080px row gives about -0.22. The division is on floats, so a zero
            // row width yields an infinite or NaN value instead of throwing.
            return -rightOptionButtonContainer.width.toFloat() / itemView.width.toFloat()
        }

        override fun getMaxRightSwipeAmount(): Float {
            return leftOptionButtonContainer.width.toFloat() / itemView.width.toFloat()
        }

        fun swipeLeft() {
            // Only rows with right-hand options slide, and the whole list is refreshed so the
            // swipe manager applies the new amount.
            if (optionRightAmount > 0) {
                setSwipeItemHorizontalSlideAmount(maxLeftSwipeAmount)
                adapter.notifyDataSetChanged()
            }
        }

        fun closeSwipe() {
            // RecyclerView rejects change notifications while it is computing a layout, so the
            // reset is skipped entirely in that case.
            if (!adapter.swipeListView.isComputingLayout) {
                setSwipeItemHorizontalSlideAmount(0f)
                adapter.notifyItemChanged(adapterPosition)
            }
        }

        /**
         * Split into three hooks so a subclass can override text, colour or click handling on its
         * own.
         */
        open protected fun onBindOptionButton(option:SwipeOption, optionView: SwipeOptionView) {
            onBindOptionButtonText(option, optionView, option.getText())
            onBindOptionButtonBackground(option, optionView, option.getBackGroundColor())
            onBindOptionButtonOnClickListener(option, optionView, getOptionOnClickListener(option))
        }

        open protected fun onBindOptionButtonText(option:SwipeOption, optionView: SwipeOptionView, text:String) {
            optionView.setText(text)
        }

        open protected fun onBindOptionButtonBackground(option:SwipeOption, optionView: SwipeOptionView, color:Int) {
            optionView.setBackgroundColor(color)
        }

        open protected fun onBindOptionButtonOnClickListener(option:SwipeOption, optionView: SwipeOptionView, listener: View.OnClickListener?) {
            optionView.setOnClickListener(listener)
        }

        val optionLeftAmount: Int
        get() {
            return leftOptionList.size
        }

        val optionRightAmount: Int
        get() {
            return rightOptionList.size
        }

        internal fun clearOptionKeys() {
            leftOptionList.clear()
            rightOptionList.clear()
        }

        /**
         * Subclasses fill the option lists that clearOptionKeys emptied, and the old buttons are
         * removed before the new ones are added in list order.
         */
        internal fun bindOptionButton() {
            prepareLeftOptionList()
            prepareRightOptionList()
            // removeAllViewsInLayout does not request a layout itself, which is why both
            // containers request one explicitly at the end.
            leftOptionButtonContainer.removeAllViewsInLayout()
            rightOptionButtonContainer.removeAllViewsInLayout()
            for (option in leftOptionList) {
                createSwipeOptionView(option, SwipeOptionView.OPTION_LEFT)
            }
            for (option in rightOptionList) {
                createSwipeOptionView(option, SwipeOptionView.OPTION_RIGHT)
            }
            leftOptionButtonContainer.requestLayout()
            rightOptionButtonContainer.requestLayout()
        }

        private fun createSwipeOptionView(option: SwipeOption, position: Int) {
            val parent = itemView.context
            val optionButton = SwipeOptionView(parent, this)
            val container = if (position == SwipeOptionView.OPTION_LEFT) leftOptionButtonContainer else rightOptionButtonContainer
            // The button is added before styling because addView supplies the layoutParams that
            // setOptionViewStyle then edits.
            container.addView(optionButton)
            setOptionViewStyle(optionButton)
            onBindOptionButton(option, optionButton)
        }

        private fun setOptionViewStyle(optionView: SwipeOptionView) {
            val lp = optionView.layoutParams
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            optionView.requestLayout()
            optionView.isClickable = true
        }
        // Option Button End
        open internal fun updateSelected() {}
        open internal fun updateSelectionMode() {}
        open fun onBind(position: Int) {}
    }

    open inner class StickyHeader: StickyHeaderDecorator.StickyHeaderInterface {

        /**
         * Walks back from the item toward position 0 to the nearest header. For example, in [H, a,
         * b, H, c], item 4 gives 3 and item 2 gives 0. A list with no header before the item gives
         * -1, and an out-of-range index is logged and also gives -1.
         */
        override fun getHeaderPositionForItem(itemPosition: Int): Int {
            try {
                var itemPosition = itemPosition
                var headerPosition = -1
                while (itemPosition > -1) {
                    if (this@SwipeListAdapter.getModel(itemPosition).isHeader) {
                        headerPosition = itemPosition
                        break
                    }
                    itemPosition -= 1
                }
                return headerPosition
            }
            catch (exception: IndexOutOfBoundsException) {
                SLog.e(LogCategory.UIComponent,"Sticky header Exception", exception)
            }
            return -1
        }

        override fun bindHeaderData(header: View, headerPosition: Int) {
            // A new header holder wraps the decorator's view on each call, and only
            // onBindStickyHeader runs on it, not onBindHeader.
            val headerHolder = this@SwipeListAdapter.createHeaderViewHolder(header)
            headerHolder.model = this@SwipeListAdapter.listModel[headerPosition]
            this@SwipeListAdapter.onBindStickyHeader(headerHolder)
        }

        override fun isHeader(itemPosition: Int): Boolean {
            return this@SwipeListAdapter.getModel(itemPosition).isHeader
        }

        /**
         * Every header position uses the same layout, whatever the position.
         */
        override fun getHeaderLayoutResId(headerPosition: Int): Int {
            return R.layout.swipe_list_header
        }
    }

    interface SwipeOption {
        fun getKey(): Enum<*>
        fun getTextId(): Int
        /**
         * Resolves the text from getTextId through SVSStringUtils each time it is called.
         */
        fun getText(): String {
            return SVSStringUtils.getString(getTextId())
        }
        /**
         * The flag is ignored, and the call returns the same text as getText().
         */
        fun getText(isDefault: Boolean): String {
            return getText()
        }
        fun getBackGroundColorId(): Int
        fun getBackGroundColor(): Int {
            return SynoUtils.getColor(getBackGroundColorId())
        }
    }

    /**
     * Keeps a reference to the holder that created it, and shows one centred white text view with
     * horizontal padding taken from a dimension resource.
     */
    class SwipeOptionView(context: Context, val holder: SwipeViewHolder<*>) : FrameLayout(context) {

        internal var position: Int = 0
        private val textView: TextView

        fun setText(text: String) {
            textView.text = text
        }

        fun setTextSize(size: Float) {
            textView.textSize = size
        }

        fun setTextEllipsisStyle(truncate: TextUtils.TruncateAt, maxLines: Int) {
            textView.ellipsize = truncate
            textView.maxLines = maxLines
        }

        init {
            textView = TextView(context)
            textView.apply {
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                val padding = SynoUtils.getDimension(R.dimen.swipe_option_view_text_padding)
                setPadding(padding, 0, padding, 0)
            }
            addView(textView)
        }

        companion object {
            /**
             * Only passed to createSwipeOptionView to pick the left or right container.
             */
            const val OPTION_LEFT = 0
            const val OPTION_RIGHT = 1
        }
    }

    class SwipeHeaderViewHolder<Model : Swipeable>(adapter: SwipeListAdapter<Model, out SwipeViewHolder<Model>>, itemView: View): SwipeViewHolder<Model>(adapter, itemView) {

        /**
         * Looked up on each access, and null when the header layout has no view with that id.
         */
        val swipeableTitle: TextView?
            get() = itemView.findViewById(R.id.swipeable_title)
        override fun getContainer(): ViewGroup? {
            return itemView.findViewById(R.id.swipeable_container)
        }

        /**
         * Always true, whatever the model says, so this holder is always bound through
         * onBindHeader.
         */
        override fun isHeader(): Boolean {
            return true
        }
    }
}
