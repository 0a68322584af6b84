package com.zalvono.dscam.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list that the swipe adapters attach to: a vertical RecyclerView. Subclasses set their own
 * layout manager in init (CameraGridView: a grid).
 */
public class SwipeListView extends RecyclerView {

    public SwipeListView(Context context) {
        super(context);
        init();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
    }
}
