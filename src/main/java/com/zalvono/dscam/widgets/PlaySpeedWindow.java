/*
 * Shows a popup list of playback speeds, checks the current one and reports a newly chosen speed
 * to an OnPlaySpeedChangeListener. The constructor builds one checkable item per SpeedOption in
 * enum order and keeps them in mOptionList, so a selection can uncheck every other item.
 * mSelectedSpeed is read both when items are first checked and inside each click handler. A later
 * setSelectedSpeed call therefore changes which tap counts as a repeat of the current speed, but
 * it does not move the check mark.
 */
package com.zalvono.dscam.widgets;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.BottomMenuListItemView;
import com.zalvono.dscam.views.PlayerControlPanel;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslib.core.util.SVSStringUtils;

import java.util.ArrayList;

public class PlaySpeedWindow extends BaseAnimaPopupWindow {
    private float mSelectedSpeed;
    private PlayerControlPanel.OnPlaySpeedChangeListener mListener;

    /**
     * Speeds are listed in ascending order with the 32x entry last, so ending the building loop at
     * that entry leaves out only that one item.
     */
    private enum SpeedOption {
        /**
         * Labels are resolved once, when the enum class is first initialized.
         */
        OPTION1(0.25f, SVSStringUtils.getSynoString(R.string.str_play_rate_times, "0.25")),
        OPTION2(0.5f, SVSStringUtils.getSynoString(R.string.str_play_rate_times, "0.5")),
        OPTION3(1.0f, SVSStringUtils.getString(R.string.status_normal)),
        OPTION4(1.5f, SVSStringUtils.getSynoString(R.string.str_play_rate_times, "1.5")),
        OPTION5(2.0f, SVSStringUtils.getSynoString(R.string.str_play_rate_times, "2.0")),
        OPTION6(3.0f, SVSStringUtils.getSynoString(R.string.str_play_rate_times, "3.0")),
        OPTION7(5.0f, SVSStringUtils.getSynoString(R.string.str_play_rate_times, "5.0")),
        OPTION8(32.0f, "MAX (" + SVSStringUtils.getSynoString(R.string.str_play_rate_key_frame_only) + ")");


        float speed;
        CharSequence speedText;

        SpeedOption(float speed, CharSequence speedText) {
            this.speed = speed;
            this.speedText = speedText;
        }
    }

    private final ArrayList<BottomMenuListItemView> mOptionList = new ArrayList<>();

    public PlaySpeedWindow(Activity context, float selectedSpeed) {
        super(context);
        mSelectedSpeed = selectedSpeed;

        addMenuListOptions();
    }

    public void setSelectedSpeed(float selectedSpeed) {
        mSelectedSpeed = selectedSpeed;
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public PlaySpeedWindow setOnSpeedChangeListener(PlayerControlPanel.OnPlaySpeedChangeListener listener) {
        mListener = listener;
        return this;
    }

    private void addMenuListOptions() {
        for (SpeedOption option : SpeedOption.values()) {
            // The max speed option is only offered when WebSocket streaming is supported
            if (option.speed == 32.0f &&
                    !SVSPkgVersionUtils.INSTANCE.isSupportWebSocketStreaming()) {
                break;
            }

            final BottomMenuListItemView view = addMenuListOption(option.speedText);
            view.setOnClickListener(v -> {
                dismiss();
                // Tapping the speed that is already selected only closes the popup and notifies
                // nobody.
                if (option.speed == mSelectedSpeed) {
                    return;
                }
                // Max speed is refused while WebSocket streaming is not allowed
                if (option.speed == 32.0f &&
                        !SVSPkgVersionUtils.INSTANCE.isAllowWebSocketStreaming()) {
                    dismiss();
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.str_disable_max_after_websocket_fallback)
                            .setPositiveButton(R.string.str_ok, null)
                            .show();
                    return;
                }

                // Clears every item before checking the tapped one, so at most one item stays
                // checked.
                for (BottomMenuListItemView optionView : mOptionList) {
                    optionView.setChecked(false);
                }
                view.setChecked(true);
                mListener.onSpeedChanged(option.speed);
            });

            // Uses exact float equality. For example, a selectedSpeed of 1.0f checks the normal
            // item, and a value not in the table checks no item.
            if (option.speed == mSelectedSpeed) {
                view.setChecked(true);
            }
            mOptionList.add(view);
        }
    }
}
