package com.zalvono.sylib.advrecyclerview.swipeable.action

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection

/** After a swipe: the row stays moved to the side it was swiped to, showing its actions. */
open class SynoSwipeResultActionMoveToSwipedDirection : SwipeResultActionMoveToSwipedDirection()
