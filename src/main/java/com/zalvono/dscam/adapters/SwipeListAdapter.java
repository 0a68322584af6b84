/*
 * Drives a RecyclerView of swipeable rows split into sections by header rows, using the
 * advrecyclerview swipe manager. The data lives in mListModel, which the subclass fills in
 * initialListModel(). Each entry's view type ordinal tells onCreateViewHolder whether to build a
 * header holder or a row inflated from item_swipe_list. On each bind a row holder gets its model,
 * rebuilds its left and right option buttons from keys the subclass prepares, and the adapter then
 * styles each option view. Selection mode (mSelectedSet) and the single highlighted row
 * (mListViewSelectedPos) are shared state, and removals shift the highlight to match;
 * getHeaderInterface reads the same model for a sticky header decorator.
 */
package com.zalvono.dscam.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.zalvono.dscam.R;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.models.SwipeListModel;
import com.zalvono.dscam.models.SwipeModel;
import com.zalvono.dscam.ui.BaseListView;
import com.zalvono.dscam.ui.StickyHeaderDecorator;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.views.SwipeListView;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.model.Swipeable;
import com.zalvono.svslibx.log.SLog;
import com.zalvono.sylib.advrecyclerview.swipeable.SynoRecyclerViewSwipeManager;
import com.zalvono.sylib.advrecyclerview.swipeable.action.SynoSwipeResultActionDefault;
import com.zalvono.sylib.advrecyclerview.swipeable.action.SynoSwipeResultActionMoveToSwipedDirection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Subclasses supply the holder factories and the list model; the inner holder and option view
 * classes are non-static so they can reach the list view and the notify methods.
 */
public abstract class SwipeListAdapter extends RecyclerView.Adapter<SwipeListAdapter.SwipeableViewHolder> implements SwipeableItemAdapter<SwipeListAdapter.SwipeableViewHolder>, SwipeListSelectionModeInterface, TagName {
    /**
     * closeAllSwipe casts this to SynoRecyclerViewSwipeManager, so a manager of any other non-null
     * type throws ClassCastException there.
     */
    private final RecyclerViewSwipeManager mSwipeManager;
    private final CallbackListener mCallbackListener;

    /**
     * Raw-typed and filled by initialListModel(). Only getItemCount tolerates null; every other
     * method that reads it assumes it is set.
     */
    protected SwipeListModel mListModel;
    protected BaseListView mListView;
    /**
     * Read only while a holder is created, so changing it later affects only holders built
     * afterwards.
     */
    protected boolean mSupportLongClick = true;
    protected boolean mblSelectionMode;
    /**
     * Must equal the number of header entries in the model, because getListItemCount subtracts it
     * from the model size. removeSwipeItem lowers it when it drops an emptied header.
     */
    protected int mHeaderCount = 0;
    /**
     * Holds only non-header items and depends on Swipeable's equals/hashCode for add and remove.
     */
    protected Set<Swipeable> mSelectedSet = new HashSet<>();
    /**
     * Adapter position of the highlighted row, or -1 for none; onBindViewHolder compares it with
     * each bound position.
     */
    protected int mListViewSelectedPos = -1;
    private final SwipeListView mSwipeListView;

    public SwipeListAdapter(RecyclerViewSwipeManager swipeManager, SwipeListView swipeListView, CallbackListener callbackListener) {
        this.mSwipeManager = swipeManager;
        this.mSwipeListView = swipeListView;
        this.mCallbackListener = callbackListener;
        // getItemId returns the model's own id, so ids must be unique across the list. Setting
        // this in the constructor happens before any observer registers, which RecyclerView
        // requires.
        setHasStableIds(true);
        // Runs from the superclass constructor, so a subclass override runs before the subclass's
        // own field initializers and cannot rely on them yet.
        initialListModel();
    }

    /**
     * Receives the key for each option so overrides can use it. This version attaches the holder
     * to the option view and applies the shared layout style.
     */
    protected void bindOptionButton(final SwipeableViewHolder holder, final SwipeOptionView swipeOptionView, Enum key) {
        if (swipeOptionView == null) {
            SLog.INSTANCE.e(LogCategory.UIComponent, "OptionView is null", null);
            return;
        }

        swipeOptionView.setHolder(holder);
        setOptionViewStyle(swipeOptionView);
    }

    public boolean isSelectionMode() {
        return mblSelectionMode;
    }

    /**
     * Returns a new list without headers, keeping model order; for example, a model of [H, a, b,
     * H, c] yields [a, b, c]. The cast lets the raw model be iterated as Swipeable.
     */
    public ArrayList<Swipeable> getDataList() {
        ArrayList<Swipeable> list = new ArrayList<>();

        for(Swipeable swipeable : (SwipeListModel<Swipeable, ?>) mListModel) {
            if (swipeable.isHeader()) {
                continue;
            }

            list.add(swipeable);
        }

        return list;
    }

    public void setListView(BaseListView listView) {
        this.mListView = listView;
    }

    /**
     * when selection changed during hold, do something after selection changed
     */
    protected void onSelectionChanged()
    {
       // The toolbar count is refreshed only in selection mode and only once a list view has been
       // attached.
       if (null != mListView && true == mblSelectionMode) {
            mListView.updateSelectedTextOnToolbar(mSelectedSet.size());
       }
    }

    /**
     * Expects the header layout to contain a view with id swipeable_title.
     */
    protected void bindHeader(SwipeableViewHolder holder, Swipeable model) {
        TextView textView = holder.itemView.findViewById(R.id.swipeable_title);

        holder.setSwipeModel(model);
        textView.setText(model.getHeaderName());
    }

    public abstract SwipeableViewHolder createSwipeableViewHolder(SwipeListAdapter swipeListAdapter, View itemView, int position);
    public abstract SwipeableViewHolder createHeaderViewHolder(ViewGroup parent, int viewType);
    public abstract SwipeableViewHolder createHeaderWithView(View headerView);
    public abstract void initialListModel();

    public RecyclerViewSwipeManager getSwipeManager() { return mSwipeManager; }

    @Override
    public long getItemId(int position) {
        // Delegates to the model because stable ids are enabled.
        return ((Swipeable) mListModel.get(position)).getItemId();
    }

    public void closeAllSwipe() {
        SynoRecyclerViewSwipeManager swipeManager = (SynoRecyclerViewSwipeManager) getSwipeManager();
        if (swipeManager != null) {
            swipeManager.closeAllSwipe();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is turned back into a ViewType in onCreateViewHolder.
        return ((Swipeable) mListModel.get(position)).getViewType().ordinal();
    }

    @Override
    public SwipeableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Swipeable.ViewType[] types = Swipeable.ViewType.values();
        // The bounds check keeps an unknown ordinal from indexing past the enum; any type other
        // than HEADER, including an unknown one, takes the row path.
        if (viewType < types.length && types[viewType] == Swipeable.ViewType.HEADER) {
            return createHeaderViewHolder(parent, viewType);
        }

        /* inflate layout */
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        FrameLayout frameLayout = (FrameLayout) layoutInflater.inflate(R.layout.item_swipe_list, parent, false);

        // The view type is passed in the factory's position parameter.
        final SwipeableViewHolder holder = createSwipeableViewHolder(this, frameLayout, viewType);

        /* set on click listener */
        frameLayout.findViewById(R.id.swipeable_container).setOnClickListener(view -> {
            if (true == mblSelectionMode) {
                Swipeable swipeable = holder.getSwipeable();
                // The value returned by toggleSelected decides whether the item joins or leaves
                // the selected set.
                if (true == swipeable.toggleSelected()) {
                    mSelectedSet.add(swipeable);
                } else {
                    mSelectedSet.remove(swipeable);
                }
                holder.updateSelected();
                onSelectionChanged();
            } else {
                if (null != mCallbackListener) {
                    // The position is stored before the callback runs, so the callback can read it
                    // through getSelectedPos. The full refresh then rebinds every row so the
                    // highlight moves.
                    mListViewSelectedPos = holder.getAdapterPosition();
                    mCallbackListener.onItemClicked(holder, holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            }
        });

        /* set on long click listener */
        if (mSupportLongClick) {
            frameLayout.findViewById(R.id.swipeable_container).setOnLongClickListener((view) -> {
                // Any open rows are closed first. swipeLeft is posted so it runs on a later pass
                // of the UI loop, after this handler returns. Returning true consumes the long
                // press, so the click listener does not also fire.
                closeAllSwipe();

                view.post(holder::swipeLeft);
                return true;
            });
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(SwipeableViewHolder holder, int position) {
        // Highlight state is set on every bind because recycled views keep their old state.
        holder.itemView.setSelected(mListViewSelectedPos == position);

        // The model must be set before isHeader(), which reads it.
        updateHolderModel(holder, position);

        // Headers skip the rebuild. For rows, the holder first recreates its option views, and
        // bindOptionView then attaches each view.
        if (!holder.isHeader()) {
            holder.bindOptionButton();
            bindOptionView(holder);
        }
    }

    @Override
    public int getItemCount() {
        return mListModel == null ? 0 : mListModel.size();
    }

    /* get swipe reaction type */
    @Override
    public int onGetSwipeReactionType(SwipeableViewHolder holder, int position, int x, int y) {
        // Both horizontal directions are allowed for every position, headers included.
        return RecyclerViewSwipeManager.REACTION_CAN_SWIPE_BOTH_H;
    }

    /* when item start to swipe, do something */
    @Override
    public void onSwipeItemStarted(SwipeableViewHolder holder, int position) {
    }

    /* return swipe result */
    @Override
    public SwipeResultAction onSwipeItem(SwipeableViewHolder holder, int position, int result) {
        // Left and right results break out of the switch to the move-to-swiped-direction action.
        // Cancel and any other result return the default action.
        switch (result) {
            case RecyclerViewSwipeManager.RESULT_SWIPED_LEFT:
                break;
            case RecyclerViewSwipeManager.RESULT_SWIPED_RIGHT:
                break;
            // other --- do nothing
            case RecyclerViewSwipeManager.RESULT_CANCELED:
            default:
                return new SynoSwipeResultActionDefault();
        }

        return new SynoSwipeResultActionMoveToSwipedDirection();
    }

    /* set swipe background */
    @Override
    public void onSetSwipeBackground(SwipeableViewHolder holder, int position, int type) {
        // Uses the same background color whatever the swipe type.
        holder.itemView.setBackgroundColor(SynoUtils.getColor(R.color.default_bg));
    }

    /* selection mode controller */
    @Override
    public void onSelectionModeChanged(boolean blSelectionMode) {
        // The flag is stored first so that onSelectionChanged, reached through leaveSelectionMode,
        // sees the new mode. On leaving, the toolbar is therefore not updated.
        mblSelectionMode = blSelectionMode;

        if (true == blSelectionMode) {
            enterSelectionMode();
        } else {
            leaveSelectionMode();
        }
    }

    /**
     * toggle between selecting all listView items and selecting none
     */
    @Override
    public void toggleSelectAll() {
        if (false == mblSelectionMode) {
            return;
        }

        // Compares checked rows with non-header rows. For example, 5 entries with 2 headers give
        // 3; with all 3 checked the tap clears everything, and otherwise it checks all.
        if (mSelectedSet.size() == getListItemCount()) {
            setAllSelected(false);
        } else {
            setAllSelected(true);
        }
    }

    /**
     * get listView item count, remove header from listView
     */
    public int getListItemCount() {
        return mListModel.size() - mHeaderCount;
    }

    /**
     * Headers get the selected flag too, but only non-header items enter mSelectedSet. When
     * deselecting, the set is emptied after the loop.
     */
    public void setAllSelected(boolean blSelected) {
        for (int i = 0; i < mListModel.size(); i++) {
            Swipeable swipeable = (Swipeable) mListModel.get(i);
            swipeable.setSelected(blSelected);
            if (true == blSelected && false == swipeable.isHeader()) {
                mSelectedSet.add(swipeable);
            }
        }

        if (false == blSelected) {
            mSelectedSet.clear();
        }

        // A full refresh redraws every row's checked state.
        notifyDataSetChanged();
        onSelectionChanged();
    }

    public interface CallbackListener {
        void onItemClicked(SwipeableViewHolder holder, int position);
    }

    public void resetSelectedPosition() {
        mListViewSelectedPos = -1;
    }

    protected void updateHolderModel(SwipeableViewHolder holder, int position) {
        holder.setSwipeModel((Swipeable) mListModel.get(position));
    }

    /**
     * when enter selection mode, do something
     */
    protected void enterSelectionMode() {
        // Drops the tap highlight so it does not show while checking rows.
        resetSelectedPosition();
        closeAllSwipe();
    }

    /**
     * when leave selection model, do something
     */
    protected void leaveSelectionMode() {
        setAllSelected(false);
        closeAllSwipe();
    }

    /**
     * For example, with a model of [H0, a, b, H1, c] and the highlight at 4, removing c at 4
     * clears the highlight. Then H1 at 3 has nothing after it, so H1 is removed as well and
     * mHeaderCount drops by one. Removing a at 1 instead moves the highlight to 3 and keeps H0,
     * because b still follows it.
     */
    public void removeSwipeItem(final SwipeableViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < mListModel.size()) {
            mListModel.remove(position);
            shiftSelectedPos(position);

            // Runs after the first removal, so position now points at the entry that followed the
            // removed one; position > 0 keeps get(position - 1) in range.
            if (position > 0 && isEmptySection(position)) {
                mListModel.remove(position - 1);
                shiftSelectedPos(position - 1);
                mHeaderCount--;
            }

            // Two removals can happen, so the whole list is refreshed rather than one item.
            notifyDataSetChanged();
        }
    }

    public void setListViewSelectedPos(int pos) {
        this.mListViewSelectedPos = pos;
        notifyDataSetChanged();
    }

    public void setListViewSelectedPos(Swipeable swipeable) {
        // indexOf gives -1 when the item is absent, which clears the highlight.
        this.mListViewSelectedPos = mListModel.indexOf(swipeable);
        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return this.mListViewSelectedPos;
    }

    /**
     * A section is empty when the entry before the gap is a header and the gap is followed by
     * another header or the end of the list.
     */
    private boolean isEmptySection(int position) {
        Swipeable lastItem = (Swipeable) mListModel.get(position - 1);
        Swipeable nextItem = (position < mListModel.size())? (Swipeable) mListModel.get(position) : null;

        return lastItem.isHeader() && (nextItem == null || nextItem.isHeader());
    }

    /**
     * Keeps the highlight on the same item after a removal. It is cleared if that item was
     * removed, and moved down by one if the item sat after the removed index.
     */
    private void shiftSelectedPos(int removedPos) {
        if (mListViewSelectedPos == removedPos) {
            mListViewSelectedPos = -1;
        } else if (mListViewSelectedPos > removedPos) {
            mListViewSelectedPos--;
        }
    }

    /**
     * Pairs each option view with its key by index, relying on the holder having built exactly one
     * view per key.
     */
    private void bindOptionView(SwipeableViewHolder holder) {
        for (int i = 0; i < holder.getOptionLeftAmount(); i++) {
            bindOptionButton(holder, holder.getOptionLeftViewList().get(i), holder.getOptionLeftKey(i));
        }

        for (int i = 0; i < holder.getOptionRightAmount(); i++) {
            bindOptionButton(holder, holder.getOptionRightViewList().get(i), holder.getOptionRightKey(i));
        }
    }

    /**
     * getLayoutParams is non-null here because addView, called without params, already gave the
     * view default LinearLayout params.
     */
    private void setOptionViewStyle(SwipeOptionView swipeOptionView) {
        ViewGroup.LayoutParams layoutParams = swipeOptionView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        swipeOptionView.requestLayout();
        swipeOptionView.setClickable(true);
    }

    /**
     * Keeps per-row option keys and their views in parallel lists: index i of a key list matches
     * index i of its view list.
     */
    public class SwipeableViewHolder extends AbstractSwipeableItemViewHolder {
        private final FrameLayout mSwipeableContainer;
        private final LinearLayout mLeftOptionButtonContainer, mRightOptionButtonContainer;
        private final ArrayList<SwipeOptionView> mOptionLeftViewList, mOptionRightViewList;
        private final ArrayList<Enum> mOptionLeftKeys, mOptionRightKeys;

        private final SwipeListAdapter mSwipeListAdapter;
        private Swipeable mSwipeModel;

        public SwipeableViewHolder(SwipeListAdapter swipeListAdapter, View itemView) {
            super(itemView);
            mSwipeListAdapter = swipeListAdapter;

            mOptionLeftViewList = new ArrayList<>();
            mOptionRightViewList = new ArrayList<>();
            mOptionLeftKeys = new ArrayList<>();
            mOptionRightKeys = new ArrayList<>();

            // These lookups give null when the layout lacks the ids; the max swipe amounts then
            // return 0.
            mSwipeableContainer = itemView.findViewById(R.id.swipeable_container);
            mLeftOptionButtonContainer = itemView.findViewById(R.id.left_option_button_container);
            mRightOptionButtonContainer = itemView.findViewById(R.id.right_option_button_container);
        }

        public boolean isHeader() {
            // Needs setSwipeModel to have run first, as onBindViewHolder does.
            return getSwipeable().isHeader();
        }

        public void setSwipeModel(Swipeable swipeModel) {
            mSwipeModel = swipeModel;
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public Swipeable getSwipeable() {
            return mSwipeModel;
        }

        @Deprecated
        public SwipeModel getSwipeModel() throws ClassCastException {
            // Throws ClassCastException when the model is a Swipeable but not a SwipeModel.
            return (SwipeModel) mSwipeModel;
        }

        public SwipeListAdapter getAdapter() {
            return mSwipeListAdapter;
        }

        public ArrayList<SwipeOptionView> getOptionLeftViewList() {
            return mOptionLeftViewList;
        }

        public ArrayList<SwipeOptionView> getOptionRightViewList() {
            return mOptionRightViewList;
        }

        @Override
        public View getSwipeableContainerView() {
            return mSwipeableContainer;
        }

        @Override
        public float getMaxLeftSwipeAmount() {
            if (mRightOptionButtonContainer == null) {
                return 0;
            }

            // Negative fraction of the list width, the share the swipe manager uses for a leftward
            // reveal. For example, a 240 px right container in a 1080 px list gives about -0.222.
            return -(float) mRightOptionButtonContainer.getWidth() / mSwipeListView.getWidth();
        }

        @Override
        public float getMaxRightSwipeAmount() {
            if (mLeftOptionButtonContainer == null) {
                return 0;
            }

            // Positive counterpart for a rightward swipe, sized to the left option container.
            return (float) mLeftOptionButtonContainer.getWidth() / mSwipeListView.getWidth();
        }

        @Override
        public void onSlideAmountUpdated(float horizontalAmount, float verticalAmount, boolean isSwiping) {
        }

        /**
         * Opens the row fully to the left so the right options show. It does nothing when the row
         * has no right options.
         */
        public void swipeLeft() {
            if (getOptionRightAmount() > 0) {
                setSwipeItemHorizontalSlideAmount(getMaxLeftSwipeAmount());
                SwipeListAdapter.this.notifyDataSetChanged();
            }
        }

        public void closeSwipe() {
            // RecyclerView throws if it is notified while computing layout, so that case is
            // skipped, as is a holder that has no model.
            if (getSwipeable() != null && !mSwipeListView.isComputingLayout()) {
                setSwipeItemHorizontalSlideAmount(0f);
                SwipeListAdapter.this.notifyItemChanged(getAdapterPosition());
            }
        }

        public int getOptionLeftAmount() {
            return this.mOptionLeftKeys.size();
        }

        public int getOptionRightAmount(){
            return this.mOptionRightKeys.size();
        }

        /**
         * bindOptionButton calls this first on every bind. An override that adds keys without this
         * clear would pile new keys onto earlier ones.
         */
        protected void prepareOptionLeftKeys() {
            this.mOptionLeftKeys.clear();
        };

        protected void prepareOptionRightKeys() {
            this.mOptionRightKeys.clear();
        };

        /**
         * Called after a tap toggles selection so subclasses can redraw the check state.
         */
        protected void updateSelected() {};

        /**
         * Order matters: keys are prepared, old views and lists are cleared, then one view is
         * created per key. removeAllViewsInLayout does not request layout itself, hence the
         * explicit requests at the end.
         */
        protected void bindOptionButton() {
            prepareOptionLeftKeys();
            prepareOptionRightKeys();

            this.mLeftOptionButtonContainer.removeAllViewsInLayout();
            this.mRightOptionButtonContainer.removeAllViewsInLayout();

            this.mOptionLeftViewList.clear();
            this.mOptionRightViewList.clear();

            for (Enum key : this.mOptionLeftKeys) {
                createSwipeOptionView(key, SwipeOptionView.OPTION_LEFT);
            }

            for (Enum key : this.mOptionRightKeys) {
                createSwipeOptionView(key, SwipeOptionView.OPTION_RIGHT);
            }

            this.mLeftOptionButtonContainer.requestLayout();
            this.mRightOptionButtonContainer.requestLayout();
        }

        protected void addOptionLeftKey(Enum key) {
            this.mOptionLeftKeys.add(key);
        }

        protected void addOptionRightKey(Enum key) {
            this.mOptionRightKeys.add(key);
        }

        private Enum getOptionLeftKey(int position) {
            return this.mOptionLeftKeys.get(position) ;
        }

        private Enum getOptionRightKey(int position) {
            return this.mOptionRightKeys.get(position);
        }

        /**
         * Any OPTION value other than OPTION_LEFT goes to the right container.
         */
        private void createSwipeOptionView(Enum key, int OPTION) {
            SwipeOptionView swipeOptionView = new SwipeOptionView(itemView.getContext());

            LinearLayout parentContainer;

            if (OPTION == SwipeOptionView.OPTION_LEFT) {
                parentContainer = this.mLeftOptionButtonContainer;
                mOptionLeftViewList.add(swipeOptionView);
            } else {
                parentContainer = this.mRightOptionButtonContainer;
                mOptionRightViewList.add(swipeOptionView);
            }

            parentContainer.addView(swipeOptionView);
        }
    }


    /**
     * Only the Context constructor creates the centered white label that setText and setTextSize
     * write to.
     */
    public class SwipeOptionView extends FrameLayout {
        public static final int OPTION_LEFT = 0;
        public static final int OPTION_RIGHT = 1;

        private TextView mTextView;
        private SwipeableViewHolder mSwipeableViewHolder;
        private int mPosition;

        public SwipeOptionView(Context context) {
            super(context);

            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextColor(Color.WHITE);
            // Padding is horizontal only, so the label fills the button's height.
            final int padding = SynoUtils.getDimension(R.dimen.swipe_option_view_text_padding);
            mTextView.setPadding(padding, 0, padding, 0);
            addView(mTextView);
        }

        public SwipeOptionView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SwipeOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Reads through the holder, so setHolder must have been called; bindOptionButton does that
         * on every bind.
         */
        public Swipeable getSwipeable() {
            return mSwipeableViewHolder.getSwipeable();
        }

        @Deprecated
        public SwipeModel getSwipeModel() throws ClassCastException {
            return mSwipeableViewHolder.getSwipeModel();
        }

        public void setHolder(SwipeableViewHolder swipeableViewHolder) {
            mSwipeableViewHolder = swipeableViewHolder;
        }

        public SwipeableViewHolder getHolder() {
            return mSwipeableViewHolder;
        }

        public void setText(String text) {
            mTextView.setText(text);
        }

        public void setTextSize(float txtSize) {
            mTextView.setTextSize(txtSize);
        }

        public void setTextEllipStyle(TextUtils.TruncateAt truncateAt, int maxLines) {
            mTextView.setEllipsize(truncateAt);
            mTextView.setMaxLines(maxLines);
        }

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(int position) {
            mPosition = position;
        }
    }

    /**
     * Reports being a header without reading a model, so it works before a model is attached.
     */
    public class SwipeHeaderViewHolder extends SwipeableViewHolder {
        public SwipeHeaderViewHolder(SwipeListAdapter swipeListAdapter, View headerView) {
            super(swipeListAdapter, headerView);
        }

        @Override
        public boolean isHeader() {
            return true;
        }
    }

    /**
     * Each call returns a new object that reads the live mListModel, so later model changes are
     * seen.
     */
    public StickyHeaderDecorator.StickyHeaderInterface getHeaderInterface() {
        return new StickyHeaderDecorator.StickyHeaderInterface() {
            @Override
            public int getHeaderPositionForItem(int itemPos) {
                try {
                    int headerPos = itemPos;

                    // Walks backward to the nearest header. For example, in [H0, a, b, H1, c],
                    // item 2 maps to 0 and item 4 maps to 3. With no header before the item, or an
                    // index out of range, the result is NO_POSITION.
                    while (headerPos >= 0) {
                        if (((Swipeable) mListModel.get(headerPos)).isHeader()) {
                            return headerPos;
                        }

                        headerPos--;
                    }
                } catch (IndexOutOfBoundsException e) {
                    SLog.INSTANCE.e(LogCategory.UIComponent, "Sticky header Exception", e);
                }

                return RecyclerView.NO_POSITION;
            }

            @Override
            public int getHeaderLayoutResId(int headerPos) {
                // Every header uses the same layout; subclasses change it through getHeaderResId.
                return getHeaderResId();
            }

            @Override
            public void bindHeaderData(View header, int headerPos) {
                Swipeable model = (Swipeable) mListModel.get(headerPos);

                // A new holder wraps the decorator's header view on each bind, and bindHeader
                // fills its title.
                SwipeableViewHolder holder = createHeaderWithView(header);

                bindHeader(holder, model);
            }

            @Override
            public boolean isHeader(int itemPos) {
                return ((Swipeable) mListModel.get(itemPos)).isHeader();
            }
        };
    }

    /**
     * Default header layout, which bindHeader expects to contain swipeable_title.
     */
    protected int getHeaderResId() {
        return R.layout.swipe_list_header;
    }
}
