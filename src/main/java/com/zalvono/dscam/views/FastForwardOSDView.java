/*
 * Plays a short hint when the user skips backward or forward, labelled with ten seconds in the
 * localized unit. Each direction has three arrow images and a text. Showing a direction fades all
 * four in and then out, with the arrows staggered so they light up one after another in the
 * direction of travel. The views are looked up in onFinishInflate, so the show methods need
 * inflation to have finished.
 */
package com.zalvono.dscam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvono.dscam.R;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.util.AnimatorParams;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;

public class FastForwardOSDView
extends LinearLayout
implements TagName
{
    /**
     * Length in milliseconds of each arrow fade-in and of each fade-out.
     */
    public static final int ANIMATION_DURATION = 400;
    /**
     * Gap in milliseconds between the start of one arrow's fade-in and the next.
     */
    private static final int ANIMATION_DELAY = 50;

    ImageView mOSDBackwardLeft;
    ImageView mOSDBackwardCenter;
    ImageView mOSDBackwardRight;
    TextView mOSDBackwardText;
    ImageView mOSDForwardLeft;
    ImageView mOSDForwardCenter;
    ImageView mOSDForwardRight;
    TextView mOSDForwardText;

    public FastForwardOSDView(Context context)
    {
        super(context);
    }

    public FastForwardOSDView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FastForwardOSDView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        initView(this);

        final String timeUnit = SVSStringUtilsKt.str(R.string.time_seconds, this.getContext());
        // The label is fixed at ten seconds: 10, a space, then the unit string, shown on both
        // sides.
        final String secondsText = 10 + " " + timeUnit;

        mOSDBackwardText.setText(secondsText);
        mOSDForwardText.setText(secondsText);
    }

    private void initView(final View view)
    {
        mOSDBackwardLeft = view.findViewById(R.id.osd_fast_backward_img_l);
        mOSDBackwardCenter = view.findViewById(R.id.osd_fast_backward_img_c);
        mOSDBackwardRight = view.findViewById(R.id.osd_fast_backward_img_r);
        mOSDBackwardText = view.findViewById(R.id.osd_fast_backward_text);

        mOSDForwardLeft = view.findViewById(R.id.osd_fast_forward_img_l);
        mOSDForwardCenter = view.findViewById(R.id.osd_fast_forward_img_c);
        mOSDForwardRight = view.findViewById(R.id.osd_fast_forward_img_r);
        mOSDForwardText = view.findViewById(R.id.osd_fast_forward_text);
    }

    /**
     * Passes the images right to left, so the staggered fades sweep leftward for a backward skip;
     * the forward call passes them left to right.
     */
    public void showFastBackwardOSD()
    {
        showHideOSD(mOSDBackwardRight, mOSDBackwardCenter, mOSDBackwardLeft, mOSDBackwardText);
    }

    public void showFastForwardOSD()
    {
        showHideOSD(mOSDForwardLeft, mOSDForwardCenter, mOSDForwardRight, mOSDForwardText);
    }

    /**
     * The three fade-ins start at 0, 50 and 100 ms. Each image fades in over 400 ms, and its end
     * action then starts a 400 ms fade-out, after which the image becomes INVISIBLE. The text has
     * no delay and uses 450 ms for each half.
     */
    private void showHideOSD(ImageView img1, ImageView img2, ImageView img3, TextView text)
    {
        img1.setVisibility(View.VISIBLE);
        // Alpha is reset to 0 before each fade-in, so the animation starts from transparent even
        // if an earlier run left the view partly visible.
        img1.setAlpha(0.f);

        AnimatorParams fadeIn1 = new AnimatorParams(ANIMATION_DURATION).setAlpha(1.f);
        img1.animate().alpha(fadeIn1.getAlpha()).setDuration(fadeIn1.getDuration()).withEndAction(() -> {
            AnimatorParams fadeOut = new AnimatorParams(ANIMATION_DURATION).setAlpha(0.f);
            // INVISIBLE rather than GONE keeps each image's space, so the layout does not shift
            // between runs.
            img1.animate().alpha(fadeOut.getAlpha()).setDuration(fadeOut.getDuration())
                    .withEndAction(() -> img1.setVisibility(View.INVISIBLE));
        });


        img2.setVisibility(View.VISIBLE);
        img2.setAlpha(0.f);

        AnimatorParams fadeIn2 = new AnimatorParams(ANIMATION_DURATION).setAlpha(1.f).setStartDelay(ANIMATION_DELAY);
        img2.animate().alpha(fadeIn2.getAlpha()).setDuration(fadeIn2.getDuration())
                .setStartDelay(fadeIn2.getStartDelay()).withEndAction(() -> {
            AnimatorParams fadeOut = new AnimatorParams(ANIMATION_DURATION).setAlpha(0.f);
            img2.animate().alpha(fadeOut.getAlpha()).setDuration(fadeOut.getDuration())
                    .withEndAction(() -> img2.setVisibility(View.INVISIBLE));
        });


        img3.setVisibility(View.VISIBLE);
        img3.setAlpha(0.f);

        AnimatorParams fadeIn3 = new AnimatorParams(ANIMATION_DURATION).setAlpha(1.f).setStartDelay(2 * ANIMATION_DELAY);
        img3.animate().alpha(fadeIn3.getAlpha()).setDuration(fadeIn3.getDuration())
                .setStartDelay(fadeIn3.getStartDelay()).withEndAction(() -> {
            AnimatorParams fadeOut = new AnimatorParams(ANIMATION_DURATION).setAlpha(0.f);
            img3.animate().alpha(0.f).setDuration(fadeOut.getDuration())
                    .withEndAction(() -> img3.setVisibility(View.INVISIBLE));
        });


        text.setVisibility(View.VISIBLE);
        text.setAlpha(0.f);

        AnimatorParams fadeInText = new AnimatorParams(ANIMATION_DURATION + 50).setAlpha(1.f);
        text.animate().alpha(fadeInText.getAlpha()).setDuration(fadeInText.getDuration()).withEndAction(() -> {
            AnimatorParams fadeOut = new AnimatorParams(ANIMATION_DURATION + 50).setAlpha(0.f);
            text.animate().alpha(fadeOut.getAlpha()).setDuration(fadeOut.getDuration())
                    .withEndAction(() -> text.setVisibility(View.INVISIBLE));
        });
    }
}
