/*
 * Renders a full-screen page from an FtiPageUiState: a top bar with a close icon, a centred block
 * of image, title and description that can scroll, and a full-width action button below it. The
 * screen turns the resource ids held in the state into painters and strings. It hands onBackClick
 * and onPositiveButtonClick straight to the close icon and the button, so the caller decides what
 * each click does. FtiPageScreen wraps everything in a Scaffold, and the Scaffold's padding is
 * passed down to Content.
 */
package com.zalvono.bee.cam.ui.fti

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.scroll.drawBottomBorder
import com.zalvono.bee.cam.ui.extension.toHtmlAnnotatedString
import com.zalvono.bee.cam.ui.theme.BeeCamTheme

@Composable
private fun FtiPageScreenPreview() {
    BeeCamTheme {
    }
}

@Composable
fun FtiPageScreen(
    modifier: Modifier = Modifier,
    uiState: FtiPageUiState,
    onBackClick: () -> Unit = {},
    onPositiveButtonClick: () -> Unit = {},
) {
    // Because contentWindowInsets is set to the system bars, the padding values cover those insets
    // as well as the top bar's height. Content must apply them, or the page would draw under the
    // bars.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopBar(
                title = stringResource(R.string.add_camera_page_title),
                onBackClick = onBackClick,
            )
        },
        contentWindowInsets = WindowInsets.systemBars,
    ) { paddingValues ->
        Content(
            modifier = Modifier.padding(paddingValues),
            state = uiState,
            onPositiveButtonClick = onPositiveButtonClick,
        )
    }
}

@Composable
private fun TopBar(
    title: String,
    onBackClick: () -> Unit,
) {
    TopAppBar(
        title = {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge,
            )
        },
        navigationIcon = {
            IconButton(
                onClick = onBackClick,
            ) {
                // The close icon has a null content description, so it carries no label of its
                // own.
                Icon(painterResource(R.drawable.ic_close), null)
            }
        }
    )
}

@Composable
private fun Content(
    modifier: Modifier = Modifier,
    state: FtiPageUiState,
    onPositiveButtonClick: () -> Unit = {},
) {
    // Scroll position is reset whenever the page image changes
    val scrollState = rememberSaveable(state.imageResourceId, saver = ScrollState.Saver) {
        // The position starts at the top. Because ScrollState.Saver is used, the position for the
        // same image survives configuration changes.
        ScrollState(0)
    }
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) gives this column all the height left after the button and the 24dp spacer.
        // The button therefore stays at the bottom, and only this block scrolls when its content
        // is too tall. Padding comes before drawBottomBorder and verticalScroll, so both the
        // border and the scroll viewport sit inside the 40dp inset. The border is given the same
        // scrollState that drives the scrolling.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(40.dp)
                .drawBottomBorder(scrollState, MaterialTheme.colorScheme.outline)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(state.imageResourceId),
                contentDescription = null,
            )
            Spacer(Modifier.size(12.dp))
            TitleText(stringResource(state.titleResourceId))
            Spacer(Modifier.size(8.dp))
            DescriptionText(stringResource(state.descriptionResourceId))
        }
        // Width and horizontal padding are set here. Colours are left to ActionButton's defaults.
        ActionButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            text = stringResource(state.positiveButtonTextResourceId),
            onClick = onPositiveButtonClick,
        )
        // Keeps a 24dp gap between the button and the bottom inset.
        Spacer(modifier = Modifier.size(24.dp))
    }
}

@Composable
private fun TitleText(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.titleLarge,
        textAlign = TextAlign.Center
    )
}

@Composable
private fun DescriptionText(text: String) {
    // The text goes through toHtmlAnnotatedString before display, so any markup in the description
    // resource is handled by that extension and not shown as plain text.
    Text(
        text = text.toHtmlAnnotatedString(),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelLarge,
        textAlign = TextAlign.Center,
    )
}

/**
 * By default the label uses onPrimary on an onPrimaryContainer container. Content overrides
 * neither colour.
 */
@Composable
private fun ActionButton(
    modifier: Modifier = Modifier,
    text: String,
    textColor: Color = MaterialTheme.colorScheme.onPrimary,
    containerColor: Color = MaterialTheme.colorScheme.onPrimaryContainer,
    onClick: () -> Unit,
) {
    // clip comes before background, so the container colour fills only the rounded shape. The
    // 100dp corner radius is clamped to half the button's height. With 16dp padding on each side
    // of one line of text, that gives fully round ends.
    TextButton(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(100.dp))
            .background(containerColor),
        contentPadding = PaddingValues(16.dp),
    ) {
        Text(
            text = text,
            color = textColor,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
