/*
 * Hosts a bottom menu made of an optional title row with a negative button, a custom area, a row
 * of equally weighted icon items and a vertical list of items. The child views are looked up once
 * by id after inflation, so every add or set method relies on onFinishInflate having run first.
 * Callers add items and then call isNoVisibleItem. That call decides whether anything would show,
 * and it also hides the custom, icon and divider areas that turned out empty.
 */
package com.zalvono.dscam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewKt;

import com.zalvono.dscam.R;

public class BottomMenuContainerView
extends LinearLayout
{
    protected LinearLayout mListItemContainer;
    protected LinearLayout mIconItemContainer;
    protected FrameLayout mCustomContainer;
    protected TextView mTitle;
    protected LinearLayout mTitleWrapper;
    protected ConstraintLayout mTitleContainer;
    protected ImageView mNegativeButton;
    protected View mIconMenuShadow;

    public BottomMenuContainerView(Context context)
    {
        super(context);
    }

    public BottomMenuContainerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BottomMenuContainerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The child lookups must run only after the XML children exist, which is why they happen here
     * and not in the constructors.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initView(this);
    }

    private void initView(final View view)
    {
        mTitle = view.findViewById(R.id.bottom_menu_title);
        mTitleWrapper = view.findViewById(R.id.title_wrapper);
        mNegativeButton = view.findViewById(R.id.negative_button);
        mCustomContainer = view.findViewById(R.id.layout_custom_container);
        mListItemContainer = view.findViewById(R.id.layout_list_container);
        mIconItemContainer = view.findViewById(R.id.layout_icon_container);
        mTitleContainer = view.findViewById(R.id.title_container);
        mIconMenuShadow = view.findViewById(R.id.divider);
    }

    /**
     * Takes a boxed Boolean, so passing null would fail on unboxing in the if. Showing the button
     * stretches the title container to full width, and hiding it shrinks the container to its
     * content. requestLayout is needed because changing the width field of existing LayoutParams
     * does not by itself start a new layout pass.
     */
    private void setNegativeButtonVisibility(Boolean visibility)
    {
        if (visibility) {
            mTitleContainer.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            mNegativeButton.setVisibility(VISIBLE);
        } else {
            mTitleContainer.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            mNegativeButton.setVisibility(GONE);
        }
        requestLayout();
    }

    /**
     * Setting a listener is the only shown way the negative button becomes visible.
     */
    public void setNegativeButtonListener(OnClickListener listener)
    {
        setNegativeButtonVisibility(Boolean.TRUE);
        mNegativeButton.setOnClickListener(listener);
    }

    /**
     * Reveals both the title and its wrapper; no shown method hides them again.
     */
    public void setTitle(int resId)
    {
        mTitle.setText(resId);
        mTitle.setVisibility(VISIBLE);
        mTitleWrapper.setVisibility(VISIBLE);
    }

    /**
     * Custom views fill the width and keep their own height, and the area is revealed on the first
     * add.
     */
    public void addCustomItem(View customView)
    {
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mCustomContainer.addView(customView, para);
        mCustomContainer.setVisibility(VISIBLE);
    }

    /**
     * Width 0 with weight 1 makes the icons share the row equally; for example, four icons each
     * get a quarter of the width. The divider is shown together with the icon row.
     */
    public void addIconItem(BottomMenuIconItemView iconItem)
    {
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        para.weight = 1;
        mIconItemContainer.addView(iconItem, para);
        mIconItemContainer.setVisibility(VISIBLE);
        mIconMenuShadow.setVisibility(VISIBLE);
    }

    /**
     * Unlike the other add methods, this one does not change the container's visibility.
     */
    public void addListItem(BottomMenuListItemView listItem)
    {
        LayoutParams para = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mListItemContainer.addView(listItem, para);
    }

    /**
     * This is not a pure query: it also shows or hides the custom area, the icon row and the
     * divider to match what it finds. The custom area counts as visible when it has any child at
     * all, whatever that child's visibility. List and icon items count only when at least one
     * child is VISIBLE.
     */
    public boolean isNoVisibleItem()
    {
        boolean visibleCustomItem = mCustomContainer.getChildCount() > 0;

        boolean visibleListItem = false;
        for (int i = 0; i < mListItemContainer.getChildCount(); i++) {
            // The divider and the icon row are skipped in case they sit inside the list container,
            // so they are never counted as list items.
            if (mListItemContainer.getChildAt(i) == mIconMenuShadow ||
                    mListItemContainer.getChildAt(i) == mIconItemContainer) {
                continue;
            }

            if (mListItemContainer.getChildAt(i).getVisibility() == VISIBLE) {
                visibleListItem = true;
                break;
            }
        }

        boolean visibleIconItem = false;
        for (int i = 0; i < mIconItemContainer.getChildCount(); i++) {
            if (mIconItemContainer.getChildAt(i).getVisibility() == VISIBLE) {
                visibleIconItem = true;
                break;
            }
        }

        ViewKt.setVisible(mCustomContainer, visibleCustomItem);
        ViewKt.setVisible(mIconItemContainer, visibleIconItem);
        ViewKt.setVisible(mIconMenuShadow, visibleIconItem);

        // For example, no custom child, all list items GONE and one visible icon give false, so
        // the menu still has something to show.
        return !(visibleListItem || visibleIconItem || visibleCustomItem);
    }
}
