/*
 * Wraps one TextView inflated from the display_field layout and exposes only setText to change the
 * text it shows.
 */
package com.zalvono.dscam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvono.dscam.R;

public class DisplayField extends LinearLayout {

    private TextView mTextview;

    public DisplayField(Context context) {
        super(context);
        initView(context);
    }

    public DisplayField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DisplayField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setText(String text) {
        mTextview.setText(text);
    }

    private void initView(Context context) {
        // Every constructor calls this method, so mTextview is set before setText can run.
        LayoutInflater.from(context).inflate(R.layout.display_field, this);
        mTextview = findViewById(R.id.text_view);
    }
}
