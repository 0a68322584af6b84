/*
 * Backs the screen that edits an intrusion-detection boundary line. initData builds a
 * NodeEditableOverlayLine from the incoming bundle, and the UI then drives direction changes
 * through updateDetectionDirection and switchDetectionDirection. editResult packs the edited
 * points and arrow orientation back under the same bundle keys. Two restorable fields track the
 * one-way/two-way choice and the last arrow orientation, while isDirtyLine records node edits.
 * Before initData the line is null, so direction calls only change the fields.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.zalvono.dscam.models.CamModel
import com.zalvono.svs.synoplayer.overlay.GroupEditMode
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayLine
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.nodeeditable.NodeEditableOverlayLine
import com.zalvono.svslib.ui.bind.RestorableLiveData
import java.io.Serializable

class CamIntrusionDetectionEditBoundaryViewModel(application: Application) :
    CamEditGroupBaseViewModel(application) {

    private val editLineField = MutableLiveData<NodeEditableOverlayLine>()
    val observeEditLine = editLineField::observe

    private val editDirectionField = RestorableLiveData<CamEditDefine.DetectionDirection>(CamEditDefine.DetectionDirection.TwoWay)
    val observerEditDirection = editDirectionField::observe

    /**
     * Remembers the last arrow orientation. A one-way orientation survives a switch to TwoWay, so
     * choosing OneWay again restores it rather than resetting it.
     */
    private val editDirectionIndicatorVisibilityField = RestorableLiveData<OverlayLine.DirectionIndicatorVisibility>(OverlayLine.DirectionIndicatorVisibility.None)

    override val fieldList: List<RestorableLiveData<out Enum<*>>> = listOf(
        editDirectionField,
        editDirectionIndicatorVisibilityField
    )

    /**
     * Set by the line's change listener and never cleared here, so after any node edit isChanged
     * stays true.
     */
    private var isDirtyLine = false

    var onLimitReachListener: ((GroupEditMode) -> Unit)? = null

    override fun isChanged() = isDirtyLine || super.isChanged()

    init {
        // observeForever has no lifecycle owner, so every group edit-mode change is mirrored onto
        // the line while this view model lives; before initData the change is dropped.
        groupEditModeField.observeForever { edit ->
            editLineField.value?.apply {
                mode = edit
            }
        }
    }

    val editResult: Intent
        get() = Intent().apply {
            // Uses the same key initData reads, so the result round-trips; with no line the list
            // is empty.
            putParcelableArrayListExtra("node_position", editLineField.value?.points ?: arrayListOf())
            putExtra("direction_indicator_visibility", editLineField.value?.directionIndicatorVisibility as Serializable?)
        }

    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        val nodes = bundle.getParcelableArrayList<PointF>("node_position") ?: emptyList()
        // The bundle must carry a DirectionIndicatorVisibility under this key, because the cast is
        // to a non-null type.
        val visibility = bundle.get("direction_indicator_visibility") as OverlayLine.DirectionIndicatorVisibility

        editLineField.value = NodeEditableOverlayLine(points = nodes).apply {
            isFocus = true
            // Qualified with this@ because the line has its own onLimitReachListener. The line's
            // callback forwards the edit mode to whichever listener the screen has set at call
            // time.
            onLimitReachListener = {
                this@CamIntrusionDetectionEditBoundaryViewModel.onLimitReachListener?.invoke(it)
            }
            addOnChangedListener {
                isDirtyLine = true
            }
            directionIndicatorVisibility = visibility
        }

        // Either rotation means one-way: AntiClockwise maps to OneWay and None maps to TwoWay.
        val direction = when (visibility) {
            OverlayLine.DirectionIndicatorVisibility.None -> CamEditDefine.DetectionDirection.TwoWay
            OverlayLine.DirectionIndicatorVisibility.Clockwise -> CamEditDefine.DetectionDirection.OneWay
            OverlayLine.DirectionIndicatorVisibility.AntiClockwise -> CamEditDefine.DetectionDirection.OneWay
        }

        editDirectionField.value = direction
        editDirectionField.apply()
        //自動遞補,選一方向時記錄上次單方向
        editDirectionIndicatorVisibilityField.value = visibility
        editDirectionIndicatorVisibilityField.apply()

        super.initData(camModel, bundle, callBack)
    }

    fun updateDetectionDirection(direction: CamEditDefine.DetectionDirection) {
        val actionDirection: OverlayLine.DirectionIndicatorVisibility = when (direction) {
            // TwoWay hides the arrow but leaves the remembered orientation untouched.
            CamEditDefine.DetectionDirection.TwoWay -> {
                OverlayLine.DirectionIndicatorVisibility.None
            }
            CamEditDefine.DetectionDirection.OneWay -> {
                //自動遞補 記錄上次單方向
                val last = editDirectionIndicatorVisibilityField.value
                // After init with None, OneWay falls to Clockwise and stores it. After a switch to
                // AntiClockwise, OneWay reuses AntiClockwise.
                if (last == OverlayLine.DirectionIndicatorVisibility.Clockwise || last == OverlayLine.DirectionIndicatorVisibility.AntiClockwise) {
                    last
                } else {
                    editDirectionIndicatorVisibilityField.value = OverlayLine.DirectionIndicatorVisibility.Clockwise
                    OverlayLine.DirectionIndicatorVisibility.Clockwise
                }
            }
        }

        editLineField.value?.run {
            directionIndicatorVisibility = actionDirection
        }

        editDirectionField.value = direction
    }

    fun switchDetectionDirection() {
        val current = editDirectionIndicatorVisibilityField.value
        // Flips between the two rotations; from None it stays None. editDirectionField is not
        // touched, so the one-way/two-way choice stays as it was.
        val reverse: OverlayLine.DirectionIndicatorVisibility = when (current) {
            OverlayLine.DirectionIndicatorVisibility.Clockwise -> {
                OverlayLine.DirectionIndicatorVisibility.AntiClockwise
            }
            OverlayLine.DirectionIndicatorVisibility.AntiClockwise -> {
                OverlayLine.DirectionIndicatorVisibility.Clockwise
            }
            else -> {
               OverlayLine.DirectionIndicatorVisibility.None
            }
        }
        editLineField.value?.run {
            directionIndicatorVisibility = reverse
        }

        editDirectionIndicatorVisibilityField.value = reverse
    }
}
