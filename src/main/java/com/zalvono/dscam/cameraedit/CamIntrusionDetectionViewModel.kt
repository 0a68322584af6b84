/*
 * Keeps the editable state of an intrusion (virtual fence) detection task: the fence line, whether
 * crossings count one way or both ways, which side a one-way crossing counts from, and the object
 * modes. parseResponse loads these from a server task and keeps an origin copy of the line for
 * reset. The edit-node screen is opened through a launcher that init registers, and its result
 * rewrites the line and the direction fields. Observers set up in the init block keep the arrow on
 * both lines in step with the direction fields, and getSaveParam turns the current state into the
 * save request.
 */
package com.zalvono.dscam.cameraedit

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.PointF
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.zalvono.dscam.cameraedit.detection.CamSmartDetectionBaseViewModel
import com.zalvono.dscam.vos.svswebapi.iva.SVSIVAListVo
import com.zalvono.dscam.webapi.param.iva.SVSIVAIntrusionSaveParam
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayLine
import com.zalvono.svslib.core.define.SVSDVADefine
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.utils.updateField

class CamIntrusionDetectionViewModel(application: Application) :
    CamSmartDetectionBaseViewModel(application) {

    companion object {
        const val DIRECTION_INDICATOR_VISIBILITY = "direction_indicator_visibility"
    }

    override val analyzeType: SVSDVADefine.DVAAnalyzeType = SVSDVADefine.DVAAnalyzeType.VIRTUAL_FENCE

    /**
     * Line as last loaded from the server and the source for reset; updateLineDirectionIndicator
     * also writes to it, so its arrow follows the current direction.
     */
    private var originEditLine = OverlayLine(emptyList())

    private var editLineField = RestorableLiveData(OverlayLine(emptyList()))

    private val detectDirectionField = RestorableLiveData(CamEditDefine.DetectionDirection.TwoWay)

    /**
     * True when a one-way fence counts the reverse crossing, drawn as an anticlockwise arrow; it
     * has no effect while the direction is TwoWay.
     */
    private val enableSwitchDirectionField = RestorableLiveData(false)

    private val detectModesField =
        RestorableLiveData(setOf(CamEditDefine.SmartDetectionMode.People, CamEditDefine.SmartDetectionMode.Vehicle))

    override val fieldList: List<RestorableLiveData<out Any>>
        get() = listOf(editLineField, detectDirectionField, enableSwitchDirectionField, detectModesField)

    val observeEditLine get() = editLineField::observe

    val observeDetectMode get() = detectModesField::observe

    /**
     * Flattens the points into x,y pairs, e.g. (0.1,0.2) and (0.5,0.6) give "0.1,0.2,0.5,0.6".
     */
    private val lineEditResult get() = editLine.points.joinToString(",") { "${it.x},${it.y}" }

    private val editLine: OverlayLine get() = editLineField.value!!

    val detectDirection get() = detectDirectionField.value

    private val enableSwitchDirection: Boolean get() = enableSwitchDirectionField.value!!

    private val detectModes get() = detectModesField.value!!

    private var editNodeLauncher: ActivityResultLauncher<Intent>? = null

    init {
        // Registered forever, so each change to either direction field redraws the arrow on the
        // edit and origin lines even when no screen is observing.
        detectDirectionField.observeForever {
            updateLineDirectionIndicator(it == CamEditDefine.DetectionDirection.TwoWay, enableSwitchDirection)
        }
        enableSwitchDirectionField.observeForever {
            updateLineDirectionIndicator(detectDirection == CamEditDefine.DetectionDirection.TwoWay, it!!)
        }
    }

    override fun createIntent(target: Class<out Activity>) = super.createIntent(target).apply {
        // The edit screen gets the current nodes and arrow state and hands both back under the
        // same keys, which createEditNodeLauncher reads.
        putParcelableArrayListExtra("node_position", editLine.points)
        putExtra(DIRECTION_INDICATOR_VISIBILITY, editLine.directionIndicatorVisibility)
    }

    override fun onGoto(intent: Intent) {
        // Does nothing until init has created the launcher.
        editNodeLauncher?.launch(intent)
    }

    /**
     * Setup value of view model before page start
     */
    fun init(context: FragmentActivity) {
        // Must run before the activity is started, because registerForActivityResult rejects
        // registration after that point; onGoto relies on this launcher.
        editNodeLauncher = createEditNodeLauncher(context)
    }

    fun updateDetectionMode(modes: Set<CamEditDefine.SmartDetectionMode>) = updateField(detectModesField, modes)

    /**
     * Reset detection edit lines to origin
     */
    fun reset() {
        // Focus is set on the new line, but the arrow is written to the previous editLine and to
        // originEditLine, since the field is assigned only after appendLineProperty runs.
        editLineField.value = originEditLine.clone().also(::appendLineProperty)
        restoreFields()
    }

    override fun parseResponse(taskVo: SVSIVAListVo.SVSIVADataVo.SVSIVATaskVo) {
        val detectLine = createDetectionLine(taskVo.fenceLine)
        // appendLineProperty runs here with the old direction values; setting the fields below
        // then lets the init observers set the arrow for the loaded direction.
        this.editLineField.value = detectLine.clone().also(::appendLineProperty)
        originEditLine = detectLine

        val previousDirectionIn = SVSDVADefine.DVAObjectDirection.DIRECTION_IN.isEnable(taskVo.fenceDirFlag)
        val previousDirectionOut = SVSDVADefine.DVAObjectDirection.DIRECTION_OUT.isEnable(taskVo.fenceDirFlag)
        // Example: IN and OUT both set gives TwoWay with no arrow; only OUT gives OneWay with
        // switch on (anticlockwise); only IN, or neither, gives OneWay with switch off
        // (clockwise).
        detectDirectionField.value = if (previousDirectionIn && previousDirectionOut) {
            CamEditDefine.DetectionDirection.TwoWay
        } else {
            CamEditDefine.DetectionDirection.OneWay
        }
        enableSwitchDirectionField.value = !previousDirectionIn && previousDirectionOut
        detectModesField.value = taskVo.detectionModes

        super.parseResponse(taskVo)
    }

    override fun getSaveParam(dsId: Int, camId: Int) = SVSIVAIntrusionSaveParam(
        dsId,
        camId,
        taskId,
        detectModes,
        lineEditResult,
        detectDirection,
        enableSwitchDirection
    )

    private fun createEditNodeLauncher(context: FragmentActivity): ActivityResultLauncher<Intent> =
        context.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A cancelled edit, or a result without extras, leaves the line as it was.
            if (it.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            val extras = it.data?.extras ?: return@registerForActivityResult

            // A missing node list yields an empty line.
            editLineField.value = createDetectionLine(
                extras.getParcelableArrayList<PointF>("node_position") ?: emptyList()
            )
            val visibility =
                extras.get(DIRECTION_INDICATOR_VISIBILITY) as OverlayLine.DirectionIndicatorVisibility
            // Reverses updateLineDirectionIndicator: None means TwoWay, AntiClockwise means
            // one-way with switch on, and Clockwise means one-way with switch off.
            val switchMode = visibility == OverlayLine.DirectionIndicatorVisibility.None
            val enableSwitchMode = visibility == OverlayLine.DirectionIndicatorVisibility.AntiClockwise

            detectDirectionField.value = if (switchMode) {
                CamEditDefine.DetectionDirection.TwoWay
            } else {
                CamEditDefine.DetectionDirection.OneWay
            }
            enableSwitchDirectionField.value = enableSwitchMode
            // createDetectionLine applied the arrow while editLine still referred to the old line,
            // so this call sets it on the new one.
            updateLineDirectionIndicator(switchMode, enableSwitchMode)
        }

    private fun createDetectionLine(points: List<PointF>) = OverlayLine(points).also(::appendLineProperty)

    private fun appendLineProperty(line: OverlayLine) {
        line.isFocus = true
        // Writes to whatever editLine is at call time, which can be the line being replaced rather
        // than the one passed in.
        updateLineDirectionIndicator(detectDirection == CamEditDefine.DetectionDirection.TwoWay, enableSwitchDirection)
    }

    private fun updateLineDirectionIndicator(isTwoWay: Boolean, isSwitchDirection: Boolean) {
        // TwoWay takes precedence over the switch flag, so a leftover switch value changes nothing
        // while TwoWay.
        val visibility = when {
            isTwoWay -> OverlayLine.DirectionIndicatorVisibility.None
            isSwitchDirection -> OverlayLine.DirectionIndicatorVisibility.AntiClockwise
            else -> OverlayLine.DirectionIndicatorVisibility.Clockwise
        }
        editLine.directionIndicatorVisibility = visibility
        originEditLine.directionIndicatorVisibility = visibility
    }
}
