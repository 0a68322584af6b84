package com.zalvono.dscam.ui;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws one header view over the top of a RecyclerView and routes taps on that area to it. The
 * header is never attached to the list, so it is measured, laid out and drawn by hand here.
 */
public class StickyHeaderDecorator extends RecyclerView.ItemDecoration {
  private int mCurHeaderPosition;
  /**
   * How far the header is currently pushed up, in pixels; 0 when it is drawn in place. The touch
   * hit test shrinks by this amount.
   */
  private int mHeaderMovement = 0;

  private final StickyHeaderInterface mListener;
  private View mCurrentStickyHeader;
  private View mHeader;

  public StickyHeaderDecorator(RecyclerView recyclerView, StickyHeaderInterface listener) {
    mListener = listener;
    mCurrentStickyHeader = null;
    mHeader = null;

    recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // ignore
      }

      @Override
      public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, MotionEvent e) {
        // Claims only touches inside the header's visible part, which is its height minus the
        // push-up. A header 120 high pushed up by 40 takes y up to 80. Returning true sends the
        // rest of the gesture to onTouchEvent, so the list does not scroll under the header.
        if (mCurrentStickyHeader != null && e.getY() <= (mCurrentStickyHeader.getHeight() - mHeaderMovement)) {
          mCurrentStickyHeader.dispatchTouchEvent(e);
          return true;
        }
        return false;
      }

      @Override
      public void onTouchEvent(@NonNull RecyclerView rv, MotionEvent e) {
        if (mCurrentStickyHeader != null && e.getY() <= (mCurrentStickyHeader.getHeight() - mHeaderMovement)) {
          mCurrentStickyHeader.dispatchTouchEvent(e);

          if (e.getAction() == MotionEvent.ACTION_UP) {
            rv.scrollBy(0, 0);
            mListener.onClick(mCurHeaderPosition);
          }
        }
      }
    });
  }

  @Override
  public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    super.onDrawOver(c, parent, state);

    // findFirstVisibleItemPosition needs a LinearLayoutManager; other layout managers get no
    // header.
    if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
      return;
    }

    int firstVisiblePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
    if (RecyclerView.NO_POSITION == firstVisiblePosition) {
      return;
    }

    // Refreshed on every draw. A null here also stops the touch listener from intercepting.
    mCurrentStickyHeader = getHeaderViewForItem(firstVisiblePosition, parent);
    if (mCurrentStickyHeader == null) {
      return;
    }

    // Without this step the detached header keeps a zero size and nothing is drawn.
    fixLayoutSize(parent, mCurrentStickyHeader);
    // The header is laid out at y 0, so its bottom equals its height.
    View childInContact = getChildInContact(parent, mCurrentStickyHeader.getBottom());
    if (childInContact == null) {
      drawHeader(c, mCurrentStickyHeader);
      return;
    }

    int childPos = parent.getChildAdapterPosition(childInContact);
    // Only an incoming header pushes the current one up; ordinary rows slide underneath it.
    if (childPos != RecyclerView.NO_POSITION && mListener.isHeader(childPos)) {
      moveHeader(c, mCurrentStickyHeader, childInContact);
      return;
    }

    drawHeader(c, mCurrentStickyHeader);
  }


  /**
   * Returns the header view for the item at the given position.
   */
  private View getHeaderViewForItem(int itemPosition, RecyclerView parent) {
    int headerPosition = mListener.getHeaderPositionForItem(itemPosition);
    // Stored before the range check, so clicks always use the latest value, even a negative one.
    mCurHeaderPosition = headerPosition;
    if (headerPosition < 0) {
      return null;
    }

    int layoutResId = mListener.getHeaderLayoutResId(headerPosition);
    // Inflated only once. Later positions reuse this view and rebind it, and the layout id
    // returned for them is ignored.
    if (mHeader == null) {
      mHeader = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
      mHeader.setOnClickListener(view -> mListener.onClick(mCurHeaderPosition));
    }

    mListener.bindHeaderData(mHeader, mCurHeaderPosition);
    return mHeader;
  }

  /**
   * Draws the header onto the given canvas.
   */
  private void drawHeader(Canvas c, View header) {
    mHeaderMovement = 0;
    c.save();
    c.translate(0, 0);
    header.draw(c);
    c.restore();
  }

  /**
   * Draws the header shifted up so that it is pushed away by the next header.
   */
  private void moveHeader(Canvas c, View currentHeader, View nextHeader) {
    // A height of 120 and a next-header top of 80 give 40, so the header is drawn from -40 to 80
    // and ends where the next one starts.
    mHeaderMovement = currentHeader.getHeight() - nextHeader.getTop();
    c.save();
    c.translate(0, -mHeaderMovement);
    currentHeader.draw(c);
    c.restore();
  }

  /**
   * Returns the first child that spans the given contact point.
   */
  private View getChildInContact(RecyclerView parent, int contactPoint) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      // A child matches when top <= contactPoint < bottom. Children are checked in child order and
      // the first match wins.
      if (child.getBottom() > contactPoint) {
        if (child.getTop() <= contactPoint) {
          // This is the child to contact
          return child;
        }
      }
    }
    return null;
  }

  /**
   * Properly measures and layouts the view for sticky header.
   */
  private void fixLayoutSize(ViewGroup parent, View view) {
    // For match_parent params the width is exactly the list width less its horizontal padding. The
    // height is unspecified, so wrap_content takes what it needs. The header must have layout
    // params, which inflating with the parent provides.
    int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(),
            View.MeasureSpec.EXACTLY);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(),
            View.MeasureSpec.UNSPECIFIED);

    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
            parent.getPaddingLeft() + parent.getPaddingRight(),
            view.getLayoutParams().width);

    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
            parent.getPaddingTop() + parent.getPaddingBottom(),
            view.getLayoutParams().height);

    view.measure(childWidthSpec, childHeightSpec);
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
  }

  public interface StickyHeaderInterface {

    /**
     * This method gets called by {@link StickyHeaderDecorator} to get the position of the header item in the adapter that is used for the item at the given position.
     *
     * @param itemPosition the list item position
     * @return position of the header that is used for decorating the item
     */
    int getHeaderPositionForItem(int itemPosition);

    /**
     * This method gets called by {@link StickyHeaderDecorator} to get the layout resource id for the sticky header.
     *
     * @param headerPosition position of the sticky header
     * @return the layout resource id
     */
    @LayoutRes
    int getHeaderLayoutResId(int headerPosition);

    /**
     * This method gets called by {@link StickyHeaderDecorator} to setup the header View.
     *
     * @param header          the header View
     * @param headerPosition the header's position
     */
    void bindHeaderData(View header, int headerPosition);

    /**
     * This method gets called by {@link StickyHeaderDecorator} to check whether the item is a header.
     *
     * @param itemPosition the item position
     * @return true if the item is a header
     */
    boolean isHeader(int itemPosition);

    /**
     * This method gets called by {@link StickyHeaderDecorator} to handle click event for the headerview.
     * @param headerItemPositionInDataList position of the clicked header
     */
    default void onClick(int headerItemPositionInDataList) {

    }
  }
}
