/*
 * Renders one event as a Material card with a 16:9 thumbnail and a duration badge, a row with the
 * time, an optional favorite star and a type icon, and an optional date line. Taps go through
 * debouncedClick against a remembered last-click time and then report the event id and type to
 * onClick. A long press opens the event popup, whose share, download, favorite and delete actions
 * call back with the same id and type. When isScrollTarget becomes true, a coroutine raises a
 * local highlight flag for 300 ms, and the highlight modifier animates the card's scale from that
 * flag.
 */
package com.zalvono.bee.cam.ui.component.event

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.click.debouncedClick
import com.zalvono.bee.cam.ui.component.popupmenu.DropdownMenuPositionProvider
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.sylibx.beestation.theme.BeeTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Stateless toward its caller: every user action is passed back as (eventId, eventType) through
 * the callbacks. The only state it keeps is the click timestamps, the popup state and the
 * highlight flag.
 */
@Composable
fun EventCard(
    modifier: Modifier = Modifier,
    reloadImageTrigger: Long,
    eventId: Long,
    eventType: Event.Type,
    thumbnailUrl: String,
    isRecIconVisible: Boolean,
    shouldShowDate: Boolean,
    eventDurationString: String,
    eventDateString: String,
    eventTimeString: String,
    isFavored: Boolean,
    isScrollTarget: Boolean,
    canDelete: Boolean,
    onClick: (eventId: Long, type: Event.Type) -> Unit,
    onFavoriteClick: (eventId: Long, type: Event.Type) -> Unit,
    onUnFavoriteClick: (eventId: Long, type: Event.Type) -> Unit,
    onShareClick: (eventId: Long, type: Event.Type) -> Unit,
    onDownloadClick: (eventId: Long, type: Event.Type) -> Unit,
    onDeleteClick: (eventId: Long, type: Event.Type) -> Unit
) {
    // Timestamp used only to debounce the unfavorite action, kept apart from the card-tap
    // timestamp so a recent card tap does not hold back an unfavorite, and the reverse.
    val clickFavoriteTime = remember { mutableLongStateOf(0L) }
    val density = LocalDensity.current
    // Keyed on density so the 4dp offset is converted to pixels again if the density changes.
    val morePopupPositionProvider = remember(density) {
        // popup is shifted 4dp down from the anchor
        DropdownMenuPositionProvider(
            IntOffset(0, with(density) { 4.dp.roundToPx() })
        )
    }
    val lastCardClickTime = remember { mutableLongStateOf(0L) }

    // Local flag that drives the scale animation. Only the LaunchedEffect below writes it, so a
    // scroll-target request becomes a short pulse rather than a lasting state.
    val isScrollTargetHighlighted = remember { mutableStateOf(false) }

    // Wrapping the parameter in updated state lets the single LaunchedEffect(Unit) see new
    // isScrollTarget values without restarting on every change.
    val rememberedIsScrollTarget = rememberUpdatedState(isScrollTarget)

    // The popup receives the current favorite status and reports back which state the user acted
    // on. A true value means the event is already favored, so the action is an unfavorite.
    val morePopupState = rememberEventMorePopupState(
        isFavorite = isFavored,
        onShareClick = { onShareClick(eventId, eventType) },
        onDownloadClick = { onDownloadClick(eventId, eventType) },
        onFavoriteClick = { favored ->
            if (favored) {
                // Only the unfavorite path is debounced. debouncedClick returns a function, which
                // is invoked right away, so the check against clickFavoriteTime happens at the
                // moment of the popup click.
                debouncedClick(lastClickTime = clickFavoriteTime) { onUnFavoriteClick(eventId, eventType) }.invoke()
            } else {
                onFavoriteClick(eventId, eventType)
            }
        },
        onDeleteClick = if (canDelete) {
            { onDeleteClick(eventId, eventType) }
        } else {
            // A null delete callback is how the popup learns that deletion is not allowed for this
            // event.
            null
        }
    )

    // The lambda is rebuilt on every recomposition, but lastCardClickTime is remembered. Rapid taps
    // are still measured against the same last click time.
    val click = debouncedClick(lastClickTime = lastCardClickTime) { onClick(eventId, eventType) }

    // Modifier order matters here. The highlight's graphicsLayer comes before clip and
    // combinedClickable, so the scale-up also enlarges the clipped shape and its ripple.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .highlight(isHighlighted = isScrollTargetHighlighted.value)
            .clip(MaterialTheme.shapes.medium)
            .combinedClickable(
                onLongClick = { morePopupState.show() },
                onClick = click
            ),
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),

        border = BorderStroke(
            width = 1.dp,
            color = MaterialTheme.colorScheme.outline
        ),
    ) {
        // The thumbnail fills this box, and the duration badge is drawn over its bottom-right
        // corner with 6dp of inset.
        Box(modifier = Modifier.fillMaxWidth()) {
            ThumbnailImage(
                reloadImageTrigger = reloadImageTrigger,
                thumbnailUrl = thumbnailUrl
            )
            DurationText(
                modifier = Modifier
                    .padding(6.dp)
                    .align(Alignment.BottomEnd),
                isRecIconVisible = isRecIconVisible,
                text = eventDurationString
            )
        }
        Spacer(Modifier.size(8.dp))
        // Horizontal padding is 8dp. After the 18dp time icon and the 2dp gap, the time text
        // starts 28dp in.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.onPrimary)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TimeIcon()

            // The weight of 1f lets the time text take all the spare width, which pushes the star
            // and type icons to the far end of the row.
            EventTime(
                modifier = Modifier
                    .padding(start = 2.dp)
                    .weight(1f),
                text = eventTimeString
            )

            if (isFavored) {
                FavoriteIcon()
            }

            TypeIcon(type = eventType)
        }
        if (shouldShowDate) {
            // The 28dp horizontal padding matches the row's 8 + 18 + 2 dp, so the date lines up
            // under the time text.
            EventDate(
                modifier = Modifier
                    .padding(horizontal = 28.dp),
                text = eventDateString
            )
        }
        Spacer(Modifier.size(8.dp))

        // The popup is composed inside the card only while visible. Its position comes from
        // morePopupPositionProvider rather than from this layout.
        if (morePopupState.isVisible) {
            EventMorePopup(
                popupPositionProvider = morePopupPositionProvider,
                morePopupState = morePopupState
            )
        }
    }

    // Keyed on Unit, this runs once while the card stays in composition, and snapshotFlow watches
    // the updated state instead.
    LaunchedEffect(Unit) {
        // distinctUntilChanged lets only real changes through. Only a change to true starts a
        // pulse, so a card that stays a scroll target is highlighted just once.
        snapshotFlow { rememberedIsScrollTarget.value }
            .distinctUntilChanged()
            .collect { isScrollTarget ->
                if (isScrollTarget) {
                    isScrollTargetHighlighted.value = true
                    // The flag stays true for 300 ms, the same length as the scale tween. For
                    // example, the scale grows from 1.0 toward 1.1 over about 300 ms, then
                    // animates back from wherever it is once the flag drops.
                    delay(300)
                    isScrollTargetHighlighted.value = false
                }
            }
    }
}

/**
 * Fills the card width at a 16:9 ratio. For example, a 320dp-wide card gets a 180dp-tall image,
 * and the loading and failure states fill that same box.
 */
@Composable
private fun ThumbnailImage(
    reloadImageTrigger: Long,
    thumbnailUrl: String
) {
    // Built once per composition of this function. Glide's DiskCacheStrategy.ALL caches both the
    // source data and the decoded result on disk.
    val requestOptions = remember {
        RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
    }
    // Keyed on reloadImageTrigger, so each new trigger value builds a new ImageOptions, differing
    // only in contentDescription, which is handed to GlideImage.
    val imageOptions = remember(reloadImageTrigger) {
        mutableStateOf(
            ImageOptions(
                contentDescription = reloadImageTrigger.toString(),
            )
        )
    }

    GlideImage(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f),
        imageModel = { thumbnailUrl },
        requestOptions = { requestOptions },
        imageOptions = imageOptions.value,
        clearTarget = true,
        loading = {
            LoadingImage()
        },
        success = { _, painter ->
            SuccessImage(painter = painter)
        },
        failure = {
            FailureImage()
        }
    )
}

@Composable
private fun LoadingImage() {
    // A flat placeholder in the secondary container color, shown while the image loads.
    Image(
        modifier = Modifier.fillMaxSize(),
        painter = ColorPainter(
            color = MaterialTheme.colorScheme.secondaryContainer
        ),
        contentDescription = null
    )
}

@Composable
private fun SuccessImage(painter: Painter) {
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier
            .fillMaxSize()
            .background(color = BeeCamTheme.beeCameraColors.generalPlayerBackground),
        contentScale = ContentScale.Fit // display the whole image with letterbox if needed
    )
}

@Composable
private fun FailureImage() {
    // Same background as the loading state, with a 24dp photo icon centered on it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.secondaryContainer),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.bc_ic_photo),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
        )
    }
}

@Composable
private fun TimeIcon(modifier: Modifier = Modifier) {
    Image(
        modifier = modifier.size(18.dp),
        painter = painterResource(R.drawable.bc_ic_instant_time_18),
        contentDescription = null,
    )
}

@Composable
private fun FavoriteIcon(modifier: Modifier = Modifier) {
    Image(
        modifier = modifier.size(18.dp),
        painter = painterResource(R.drawable.bc_ic_indicator_star),
        colorFilter = ColorFilter.tint(
            color = BeeTheme.appColors.accentFontColor
        ),
        contentDescription = null
    )
}

@Composable
private fun TypeIcon(modifier: Modifier = Modifier, type: Event.Type) {
    // Maps each handled type to its indicator drawable. Any other Event.Type value falls to the
    // else branch and shows the tampering icon. Every result is tinted with the LC7 color.
    val drawable = when (type) {
        Event.Type.AUDIO -> R.drawable.bc_ic_indicator_noise
        Event.Type.MOTION -> R.drawable.bc_ic_indicator_motion
        Event.Type.INTRUSION -> R.drawable.bc_ic_indicator_intrusion
        Event.Type.VEHICLE -> R.drawable.bc_ic_indicator_car
        Event.Type.PEOPLE -> R.drawable.bc_ic_indicator_user
        Event.Type.PETS -> R.drawable.bc_ic_indicator_pet
        else -> R.drawable.bc_ic_indicator_tampering
    }
    Image(
        modifier = modifier.size(18.dp),
        painter = painterResource(drawable),
        colorFilter = ColorFilter.tint(
            color = colorResource(R.color.LC7)
        ),
        contentDescription = null
    )
}

@Composable
private fun DurationText(modifier: Modifier, isRecIconVisible: Boolean, text: String) {
    // A pill-shaped badge: the 24dp corner radius is larger than the badge's height, so the ends
    // are fully round.
    Row(
        modifier = modifier
            .background(
                color = BeeCamTheme.beeCameraColors.playerItemBackground,
                shape = RoundedCornerShape(24.dp)
            )
            .padding(horizontal = 8.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The optional recording dot sits to the left of the duration text, with a 4dp gap.
        if (isRecIconVisible) {
            RecIcon(
                modifier = Modifier.padding(end = 4.dp)
            )
        }
        Text(
            text = text,
            color = MaterialTheme.colorScheme.inverseOnSurface,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
private fun RecIcon(modifier: Modifier = Modifier) {
    // drawCircle with no radius uses half the smaller side of the canvas and centers the circle,
    // so this is a 3dp-radius dot filling the 6dp box.
    Canvas(modifier = modifier.size(6.dp)) {
        drawCircle(color = Color(0xFFFF3B30))
    }
}

@Composable
private fun EventTime(modifier: Modifier = Modifier, text: String) {
    Text(
        modifier = modifier,
        text = text,
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * Public, unlike the other text pieces, so it can be used outside this card. Here it is used only
 * when shouldShowDate is true.
 */
@Composable
fun EventDate(modifier: Modifier = Modifier, text: String) {
    Text(
        modifier = modifier,
        text = text,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelSmall
    )
}

// Animates a slight scale-up while the card is highlighted
private fun Modifier.highlight(isHighlighted: Boolean) = composed {
    // Targets 1.1 while highlighted and 1.0 otherwise. Because animateFloatAsState retargets from
    // its current value, a highlight that ends mid-animation reverses smoothly.
    val scale by animateFloatAsState(
        targetValue = if (isHighlighted) 1.1f else 1.0f,
        animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
        label = "highlight_scale"
    )

    // Scaling happens in a graphics layer, so it changes only drawing and not layout. The enlarged
    // card may overlap its neighbors, but it does not move them.
    this.then(
        Modifier.graphicsLayer {
            scaleX = scale
            scaleY = scale
        }
    )
}

@Preview
@Composable
private fun EventCardPreview() {
    // Fixed sample values with no-op callbacks, inside the app theme so the BeeCamTheme colors are
    // available.
    BeeCamTheme {
        EventCard(
            eventId = 123456L,
            eventType = Event.Type.PEOPLE,
            thumbnailUrl = "",
            isRecIconVisible = true,
            eventTimeString = "10:23",
            eventDateString = "Aug 22, 2024",
            eventDurationString = "00:00:23",
            isFavored = true,
            onClick = { _, _ -> },
            onFavoriteClick = { _, _ -> },
            onUnFavoriteClick = { _, _ -> },
            onShareClick = { _, _ -> },
            onDownloadClick = { _, _ -> },
            onDeleteClick = { _, _ -> },
            shouldShowDate = true,
            canDelete = true,
            isScrollTarget = false,
            reloadImageTrigger = 0L
        )
    }
}
