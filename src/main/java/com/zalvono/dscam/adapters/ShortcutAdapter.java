/*
 * Drives a RecyclerView of shortcut buttons for a camera player panel, one row per visible
 * section, with each row showing one or two action buttons. The visible rows are rebuilt by
 * updateSectionList from the saved panel order, filtered by the user's checked state, the support
 * flags, snapshot privilege and websocket streaming support. The player state flags held by the
 * adapter decide each button's enabled state, toggle image and style when it is bound. Clicks run
 * local actions such as reverse, aspect ratio and edit, then forward to the click listener. Long
 * presses on zoom and timeline buttons report press and release to the long-press listener.
 */
package com.zalvono.dscam.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.activities.ShortcutEditActivity;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.preferences.MultiViewSharedPreference;
import com.zalvono.dscam.utils.PrefUtils;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslib.ui.utils.SVSUiUtils;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.ShortcutViewHolder> {

    /**
     * Visible rows in display order; cleared and refilled only by updateSectionList, and indexed
     * directly by position in the adapter callbacks.
     */
    private final Vector<ShortcutGroup> mGroupList = new Vector<>();

    /**
     * Player state flags read at bind time; the support flags also gate which sections
     * updateSectionList keeps.
     */
    private boolean mMultiViewMode = false;
    private boolean mFullscreen = false;
    private boolean mLiveView = true;
    private boolean mPlayPauseEnable = true;
    private boolean mStatusNormal = false;
    private boolean mAllowReverse = true;
    private boolean mReverse = false;
    private boolean mSupportZoom = false;
    private boolean mSupportPTZ = false;
    private boolean mSupportMic = false;
    private boolean mSupportDoor = false;
    /**
     * Turned off by enterMultiViewMode, which drops the SNAPSHOT row on the next rebuild.
     */
    private boolean mEnableSnapshot = true;

    private ShortcutClickListener mShortcutClickListener;
    private ShortcutLongPressListener mShortcutLongPressListener;
    /**
     * Called by setReverse with (streaming allowed, resulting reverse state, request refused).
     */
    private Function3<Boolean, Boolean, Boolean, Unit> mOnReverseChangedListener;

    private CamModel mCamModel = null;

    /**
     * Stable ids come from section ordinals, so row animations can follow a section as the list
     * changes. The first build runs with the default flags, so ZOOM, PTZ, MIC and DOOR are left
     * out until a support setter is followed by refresh().
     */
    public ShortcutAdapter() {
        setHasStableIds(true);
        updateSectionList();
    }

    /**
     * viewType is a ButtonViewType ordinal from getItemViewType. LAST_SINGLE_BUTTON falls to the
     * default branch: it uses the single layout with its divider container hidden, so the final
     * row draws no trailing divider.
     */
    public ShortcutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (ButtonViewType.values()[viewType]) {
            case SINGLE_BUTTON:
                itemView = inflater.inflate(R.layout.shortcut_single_button, parent, false);
                break;
            case TWICE_BUTTON:
                itemView = inflater.inflate(R.layout.shortcut_twice_button, parent, false);
                break;
            default:
                itemView = inflater.inflate(R.layout.shortcut_single_button, parent, false);
                itemView.findViewById(R.id.shortcut_divider_container).setVisibility(View.GONE);
                break;
        }

        return new ShortcutViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ShortcutViewHolder holder, int position) {
        holder.bindView(mGroupList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a FIX_ASPECT_RATIO row maps to LAST_SINGLE_BUTTON, ordinal 2, which
        // onCreateViewHolder turns back into the type through values().
        return mGroupList.get(position).getSection().buttonViewType.ordinal();
    }

    @Override
    public int getItemCount() {
        return mGroupList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the section ordinal, so ids stay distinct only while each section appears at
        // most once in the list. Reordering ButtonSection changes every id.
        return mGroupList.get(position).getSection().ordinal();
    }

    public void setOnReverseChangedListener(Function3<Boolean, Boolean, Boolean, Unit> onReverseChangedListener) {
        this.mOnReverseChangedListener = onReverseChangedListener;
    }

    public void setShortcutClickListener(ShortcutClickListener shortcutClickListener) {
        this.mShortcutClickListener = shortcutClickListener;
    }

    public void setShortcutLongPressListener(ShortcutLongPressListener shortcutLongPressListener) {
        this.mShortcutLongPressListener = shortcutLongPressListener;
    }

    /**
     * The early return skips a redraw when nothing changed. Unlike the other setters, this one can
     * be called off the main thread: the redraw is posted to the main looper in that case.
     */
    public void setAllowReverse(boolean allowReverse) {
        if (allowReverse == mAllowReverse) {
            return;
        }
        mAllowReverse = allowReverse;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChanged();
        } else {
            new Handler(Looper.getMainLooper()).post(this::notifyDataSetChanged);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.mFullscreen = fullscreen;
        notifyDataSetChanged();
    }

    /**
     * Entering live view forces reverse off first, which fires the reverse listener if reverse had
     * been on.
     */
    public void setLiveView(boolean liveView) {
        this.mLiveView = liveView;
        if (liveView) {
            setReverse(false);
        }
        notifyDataSetChanged();
    }

    public void setPlayPauseEnable(boolean enable) {
        this.mPlayPauseEnable = enable;
        notifyDataSetChanged();
    }

    public void setCamStatus(boolean blNormal) {
        this.mStatusNormal = blNormal;
        notifyDataSetChanged();
    }

    public void setCamModel(CamModel camModel) {
        this.mCamModel = camModel;
    }

    /**
     * Only updates a group that is already listed. If zoom was unsupported at the last rebuild,
     * the group is absent, so refresh() must follow to add it. The same applies to the PTZ, MIC
     * and DOOR setters below.
     */
    public ShortcutAdapter setSupportZoom(boolean supportZoom) {
        mSupportZoom = supportZoom;
        ShortcutGroup zoomShortcut = getShortcutGroup(ButtonSection.ZOOM);
        if (zoomShortcut != null) {
            zoomShortcut.setEnabled(supportZoom);
        }
        return this;
    }

    public ShortcutAdapter setSupportPTZ(boolean supportPTZ) {
        mSupportPTZ = supportPTZ;
        ShortcutGroup ptzShortcut = getShortcutGroup(ButtonSection.PTZ);
        if (ptzShortcut != null) {
            ptzShortcut.setEnabled(supportPTZ);
        }
        return this;
    }

    public ShortcutAdapter setSupportMic(boolean supportMic) {
        mSupportMic = supportMic;
        ShortcutGroup micShortcut = getShortcutGroup(ButtonSection.MIC);
        if (micShortcut != null) {
            micShortcut.setEnabled(supportMic);
        }
        return this;
    }

    public ShortcutAdapter setSupportDoor(boolean supportDoor) {
        mSupportDoor = supportDoor;
        ShortcutGroup doorShortcut = getShortcutGroup(ButtonSection.DOOR);
        if (doorShortcut != null) {
            doorShortcut.setEnabled(supportDoor);
        }
        return this;
    }

    /**
     * Sets flags only; the list keeps its current rows until refresh() rebuilds them from the
     * multi-view panel order.
     */
    public ShortcutAdapter enterMultiViewMode() {
        this.mMultiViewMode = true;
        this.mEnableSnapshot = false;
        return this;
    }

    public void refresh() {
        updateSectionList();
        notifyDataSetChanged();
    }

    private ShortcutGroup getShortcutGroup(ButtonSection section) {
        for (ShortcutGroup group : mGroupList) {
            if (group.getSection() == section) {
                return group;
            }
        }
        return null;
    }

    /**
     * Rebuilds rows from the saved order for the current mode. Unchecked groups are skipped.
     * Support-gated sections are both marked enabled and kept only when their flag is true. Every
     * other section is kept unless a case below says otherwise.
     */
    private void updateSectionList() {
        mGroupList.clear();
        for (ShortcutGroup group : PrefUtils.getShortcutPanelOrderList(mMultiViewMode)) {
            if (!group.isChecked()) {
                continue;
            }

            boolean shouldAdd = true;
            switch (group.getSection()) {
                case ZOOM:
                    group.setEnabled(shouldAdd = mSupportZoom);
                    break;
                case PTZ:
                    group.setEnabled(shouldAdd = mSupportPTZ);
                    break;
                case MIC:
                    group.setEnabled(shouldAdd = mSupportMic);
                    break;
                case DOOR:
                    group.setEnabled(shouldAdd = mSupportDoor);
                    break;
                case REVERSE:
                    // Reverse needs websocket streaming support on the server package; without it
                    // the row is omitted.
                    shouldAdd = SVSPkgVersionUtils.INSTANCE.isSupportWebSocketStreaming();
                    setReverse(mReverse);
                    break;
                case SNAPSHOT:
                    // Snapshot needs multi-view to be off and the user privilege for the current
                    // live or playback mode.
                    shouldAdd = mEnableSnapshot &&
                            BCPrivilegeManager.getUserPrivilege().isAllowTakeSnapshot(mLiveView);
                    break;
            }

            if (shouldAdd) {
                mGroupList.add(group);
            }
        }
    }

    /**
     * Repeating the current value is a no-op. When websocket streaming is not allowed, the state
     * stays put but the listener still hears about it. For example, with reverse off, a request
     * for true while streaming is disallowed gives invoke(false, false, true), and the third
     * argument flags the refused request.
     */
    public void setReverse(boolean reverse) {
        if (mReverse == reverse) {
            return;
        }
        boolean allowWebSocketStream = SVSPkgVersionUtils.INSTANCE.isAllowWebSocketStreaming();
        if (allowWebSocketStream) {
            mReverse = reverse;
        }
        if (mOnReverseChangedListener != null) {
            mOnReverseChangedListener.invoke(allowWebSocketStream, mReverse, reverse && !allowWebSocketStream);
        }
    }

    /**
     * Reports reverse as active only while streaming is still allowed, even if the stored flag is
     * true.
     */
    public boolean isReverse() {
        return mReverse && SVSPkgVersionUtils.INSTANCE.isAllowWebSocketStreaming();
    }

    class ShortcutViewHolder extends RecyclerView.ViewHolder {

        private ShortcutViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The ButtonSection decides the layout. Single rows bind buttonActions[0]; twice rows bind
         * [0] left and [1] right. The left margin that separates the pair is applied only in
         * portrait.
         */
        private void bindView(ShortcutGroup group) {
            switch (group.getSection().buttonViewType) {
                case SINGLE_BUTTON:
                case LAST_SINGLE_BUTTON:
                    updateButton(itemView.findViewById(R.id.shortcut_single_button_container),
                            group.getSection().buttonActions[0]);
                    break;
                case TWICE_BUTTON:
                    LinearLayout leftCtn = itemView.findViewById(R.id.shortcut_twice_button_left_container);
                    LinearLayout rightCtn = itemView.findViewById(R.id.shortcut_twice_button_right_container);
                    LinearLayout.LayoutParams leftCtnLP = (LinearLayout.LayoutParams) leftCtn.getLayoutParams();
                    leftCtnLP.rightMargin = SynoUtils.isPortrait() ?
                            SynoUtils.getDimension(R.dimen.shortcut_panel_button_margin) : 0;

                    updateButton(leftCtn, group.getSection().buttonActions[0]);
                    updateButton(rightCtn, group.getSection().buttonActions[1]);
                    break;
            }
        }

        /**
         * Each bind captures the current toggle state. A click requests the opposite state,
         * applies it, then rebinds this container so the captured state and listener match the new
         * value before the click listener is told.
         */
        private void updateButton(LinearLayout container, ButtonAction action) {
            boolean isToggle = isActionToggled(action);
            updateButtonStyle(container, action, isToggle);
            container.setOnClickListener(v -> {
                performClickAction(action, !isToggle);
                updateButton(container, action);
                if (mShortcutClickListener != null) {
                    mShortcutClickListener.onShortcutClick(action, !isToggle);
                }
            });
            if (isSupportLongPress(action)) {
                // Tracks whether a long press started, so release is reported only after a press
                // was reported.
                AtomicBoolean leverLongPressTrigger = new AtomicBoolean(false);
                container.setOnLongClickListener(v -> {
                    leverLongPressTrigger.set(true);
                    if (mShortcutLongPressListener != null) {
                        mShortcutLongPressListener.onShortcutLongPress(action, true);
                    }
                    return true;
                });
                // Returns false so the view's own click and long-click detection still receive
                // every touch event. ACTION_CANCEL is handled too, so a press that ends by
                // scrolling away still reports release.
                container.setOnTouchListener((view, event) -> {
                    if ((event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL)
                            && leverLongPressTrigger.get()) {
                        leverLongPressTrigger.set(false);
                        if (mShortcutLongPressListener != null) {
                            mShortcutLongPressListener.onShortcutLongPress(action, false);
                        }
                    }
                    return false;
                });
            } else {
                // Views are recycled between actions, so listeners left by a long-press action
                // must be cleared here.
                container.setOnLongClickListener(null);
                container.setLongClickable(false);
                container.setOnTouchListener(null);
            }
        }

        /**
         * Only PLAY_REVERSE, FIX_ASPECT_RATIO and MIC have a toggled state; these are also the
         * only actions with a toggle image. All others read false. The aspect setting is stored
         * separately for multi-view and for the single player's fullscreen or windowed mode.
         */
        private boolean isActionToggled(ButtonAction action) {
            boolean isToggle = false;
            switch (action) {
                case PLAY_REVERSE:
                    isToggle = mReverse;
                    break;
                case FIX_ASPECT_RATIO:
                    if (mMultiViewMode) {
                        isToggle = MultiViewSharedPreference.getInstance().getIsFixAspectRatio();
                    } else {
                        isToggle = PrefUtils.isFixedAspectEnabled(mFullscreen);
                    }
                    break;
                case MIC:
                    // With no camera model set, the mic shows as off.
                    isToggle = mCamModel != null && mCamModel.isStartTwoWayAudio();
                    break;
            }
            return isToggle;
        }

        private boolean isSupportLongPress(ButtonAction action) {
            switch (action) {
                case ZOOM_IN:
                case ZOOM_OUT:
                case TIMELINE_SCALE_IN:
                case TIMELINE_SCALE_OUT:
                    return true;
            }
            return false;
        }

        /**
         * Only reverse changes adapter state that other rows depend on, so only it triggers a full
         * redraw. The aspect setting just writes the preference, and the other actions do nothing
         * here and rely on the click listener.
         */
        private void performClickAction(ButtonAction action, boolean actionResult) {
            boolean runUpdate = false;
            switch (action) {
                case PLAY_REVERSE:
                    setReverse(actionResult);
                    runUpdate = true;
                    break;
                case FIX_ASPECT_RATIO:
                    if (mMultiViewMode) {
                        MultiViewSharedPreference.getInstance().setIsFixAspectRatio(actionResult);
                    } else {
                        PrefUtils.setFixedAspectEnabled(actionResult, mFullscreen);
                    }
                    break;
                case EDIT_SHORTCUT:
                    startEditActivity();
                    break;
            }
            if (runUpdate) {
                notifyDataSetChanged();
            }
        }

        /**
         * Enable rules: camera controls need live view and a normal camera status. Next event and
         * forward work only in playback. Reverse follows mAllowReverse. Snapshot needs play/pause
         * enabled and either playback or a normal status, so live view with an abnormal camera
         * disables it.
         */
        private void updateButtonStyle(LinearLayout container, ButtonAction action, boolean actionResult) {
            switch (action) {
                case MIC:
                case ZOOM_IN:
                case ZOOM_OUT:
                case PTZ:
                case DOOR:
                    SVSUiUtils.INSTANCE.setViewEnabled(container, mLiveView && mStatusNormal);
                    break;
                case NEXT_ACTION:
                case FORWARD:
                    SVSUiUtils.INSTANCE.setViewEnabled(container, !mLiveView);
                    break;
                case PLAY_REVERSE:
                    SVSUiUtils.INSTANCE.setViewEnabled(container, mAllowReverse);
                    break;
                case SNAPSHOT:
                    SVSUiUtils.INSTANCE.setViewEnabled(container, mPlayPauseEnable && (!mLiveView || mStatusNormal));
                    break;
                default:
                    SVSUiUtils.INSTANCE.setViewEnabled(container, true);
                    break;
            }

            container.setBackgroundResource(
                    mFullscreen ? R.drawable.shortcut_ripple_fullscreen_effect : R.drawable.shortcut_ripple_effect);

            ImageView image = container.findViewById(R.id.shortcut_button_image);
            TextView text = container.findViewById(R.id.shortcut_button_text);
            // The divider is looked up on the whole row, so both buttons of a twice row style the
            // same divider.
            View divider = itemView.findViewById(R.id.shortcut_divider);

            // For actions without a toggle state actionResult is always false, so the base image
            // is used and a zero toggleImageId is never loaded.
            image.setImageResource(actionResult ? action.toggleImageId : action.imageId);
            if (action.hasToggleState()) {
                image.setColorFilter(actionResult || !isDarkTheme() ? 0 : 0xffffffff);
            } else {
                image.setColorFilter(!isDarkTheme() ? 0 : 0xffffffff);
            }

            // Labels are hidden in landscape or when the icon-only preference is on; icons are
            // then centred instead of top-aligned.
            boolean isTextHidden = PrefUtils.isShortcutIconOnly() || !SynoUtils.isPortrait();
            container.setGravity(isTextHidden ? (Gravity.CENTER) : (Gravity.TOP));
            text.setText(action.stringId);
            text.setVisibility(isTextHidden ? View.GONE : View.VISIBLE);
            text.setTextColor(SynoUtils.getColor(isDarkTheme() ?
                    R.color.shortcut_panel_fullscreen_button_text : R.color.shortcut_panel_button_text));
            divider.setBackgroundResource(isDarkTheme() ?
                    R.color.shortcut_panel_fullscreen_divider : R.color.shortcut_panel_divider);
        }

        /**
         * Passes the mode as the intent action, plus the live flag and each support flag keyed by
         * its ButtonSection name.
         */
        private void startEditActivity() {
            Context context = itemView.getContext();
            Intent intent = new Intent(context, ShortcutEditActivity.class)
                    .setAction(mMultiViewMode ?
                            "action_multi_view" : "action_floating_player")
                    .putExtra("LiveView", mLiveView)
                    .putExtra(ButtonSection.ZOOM.name(), mSupportZoom)
                    .putExtra(ButtonSection.PTZ.name(), mSupportPTZ)
                    .putExtra(ButtonSection.MIC.name(), mSupportMic)
                    .putExtra(ButtonSection.DOOR.name(), mSupportDoor);
            SynoUtils.startActivityWithFlag("ShortcutAdapter", context, intent);
        }

        /**
         * Fixed result, so the dark branches of updateButtonStyle are the ones taken.
         */
        private boolean isDarkTheme() {
            return true;
        }
    }

    public enum ButtonViewType {SINGLE_BUTTON, TWICE_BUTTON, LAST_SINGLE_BUTTON}

    /**
     * Each section pairs a row layout with its title and description strings and one or two
     * actions. Ordinals double as item ids, so the declaration order matters.
     */
    public enum ButtonSection {
        PTZ(ButtonViewType.SINGLE_BUTTON,
                R.string.str_ptz,
                R.string.str_shortcut_desc_ptz,
                ButtonAction.PTZ),
        ACTION(ButtonViewType.TWICE_BUTTON,
                R.string.str_shortcut_title_change_event,
                R.string.str_shortcut_desc_change_event,
                ButtonAction.PREV_ACTION,
                ButtonAction.NEXT_ACTION),
        FORWARD(ButtonViewType.TWICE_BUTTON,
                R.string.str_shortcut_title_seek,
                R.string.str_shortcut_desc_seek,
                ButtonAction.BACKWARD,
                ButtonAction.FORWARD),
        MIC(ButtonViewType.SINGLE_BUTTON,
                R.string.microphone,
                R.string.str_shortcut_desc_mic,
                ButtonAction.MIC),
        ZOOM(ButtonViewType.TWICE_BUTTON,
                R.string.str_shortcut_title_lens_zoom,
                R.string.str_shortcut_desc_lens_zoom,
                ButtonAction.ZOOM_IN,
                ButtonAction.ZOOM_OUT),
        TIMELINE_SCALE(ButtonViewType.TWICE_BUTTON,
                R.string.str_shortcut_title_timeline_zoom,
                R.string.str_shortcut_desc_timeline_zoom,
                ButtonAction.TIMELINE_SCALE_IN,
                ButtonAction.TIMELINE_SCALE_OUT),
        REVERSE(ButtonViewType.SINGLE_BUTTON,
                R.string.str_shortcut_reverse,
                R.string.str_shortcut_desc_reverse,
                ButtonAction.PLAY_REVERSE),
        SNAPSHOT(ButtonViewType.SINGLE_BUTTON,
                R.string.str_snapshot,
                R.string.str_shortcut_desc_snapshot,
                ButtonAction.SNAPSHOT),
        DOOR(ButtonViewType.SINGLE_BUTTON,
                R.string.manual_access_lowercase,
                R.string.str_shortcut_desc_intercom,
                ButtonAction.DOOR),
        /**
         * EDIT carries 0 for both string ids, so callers of getTitleId and getContentId receive 0
         * for it.
         */
        EDIT(ButtonViewType.SINGLE_BUTTON,
                0,
                0,
                ButtonAction.EDIT_SHORTCUT),
        FIX_ASPECT_RATIO(ButtonViewType.LAST_SINGLE_BUTTON,
                R.string.fix_aspect_ratio,
                R.string.str_shortcut_desc_fixed,
                ButtonAction.FIX_ASPECT_RATIO),;


        private final ButtonViewType buttonViewType;
        private final ButtonAction[] buttonActions;
        private final int titleId;
        private final int contentId;

        ButtonSection(ButtonViewType buttonViewType, int titleId, int contentId, ButtonAction... buttonActions) {
            this.buttonViewType = buttonViewType;
            this.titleId = titleId;
            this.contentId = contentId;
            this.buttonActions = buttonActions;
        }

        /**
         * ACTION and FORWARD use their second action's image (next event, forward); every other
         * section uses its first.
         */
        public int getImageId() {
            switch (this) {
                case ACTION:
                case FORWARD:
                    return buttonActions[1].imageId;
                default:
                    return buttonActions[0].imageId;
            }
        }

        public int getTitleId() {
            return titleId;
        }

        public int getContentId() {
            return contentId;
        }
    }

    public interface ShortcutClickListener {
        /**
         * actionResult is the state the click requested; for actions without a toggle state it is
         * always true.
         */
        void onShortcutClick(ButtonAction buttonAction, boolean actionResult);
    }

    public interface ShortcutLongPressListener {
        /**
         * isPress is true when a long press starts and false on the following release or cancel.
         */
        void onShortcutLongPress(ButtonAction buttonAction, boolean isPress);
    }

    /**
     * Each action holds its base image, an optional toggled image and its label.
     */
    public enum ButtonAction {
        PREV_ACTION(R.drawable.bc_ic_back_event, R.string.str_shortcut_prev_event),
        NEXT_ACTION(R.drawable.bc_ic_next_event, R.string.str_shortcut_next_event),

        BACKWARD(R.drawable.bc_ic_back10, R.string.str_shortcut_seek_backward),
        FORWARD(R.drawable.bc_ic_forward10, R.string.str_shortcut_seek_forward),

        ZOOM_IN(R.drawable.shortcut_camera_zoom_in, R.string.str_shortcut_digital_zoom_in),
        ZOOM_OUT(R.drawable.shortcut_camera_zoom_out, R.string.str_shortcut_digital_zoom_out),

        TIMELINE_SCALE_IN(R.drawable.shortcut_zoom_in, R.string.str_shortcut_timeline_zoom_in),
        TIMELINE_SCALE_OUT(R.drawable.shortcut_zoom_out, R.string.str_shortcut_timeline_zoom_out),

        PLAY_REVERSE(R.drawable.bc_ic_rewind, R.drawable.bc_ic_rewind_active,
                R.string.str_shortcut_reverse),

        SNAPSHOT(R.drawable.bc_ic_camera, R.string.str_snapshot),

        PTZ(R.drawable.shortcut_ptz_off, R.string.str_ptz),

        MIC(R.drawable.bc_ic_microphone, R.drawable.bc_ic_microphone_active,
                R.string.microphone),

        DOOR(R.drawable.shortcut_door, R.string.manual_access_lowercase),

        FIX_ASPECT_RATIO(R.drawable.bc_ic_fixed_aspect_ratio, R.drawable.bc_ic_fixed_aspect_ratio_active,
                R.string.fix_aspect_ratio),

        EDIT_SHORTCUT(R.drawable.shortcut_reorder, R.string.str_edit);

        int imageId;
        int toggleImageId;
        int stringId;

        /**
         * Two-argument actions get toggleImageId 0, which hasToggleState reads as having no
         * toggle.
         */
        ButtonAction(int imageId, int stringId) {
            this(imageId, 0, stringId);
        }

        ButtonAction(int imageId, int toggleImageId, int stringId) {
            this.imageId = imageId;
            this.toggleImageId = toggleImageId;
            this.stringId = stringId;
        }

        boolean hasToggleState() {
            return toggleImageId != 0;
        }
    }

    /**
     * One saved panel entry: a fixed section, whether the user chose to show it, and whether the
     * camera supports it. updateSectionList sets enabled for the support-gated sections.
     */
    public static class ShortcutGroup {
        private final ButtonSection section;
        private boolean checked;
        private boolean enabled = true;

        public ShortcutGroup(ButtonSection section, boolean checked) {
            this.section = section;
            this.checked = checked;
        }

        public ButtonSection getSection() {
            return section;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
