/*
 * A ConstraintLayout that adds only the three standard view constructors and no behaviour of its
 * own, so it lays out exactly like its parent class.
 */
package com.zalvono.dscam.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class FloatingPlayerSliderView extends ConstraintLayout {

    public FloatingPlayerSliderView(Context context) {
        super(context);
    }

    public FloatingPlayerSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingPlayerSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
