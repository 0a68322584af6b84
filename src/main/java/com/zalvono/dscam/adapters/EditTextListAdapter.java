/*
 * Edits a swipeable list of text rows held as plain strings in mTextList, one string per row; in
 * license mode each row takes a license key. Each holder's EditText gets one text watcher, created
 * on first bind and repointed to the new position on each later bind. The watcher writes every
 * edit back into mTextList and, in license mode, reformats the text into upper-case groups of
 * five. Rows can be deleted by swiping or emptied with a clear button; deleting the only row
 * empties it instead of removing it. Callers can mark rows in red with a blacklist of keys or a
 * set of invalid indexes.
 */
package com.zalvono.dscam.adapters;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.views.SwipeListView;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;
import com.zalvono.svslib.core.util.SVSUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EditTextListAdapter extends SwipeListAdapter {

    public enum SwipeOptionButton {
        DELETE
    }

    /**
     * There is only one view type, since this adapter builds no header rows.
     */
    private static final int NORMAL_VIEW_TYPE = 1;
    private static final int WATCHER_NONE = 0;
    public static final int WATCHER_LICENSE = 1;

    /**
     * add() stops accepting rows once this many exist.
     */
    private static final int MAX_LICENSE_NUMBER = 100;

    /**
     * Placed between groups of five characters in a formatted key. The license watcher also moves
     * the cursor past it.
     */
    private final char mSeparator = ' ';

    /**
     * WATCHER_LICENSE selects the license-key watcher. Any other value gives the plain watcher.
     */
    private final int mWatcherType;

    /**
     * Holds keys already run through formatKeyString. It stays null until setBlackList is called.
     */
    private HashSet<String> mBlackList;
    /**
     * The indexes count from the first non-header row, which is why binding compares against
     * position - mHeaderCount.
     */
    private HashSet<Integer> mInvalidIdxList;

    /*
        Should only contain Text
     */
    private List<String> mTextList;

    // ============================ Lifecycles ===============================

    public EditTextListAdapter(RecyclerViewSwipeManager swipeManager, SwipeListView listView,
                               CallbackListener callback, int type) {
        super(swipeManager, listView, callback);

        mWatcherType = type;
    }

    @Override
    public void initialListModel() {
        mTextList = new ArrayList<>();
        // The list starts with one empty row, so there is always a field to type into.
        mTextList.add("");
    }

    @Override
    public int getItemViewType(int position) {
        return NORMAL_VIEW_TYPE;
    }

    // ============================ UI and UX ===============================

    @Override
    public SwipeableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_edittext_list, parent, false);
        return new EditTextListHolder(this, v);
    }

    @Override
    public SwipeableViewHolder createSwipeableViewHolder(SwipeListAdapter swipeListAdapter, View itemView, int layoutID) {
        return new EditTextListHolder(this, itemView);
    }

    @Override
    protected void updateHolderModel(SwipeableViewHolder holder, int position) {

    }

    @Override
    public SwipeableViewHolder createHeaderViewHolder(ViewGroup parent, int headerResID) {
        // Headers are not supported, so null is returned.
        return null;
    }

    @Override
    public SwipeableViewHolder createHeaderWithView(View headerView) {
        return null;
    }

    @Override
    public void onBindViewHolder(final SwipeableViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final EditText editText = holder.itemView.findViewById(R.id.item_text);
        final ImageButton clearButton = holder.itemView.findViewById(R.id.clear);

        // When focus changes, clear button only appears while
        // editText is focused && EditText is not empty.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && editText.getText().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        // The listener keeps the position from this bind. It stays correct because
        // notifyDataSetChanged rebinds every row and sets a fresh listener.
        clearButton.setOnClickListener(v -> {
            mTextList.set(position, "");
            notifyDataSetChanged();
        });

        final EditTextListHolder editTextListHolder = (EditTextListHolder) holder;
        // The watcher is added only once per holder, because adding one on every bind would stack
        // watchers on a recycled EditText. The license hint and input type are also applied only
        // at that point. Later binds only move the existing watcher to the new position.
        if (editTextListHolder.getTextWatcher() == null) {
            final BaseTextWatcher tw;

            if (mWatcherType != WATCHER_LICENSE) {
                tw = new BaseTextWatcher(editText, clearButton, position);
            } else {
                tw = new LicenseKeyWatcher(editText, clearButton, position);
                editText.setHint(R.string.license_key);

                editText.setInputType(
                        InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                        InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            }
            editTextListHolder.setTextWatcher(tw);
            editText.addTextChangedListener(tw);
        } else {
            editTextListHolder.getTextWatcher().setPosition(position);
        }

        final String text = mTextList.get(position);

        // setText triggers the watcher, which writes the text back to mTextList and resets the
        // color to black. The color therefore has to be chosen after this call.
        editText.setText(text);

        // The blacklist holds formatted keys, so a match needs row text in the same format, which
        // the license watcher produces.
        if ((mBlackList != null && mBlackList.contains(text))
                || (mInvalidIdxList != null && mInvalidIdxList.contains(position - mHeaderCount))) {
            editText.setTextColor(SynoUtils.getColor(R.color.license_activation_invalid));
        } else {
            editText.setTextColor(SynoUtils.getColor(android.R.color.black));
        }
    }

    @Override
    public void bindOptionButton(final SwipeableViewHolder holder, final SwipeOptionView btn, Enum key) {
        super.bindOptionButton(holder, btn, key);

        if (key == SwipeOptionButton.DELETE) {
            btn.setBackgroundColor(SynoUtils.getColor(R.color.swipe_list_option_red));
            btn.setText(SVSStringUtilsKt.str(R.string.str_delete, btn.getContext()));
            btn.setOnClickListener(view -> {
                removeSwipeItem(holder);
                closeAllSwipe();
            });
        }
    }

    @Override
    public void removeSwipeItem(final SwipeableViewHolder holder) {
        // A lone row is emptied instead of removed, so the list never ends up with no rows.
        if (1 == getItemCount()) {
            mTextList.set(0, "");
        } else {
            mTextList.remove(holder.getAdapterPosition());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mTextList.size();
    }

    // The rows are plain strings kept in mTextList, not the base list model: a row is known by its position.
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns mTextList itself, so changes made by the caller change the adapter's rows.
     */
    public List<String> getList() {
        return mTextList;
    }

    public void setBlackList(List<String> black) {
        // Replaces any earlier blacklist. Each entry is normalized, so "abcde-fghij" is stored as
        // "ABCDE FGHIJ".
        mBlackList = new HashSet<>();
        for (String str : black) {
            mBlackList.add(formatKeyString(str));
        }
        notifyDataSetChanged();
    }

    public void setInvalidIdxList(List<Integer> invalidIndexes) {
        // Replaces any earlier set of invalid indexes.
        mInvalidIdxList = new HashSet<>();
        mInvalidIdxList.addAll(invalidIndexes);
        notifyDataSetChanged();
    }

    private String formatKeyString(String key) {
        // \W removes every character except letters, digits and underscore, including the
        // separator itself, so reformatting a formatted key gives the same key. Example: "ab-cd
        // efgh1234567890xyz" is stripped and upper-cased to 21 characters, cut to the first 20,
        // and grouped as "ABCDE FGH12 34567 890XY".
        String stripKey = key.replaceAll("\\W+", "").toUpperCase();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stripKey.length() && i < 20; ++i) {
            if (i != 0 && i % 5 == 0) {
                sb.append(mSeparator);
            }
            char charAt = stripKey.charAt(i);
            sb.append(charAt);
        }
        return sb.toString();
    }

    public void add(String text) {
        // Allow max Number of Keys to be MAX_LICENSE_NUMBER,
        // if the number is reached, return.
        if (MAX_LICENSE_NUMBER <= mTextList.size()) {
            return;
        }
        mTextList.add(text);
        notifyDataSetChanged();
    }

    /**
     * Add the value to existing empty editText, create new EditText when the empty ones are not exist.
     **/
    public void addOrReplaceFirstEmpty(ArrayList<String> list) {
        for (String toAdd : list) {
            // Blank rows are filled first, in order. Example: ["A","","B",""] plus ["X","Y","Z"]
            // becomes ["A","X","B","Y","Z"].
            int firstEmptyIndex = mTextList.indexOf("");
            if (-1 == firstEmptyIndex) {
                mTextList.add(toAdd);
            } else {
                mTextList.set(firstEmptyIndex, toAdd);
            }
        }
        notifyDataSetChanged();
    }

    // ========================== Inner ViewHolder Class ================================

    public class EditTextListHolder extends SwipeableViewHolder {

        /**
         * Set on first bind and kept for the life of the holder.
         */
        private BaseTextWatcher mWatcher;

        private EditTextListHolder(SwipeListAdapter swipeListAdapter, View itemView) {
            super(swipeListAdapter, itemView);
        }

        @Override
        public boolean isHeader() {
            // Every row is an editable item, never a header.
            return false;
        }

        @Override
        protected void prepareOptionRightKeys() {
            super.prepareOptionRightKeys();

            if (isHeader()) {
                // Don't set swipe option if is header
                return;
            }

            addOptionRightKey(SwipeOptionButton.DELETE);
        }

        void setTextWatcher(BaseTextWatcher tw) {
            mWatcher = tw;
        }

        BaseTextWatcher getTextWatcher() {
            return mWatcher;
        }
    }

    // ========================== Text Watcher ================================

    private class BaseTextWatcher implements TextWatcher {

        EditText mEditText;
        /**
         * The row this watcher writes to. It is updated on each rebind because the same holder and
         * watcher are reused for other positions.
         */
        int mPosition;

        private final ImageButton mClearBtn;

        BaseTextWatcher(EditText editText, ImageButton clear, int pos) {
            mEditText = editText;
            mClearBtn = clear;
            mPosition = pos;
        }

        public void setPosition(int pos) {
            mPosition = pos;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit turns the text black, clearing a red invalid mark until the next bind.
            mEditText.setTextColor(SVSUtils.INSTANCE.getColor(android.R.color.black));

            if (mEditText.isFocused() && s.length() > 0) {
                mClearBtn.setVisibility(View.VISIBLE);
            } else {
                mClearBtn.setVisibility(View.INVISIBLE);
            }
            mTextList.set(mPosition, s.toString());
        }
    }

    private class LicenseKeyWatcher extends BaseTextWatcher {
        LicenseKeyWatcher(EditText editText, ImageButton clear, int pos) {
            super(editText, clear, pos);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The base call first stores the raw text. The text is then reformatted and stored
            // again.
            super.afterTextChanged(s);
            String oldString, newString;
            oldString = s.toString();
            newString = formatKeyString(s.toString());
            if (!oldString.equals(newString)) {
                // Example: typing "ABCDEF" leaves the cursor at 6, and the text is formatted to
                // "ABCDE F". The character before index 6 is the separator, so the cursor moves to
                // 7, just after F. The cursor is also clamped when the text was cut to 20
                // characters.
                int curPos = mEditText.getSelectionStart();
                if (curPos > newString.length()) {
                    curPos = newString.length();
                }
                if (curPos > 0 && mSeparator == newString.charAt(curPos - 1)) {
                    ++curPos;
                }
                // This setText re-enters afterTextChanged. The nested pass finds the text already
                // formatted, so it stops there without looping.
                mEditText.setText(newString);
                mEditText.setSelection(curPos);
            }
            mTextList.set(mPosition, newString);
        }
    }
}
