/*
 * Holds the row of camera shortcut buttons, shown through a horizontal RecyclerView backed by a
 * ShortcutAdapter, plus a landscape-only controller with play/pause, speed, goto and a live
 * indicator. Capability, mode and state setters forward to the adapter and then restyle the panel
 * itself. Orientation drives the panel's padding, height and controller visibility. This happens
 * at inflation, on configuration changes and through refresh.
 */
package com.zalvono.dscam.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dscam.R;
import com.zalvono.dscam.adapters.ShortcutAdapter;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.models.CameraInfoModel;
import com.zalvono.dscam.utils.PrefUtils;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.define.CamDefine;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class ShortcutPanel extends LinearLayout {
    /**
     * Looked up in initView once inflation finishes.
     */
    LinearLayout mLandscapeController;
    RecyclerView mShortcutContainer;
    ImageView mPlayPauseImage;
    TextView mSpeedText;
    ImageView mGotoImage;
    ImageView mLiveIndicator;
    /**
     * Mode flags mirrored from the setters; mLiveView selects the live indicator colour.
     */
    private boolean mFullscreen = false;
    private boolean mMultiviewMode = false;
    private boolean mLiveView = true;
    private boolean mSpeedToggle = false;

    /**
     * A single adapter that lives as long as the panel, so listeners and capabilities set before
     * or after inflation apply to the same instance.
     */
    private final ShortcutAdapter mAdapter = new ShortcutAdapter();

    public ShortcutPanel(Context context) {
        this(context, null);
    }

    public ShortcutPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortcutPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: the views must be found before the adapter is attached, and both must exist
     * before the orientation layout and the tint and colour updates use them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView(this);
        initShortcutButton();
        initOrientation();
        updateButtonTint();
        updateLiveButton();
    }

    private void initView(View view) {
        mLandscapeController = view.findViewById(R.id.shortcut_panel_landscape_controller);
        mShortcutContainer = view.findViewById(R.id.shortcut_panel_container);
        mPlayPauseImage = view.findViewById(R.id.shortcut_playpause_image);
        mSpeedText = view.findViewById(R.id.shortcut_speed_text);
        mGotoImage = view.findViewById(R.id.shortcut_goto_image);
        mLiveIndicator = view.findViewById(R.id.timeline_live_status_dot);
    }

    /**
     * Only portrait and landscape trigger a relayout; any other orientation value leaves the panel
     * as it is.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateView(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateView(false);
        }
    }

    /**
     * Uses the current orientation reported by SynoUtils rather than a configuration object, for
     * callers outside onConfigurationChanged.
     */
    public void refresh() {
        updateView(SynoUtils.isPortrait());
    }

    public void setOnReverseChangedListener(Function3<Boolean, Boolean, Boolean, Unit> listener) {
        mAdapter.setOnReverseChangedListener(listener);
    }

    public void setShortcutOnClickListener(ShortcutAdapter.ShortcutClickListener listener) {
        mAdapter.setShortcutClickListener(listener);
    }

    public void setShortcutLongPressListener(ShortcutAdapter.ShortcutLongPressListener listener) {
        mAdapter.setShortcutLongPressListener(listener);
    }

    /**
     * Returns without change if either model is null. Microphone support needs both camera audio
     * output and the AUDIO privilege on the camera model. Zoom counts as supported for any PTZ
     * zoom capability other than DONT_SUPPORT.
     */
    public void updateCapability(CamModel camModel, CameraInfoModel cameraInfoModel) {
        if (camModel == null || cameraInfoModel == null) {
            return;
        }

        mAdapter.setCamModel(camModel);
        mAdapter.setSupportZoom(cameraInfoModel.getPtzZoom() != CameraInfoModel.PtzCapability.DONT_SUPPORT)
                .setSupportPTZ(cameraInfoModel.supportPTZ())
                .setSupportMic(cameraInfoModel.getAudioOut() &&
                        camModel.hasPrivilege(CamDefine.CamPrivilege.AUDIO))
                .setSupportDoor(cameraInfoModel.supportDoorLock())
                .refresh();
    }

    /**
     * In this class the tint and divider colours depend only on isDarkTheme, so the restyling
     * calls here give the same result as at inflation.
     */
    void enterMultiViewMode() {
        mMultiviewMode = true;
        mAdapter.enterMultiViewMode().refresh();
        updateBackGround();
        updateButtonTint();
        updateDivider();
    }

    public void setReverse(boolean isReverse) {
        mAdapter.setReverse(isReverse);
    }

    public void setAllowReverse(boolean isEnable) {
        mAdapter.setAllowReverse(isEnable);
    }

    public boolean isReverse() {
        return mAdapter.isReverse();
    }

    void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
        mAdapter.setFullscreen(mFullscreen);
        updateBackGround();
        updateButtonTint();
        updateDivider();
    }

    /**
     * The adapter and the indicator colour are kept in step with mLiveView.
     */
    void setLiveView(boolean liveView) {
        mLiveView = liveView;
        mAdapter.setLiveView(liveView);
        updateLiveButton();
    }

    void setPlayPauseEnable(boolean blNormal) {
        mAdapter.setPlayPauseEnable(blNormal);
    }

    void setCamStatus(boolean blNormal) {
        mAdapter.setCamStatus(blNormal);
    }

    /**
     * A speed of exactly 32 shows "MAX"; anything else uses Java's float text, so 2 shows "2.0x"
     * and 0.5 shows "0.5x".
     */
    void setSpeedButton(float fSpeed) {
        String strSpeedText = fSpeed == 32.0f ? "MAX" : fSpeed + "x";
        mSpeedText.setText(strSpeedText);
    }

    void setSpeedButtonToggle(boolean blToggle) {
        mSpeedToggle = blToggle;
    }

    /**
     * Panel metrics go first, then controller visibility, then an adapter refresh so the items
     * rebind for the new layout.
     */
    private void updateView(boolean isPortrait) {
        updatePanel(isPortrait);
        updateLandscapeController(isPortrait);
        mAdapter.refresh();
    }

    private void initShortcutButton() {
        mShortcutContainer.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // The shortcut buttons scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mShortcutContainer.setLayoutManager(linearLayoutManager);
    }

    private void initOrientation() {
        updateView(SynoUtils.isPortrait());
    }

    /**
     * Landscape always uses icon-only metrics; portrait is icon-only only when the preference says
     * so. Cases: portrait with the preference off gives the standard padding and
     * shortcut_panel_height; portrait with the preference on gives the icon-only padding and the
     * portrait icon-only height; landscape gives the icon-only padding and
     * shortcut_panel_icon_only_height.
     */
    private void updatePanel(boolean isPortrait) {
        boolean isIconOnly = PrefUtils.isShortcutIconOnly() || !isPortrait;

        int paddingTop;
        if (isIconOnly) {
            paddingTop = SynoUtils.getDimension(R.dimen.shortcut_panel_icon_only_padding_top);
        } else {
            paddingTop = SynoUtils.getDimension(R.dimen.shortcut_panel_padding_top);
        }
        setPadding(0, paddingTop, 0, 0);

        int height;
        if (isIconOnly) {
            if (isPortrait) {
                height = SynoUtils.getDimension(R.dimen.shortcut_panel_portrait_icon_only_height);

            } else {
                height = SynoUtils.getDimension(R.dimen.shortcut_panel_icon_only_height);

            }
        } else {
            height = SynoUtils.getDimension(R.dimen.shortcut_panel_height);
        }

        // Needs layout params to be set already, since a null result would throw here;
        // requestLayout then applies the new height.
        getLayoutParams().height = height;
        requestLayout();
    }

    private void updateLandscapeController(boolean isPortrait) {
        mLandscapeController.setVisibility(isPortrait ? GONE : VISIBLE);
    }

    /**
     * One colour for live view and another for playback.
     */
    private void updateLiveButton() {
        int color = mLiveView ?
                getContext().getColor(R.color.LC104) : getContext().getColor(R.color.AC306);
        mLiveIndicator.setColorFilter(color);
    }

    private void updateBackGround() {
        setBackgroundResource(R.color.AC308);
    }

    /**
     * Passing 0 to setColorFilter would clear the tint, but since isDarkTheme returns true the LC4
     * colour is always applied.
     */
    private void updateButtonTint() {
        int color = isDarkTheme() ? getContext().getColor(R.color.LC4) : 0;

        mPlayPauseImage.setColorFilter(color);
        mGotoImage.setColorFilter(color);
    }

    private boolean isDarkTheme() {
        return true;
    }

    /**
     * Finds every descendant whose content description matches "shortcut_divider" and recolours
     * it. Because isDarkTheme returns true, this always uses shortcut_panel_divider.
     */
    private void updateDivider() {
        ArrayList<View> dividers = new ArrayList<>();
        findViewsWithText(dividers, "shortcut_divider", FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View divider : dividers) {
            divider.setBackgroundResource(isDarkTheme() ?
                    R.color.shortcut_panel_divider : R.color.shortcut_panel_fullscreen_divider);
        }
    }
}
