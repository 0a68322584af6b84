package com.zalvono.sylib.advrecyclerview.swipeable.action

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault

/** After a swipe: the row slides back to its resting place. */
open class SynoSwipeResultActionDefault : SwipeResultActionDefault()
