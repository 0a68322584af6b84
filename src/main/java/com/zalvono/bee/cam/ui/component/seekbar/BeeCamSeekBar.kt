/*
 * A video seek bar built on the Material3 Slider. Durations in the state are kept in milliseconds,
 * but the slider works in seconds. Drags are written back to the state as whole-second
 * milliseconds and reported through start, ongoing and end callbacks. The thumb and track are
 * drawn by hand: Track turns the slider value into a fraction of the range end, and drawTrack lays
 * out rounded inactive and active segments. Each segment is drawn by drawTrackPath through one
 * file-level Path that must be filled, drawn and rewound in that order on every call.
 */
package com.zalvono.bee.cam.ui.component.seekbar

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.lerp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.min

/**
 * Sets the smallest canvas size for the thumb and the largest diameter of the dot drawn inside it.
 */
private val MinTrackHeight = 16.dp

/**
 * One Path is shared by every drawTrackPath call; the call rewinds it after drawing so the next
 * segment starts from an empty path.
 */
private val trackPath = Path()

/**
 * BeeCamSeekBar provides a seek action.
 *
 * @param modifier the [Modifier] to be applied to this BeeCamSeekBar
 * @param state the [BeeCamSeekBarState] holding the seek state of this BeeCamSeekBar
 * @param onSeekingTimeManuallyStart triggered event of manual seeking starts
 * @param onSeekingTimeManually triggered event of manual seeking ongoing
 * @param onSeekingTimeManuallyEnd triggered event of manual seeking ends
 */
@Composable
fun BeeCamSeekBar(
    modifier: Modifier = Modifier,
    state: BeeCamSeekBarState = rememberBeeCamSeekBarState(),
    onSeekingTimeManuallyStart: () -> Unit,
    onSeekingTimeManually: (Long) -> Unit,
    onSeekingTimeManuallyEnd: () -> Unit
) {
    // Lets the remembered onValueChange lambda and the thumb slot read the latest state passed to
    // this composable.
    val rememberedState by rememberUpdatedState(state)
    // True from the first value change of a gesture until onValueChangeFinished, so the start
    // callback fires once per drag.
    val isSeeking = remember { mutableStateOf(false) }
    
    // The slider value is in seconds: seekTimeDuration 65_500 ms gives 65.5, and videoDuration
    // 120_000 ms gives the range 0..120.
    Slider(
        modifier = modifier,
        value = rememberedState.seekTimeDuration.div(1000f),
        valueRange = 0f..(rememberedState.videoDuration.div(1000f)),
        enabled = rememberedState.isEnable,
        onValueChange = remember(rememberedState, onSeekingTimeManuallyStart, onSeekingTimeManually) {
            {
                // Seek position is truncated to whole seconds
                val seekTime = (it.toInt() * 1000f).toLong()
                // For example, a slider value of 65.8 becomes 65 and then 65_000 ms, which is
                // stored in the state before any callback runs.
                rememberedState.setSeekTimeDuration(seekTime)
                // On the first change of a gesture, the start callback runs before the first
                // ongoing callback.
                if (!isSeeking.value) {
                    onSeekingTimeManuallyStart()
                    isSeeking.value = true
                }
                // Receives the same truncated millisecond value that was just stored in the state.
                onSeekingTimeManually.invoke(seekTime)
            }
        },
        onValueChangeFinished = {
            onSeekingTimeManuallyEnd()
            isSeeking.value = false
        },
        thumb = { Thumb(enabled = rememberedState.isEnable) },
        track = { Track(Modifier, it) }
    )
}

/**
 * Draws the slider thumb as a filled dot, half transparent when disabled. The canvas is
 * max(MinTrackHeight, thumbSize), which is 16dp with the defaults, while the dot's diameter is
 * min(MinTrackHeight, thumbSize), which is 10dp. Press and drag interactions from its own
 * interaction source are tracked in a list while they are active.
 */
@Composable
private fun Thumb(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    color: Color = Color.White,
    disabledColor: Color = Color.White.copy(alpha = 0.5f),
    thumbSize: Dp = 10.dp
) {
    // Adjust thumb size to track height if it's too small
    val thumbModifier = modifier.size(max(MinTrackHeight, thumbSize))
    
    val interactionSource = remember { MutableInteractionSource() }
    // Holds the press and drag interactions that have started but not yet ended.
    val interactions = remember { mutableStateListOf<Interaction>() }
    
    // A Release or Cancel removes the matching Press (or drag Start) it refers to, so the list
    // keeps only active interactions.
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect { interaction ->
            when (interaction) {
                is PressInteraction.Press -> interactions.add(interaction)
                is PressInteraction.Release -> interactions.remove(interaction.press)
                is PressInteraction.Cancel -> interactions.remove(interaction.press)
                is DragInteraction.Start -> interactions.add(interaction)
                is DragInteraction.Stop -> interactions.remove(interaction.start)
                is DragInteraction.Cancel -> interactions.remove(interaction.start)
            }
        }
    }
    
    // The draw lambda is remembered on its inputs. With the defaults, the radius is min(16dp,
    // 10dp) / 2 = 5dp.
    val onDraw: DrawScope.() -> Unit = remember(enabled, color, disabledColor, min(MinTrackHeight, thumbSize)) {
        {
            // Fills the inscribed circle of the canvas with a transparent colour before the
            // visible dot is drawn.
            drawCircle(Color.Transparent, size.minDimension / 2)
            drawCircle(
                color = if (enabled) color else disabledColor,
                radius = min(MinTrackHeight, thumbSize).div(2).toPx(),
                center = center
            )
        }
    }
    
    // hoverable sends hover interactions into interactionSource, but the when above has no hover
    // branch, so they are not stored.
    Canvas(
        modifier = thumbModifier
            .hoverable(interactionSource = interactionSource),
        onDraw = onDraw
    )
}

/**
 * Draws a single-thumb track whose active part runs from the start to the current value. It is
 * mirrored under right-to-left layout.
 */
@Composable
internal fun Track(
    modifier: Modifier = Modifier,
    state: SliderState,
    height: Dp = 2.dp,
    thumbWidth: Dp = 10.dp,
    activeTrackColor: Color = Color.White,
    inactiveTrackColor: Color = Color.White.copy(alpha = 0.5f)
) {
    // For example, a value of 30 in 0..120 gives 0.25. When the range end is 0 (an empty video),
    // the fraction is 0 rather than a division by zero. The range start is treated as 0.
    val rangeFraction =
        if (state.valueRange.endInclusive > 0f) state.value / state.valueRange.endInclusive else 0f
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .rotate(if (LocalLayoutDirection.current == LayoutDirection.Rtl) 180f else 0f),
        onDraw = remember(rangeFraction, inactiveTrackColor, activeTrackColor, height, thumbWidth) {
            {
                // Passes a plain single-thumb setup: no ticks, no thumb gap, and a corner radius
                // of half the height so the ends are fully rounded.
                drawTrack(
                    tickFractions = floatArrayOf(),
                    activeRangeStart = 0f,
                    activeRangeEnd = rangeFraction,
                    inactiveTrackColor = inactiveTrackColor,
                    activeTrackColor = activeTrackColor,
                    inactiveTickColor = Color.Transparent,
                    activeTickColor = Color.Transparent,
                    height = height,
                    startThumbWidth = thumbWidth,
                    endThumbWidth = thumbWidth,
                    thumbTrackGapSize = 0.dp,
                    trackInsideCornerSize = height / 2,
                    drawStopIndicator = {},
                    drawTick = { _, _ -> },
                    isRangeSlider = false
                )
            }
        }
    )
}

/**
 * Draw the track for a Slider.
 *
 * @param tickFractions the fractions at which to draw the tick marks.
 */
private fun DrawScope.drawTrack(
    tickFractions: FloatArray,
    activeRangeStart: Float,
    activeRangeEnd: Float,
    inactiveTrackColor: Color,
    activeTrackColor: Color,
    inactiveTickColor: Color,
    activeTickColor: Color,
    height: Dp,
    startThumbWidth: Dp,
    endThumbWidth: Dp,
    thumbTrackGapSize: Dp,
    trackInsideCornerSize: Dp,
    drawStopIndicator: (DrawScope.(Offset) -> Unit)?,
    drawTick: DrawScope.(Offset, Color) -> Unit,
    isRangeSlider: Boolean
) {
    // Start and end are always left and right; layout direction is handled by the caller's
    // rotation.
    val sliderLeft = Offset(0f, center.y)
    val sliderRight = Offset(size.width, center.y)
    val sliderStart = sliderLeft
    val sliderEnd = sliderRight
    // This value serves as both the tick radius and the outer corner radius; height 2dp gives 1dp.
    val tickSize = height.toPx() / 2
    val trackCornerSize: Float = trackInsideCornerSize.toPx()
    // Converts fractions to pixels: with a width of 300px and activeRangeEnd 0.25, the active
    // range ends at x = 75.
    val sliderValueEnd =
        sliderStart.x +
                (sliderEnd.x - sliderStart.x) * activeRangeEnd
    val sliderValueStart =
        sliderStart.x +
                (sliderEnd.x - sliderStart.x) * activeRangeStart
    val tickGapEnd: Float
    val tickGapStart: Float
    // A gap around the thumb is left only when thumbTrackGapSize is positive. Track passes 0dp, so
    // both gaps are 0.
    if (thumbTrackGapSize > 0.dp) {
        tickGapStart = startThumbWidth.toPx() / 2 + thumbTrackGapSize.toPx()
        tickGapEnd = endThumbWidth.toPx() / 2 + thumbTrackGapSize.toPx()
    } else {
        tickGapStart = 0f
        tickGapEnd = 0f
    }
    // Inactive track before the thumb
    if (isRangeSlider) {
        // Applies only to range sliders, and only when there is more room before the start value
        // than the gap plus one corner.
        if (sliderValueStart > sliderStart.x + tickGapStart + tickSize) {
            drawTrackPath(
                offset = Offset.Zero,
                size = Size(
                    sliderValueStart - tickGapStart - sliderStart.x,
                    height.toPx()
                ),
                color = inactiveTrackColor,
                startCornerRadius = tickSize,
                endCornerRadius = trackCornerSize
            )
            if (drawStopIndicator != null) {
                val stopIndicatorOffset = Offset(sliderStart.x + tickSize, center.y)
                drawStopIndicator.invoke(this, stopIndicatorOffset)
            }
        }
    }
    // Inactive track after the thumb
    if (sliderValueEnd < sliderEnd.x - tickGapEnd - tickSize) {
        drawTrackPath(
            offset = Offset(sliderValueEnd + tickGapEnd, 0f),
            size = Size(sliderEnd.x - (sliderValueEnd + tickGapEnd), height.toPx()),
            color = inactiveTrackColor,
            startCornerRadius = trackCornerSize,
            endCornerRadius = tickSize
        )
        // The stop indicator sits one corner radius in from the right edge. Track passes a
        // non-null no-op lambda, so this call does nothing there.
        if (drawStopIndicator != null) {
            val stopIndicatorOffset = Offset(sliderEnd.x - tickSize, center.y)
            drawStopIndicator.invoke(this, stopIndicatorOffset)
        }
    }

    // Active part
    val activeOffset =
        if (isRangeSlider) {
            sliderValueStart + tickGapStart
        } else {
            0f
        }

    val activeEndAdjusted = sliderValueEnd - tickGapEnd
    val activeStartAdjusted = activeOffset
    // A single slider rounds its active start with the outer radius; a range slider uses the inner
    // radius.
    val cornerSize = if (isRangeSlider) trackCornerSize else tickSize
    val innerRectSize: Size
    val innerRectOffset: Offset

    innerRectSize =
        Size(
            activeEndAdjusted - activeStartAdjusted,
            height.toPx()
        )
    innerRectOffset =
        Offset(
            activeStartAdjusted,
            0f
        )
    // Nothing is drawn when the active width is not larger than its corner radius. At value 0 the
    // width is 0.
    if (innerRectSize.width > cornerSize) {
        drawTrackPath(
            offset = innerRectOffset,
            size = innerRectSize,
            color = activeTrackColor,
            startCornerRadius = cornerSize,
            endCornerRadius = trackCornerSize
        )
    }

    // Draw the tick marks if necessary
    val tickOffset = Offset(sliderStart.x + tickSize, sliderStart.y)
    // Ticks are placed between points inset by one tick radius from each end, so fraction 0 and
    // fraction 1 stay inside the rounded ends.
    val nextTickOffset = Offset(sliderEnd.x - tickSize, sliderEnd.y)

    // Ticks inside the gap around a thumb are skipped. With no gap this range is a single point.
    val endThumbRange = (sliderValueEnd - tickGapEnd)..
                (sliderValueEnd + tickGapEnd)

    val startThumbRange = (sliderValueStart - tickGapStart)..(sliderValueStart + tickGapStart)

    // Track passes an empty array, so this loop never runs for the seek bar.
    tickFractions.forEachIndexed { index, tickFraction ->
        if (drawStopIndicator != null) {
            // When a stop indicator is drawn, the last tick (and the first one on a range slider)
            // is left out because the indicator takes its place.
            if (
                isRangeSlider && index == 0 ||
                index == tickFractions.size - 1
            ) {
                return@forEachIndexed
            }
        }
        // Ticks outside the active fraction range get the inactive colour.
        val outsideFraction =
            tickFraction > activeRangeEnd || tickFraction < activeRangeStart
        val center =
            Offset(
                lerp(tickOffset, nextTickOffset, tickFraction).x,
                center.y
            )
        // A single slider checks only the end thumb; a range slider checks both thumbs.
        if (!isRangeSlider && endThumbRange.contains(center.x)) {
            return@forEachIndexed
        } else if (isRangeSlider && startThumbRange.contains(center.x)) {
            return@forEachIndexed
        } else if (isRangeSlider && endThumbRange.contains(center.x)) {
            return@forEachIndexed
        }

        drawTick(
            center,
            if (outsideFraction) {
                inactiveTickColor
            } else {
                activeTickColor
            }
        )
    }
}

/**
 * Draws one rounded horizontal bar, with the start radius on the left corners and the end radius
 * on the right corners.
 */
private fun DrawScope.drawTrackPath(
    offset: Offset,
    size: Size,
    color: Color,
    startCornerRadius: Float,
    endCornerRadius: Float
) {
    // Only offset.x is used; every segment is drawn from the top of the canvas at y = 0.
    val cornerSize = RoundRect(
        rect = Rect(Offset(offset.x, 0f), size),
        topLeft = CornerRadius(startCornerRadius),
        topRight = CornerRadius(endCornerRadius),
        bottomRight = CornerRadius(endCornerRadius),
        bottomLeft = CornerRadius(startCornerRadius),
    )
    trackPath.addRoundRect(cornerSize)
    drawPath(
        path = trackPath,
        color = color
    )
    // Rewinding clears the shared path. Without it, every later segment would redraw all earlier
    // shapes in its own colour.
    trackPath.rewind()
}
