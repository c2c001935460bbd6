/*
 * Draws a fullscreen picker frame in Compose with three parts: a title bar with a close icon, a
 * body slot that takes the remaining height, and an optional bottom strip with a submit text
 * button. PickerScreenSkeleton first resolves its accessibility strings. It then either shows
 * PickerLayout inside a full-width Dialog or composes it inline, passing the same arguments either
 * way. PickerLayout stacks the three parts in a Column. Pressing submit calls onSubmit and then
 * onClose, in that order. Sizes, strokes and text styles come from PickerScreenSkeletonDefaults,
 * and title colors come from the PickerScreenSkeletonColors argument.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.theme.MobileMessengerTheme

/**
 * Shared fullscreen skeleton: title bar (X closes), optional [body] filling remaining space, optional bottom Send bar.
 * Visual values come from [PickerScreenSkeletonDefaults].
 */
@Composable
internal fun PickerScreenSkeleton(
    title: String,
    colors: PickerScreenSkeletonColors,
    submitEnabled: Boolean,
    onClose: () -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
    useWindowDialog: Boolean = false,
    bottomBarBackgroundColor: Color = Color.White,
    /** Set `false` to hide the bottom action strip. */
    showBottomBar: Boolean = true,
    closeButtonContentDescription: String? = null,
    submitButtonLabel: String? = null,
    submitButtonContentDescription: String? = null,
    body: @Composable () -> Unit = {},
) {
    // Each null override falls back to a string resource. The resolved text is later appended to a
    // fixed test prefix in the close and submit content descriptions, so overriding it changes
    // only the part after the comma.
    val closeCd = closeButtonContentDescription ?: stringResource(R.string.article_screen_close)
    val submitLabel = submitButtonLabel ?: stringResource(R.string.gc_send)
    val submitCd = submitButtonContentDescription ?: stringResource(R.string.send_cd)

    // In the dialog branch, onDismissRequest reuses onClose, so a back press or an outside
    // dismissal takes the same path as the X button. usePlatformDefaultWidth = false lets the
    // layout's fillMaxSize span the whole window width instead of the platform's narrower dialog
    // width.
    if (useWindowDialog) {
        Dialog(
            onDismissRequest = onClose,
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        ) {
            // Only the dialog branch wraps the layout in MobileMessengerTheme here. The inline
            // branch uses whatever theme the caller already provides.
            MobileMessengerTheme {
                PickerLayout(
                    modifier = modifier,
                    colors = colors,
                    showBottomBar = showBottomBar,
                    bottomBarBackgroundColor = bottomBarBackgroundColor,
                    title = title,
                    onClose = onClose,
                    closeCd = closeCd,
                    body = body,
                    submitCd = submitCd,
                    submitEnabled = submitEnabled,
                    onSubmit = onSubmit,
                    submitLabel = submitLabel,
                )
            }
        }
    } else {
        // Inline branch: no separate window, so the layout is bounded by the parent and the
        // caller's modifier.
        PickerLayout(
            modifier = modifier,
            colors = colors,
            showBottomBar = showBottomBar,
            bottomBarBackgroundColor = bottomBarBackgroundColor,
            title = title,
            onClose = onClose,
            closeCd = closeCd,
            body = body,
            submitCd = submitCd,
            submitEnabled = submitEnabled,
            onSubmit = onSubmit,
            submitLabel = submitLabel,
        )
    }
}

/**
 * Default preview: inline mode, an empty body and an enabled submit button, using the preview
 * color scheme defined at the bottom of the file.
 */
@Preview(widthDp = 360, heightDp = 640, showBackground = true)
@Composable
private fun PickerScreenSkeletonPreview() {
    MobileMessengerTheme {
        PickerScreenSkeleton(
            title = "Select date",
            colors = previewSkeletonColors(),
            submitEnabled = true,
            onClose = {},
            onSubmit = {},
            useWindowDialog = false,
        ) {
        }
    }
}

/**
 * Same setup as the previous preview with a different title, named so the enabled-submit state is
 * listed separately.
 */
@Preview(name = "Skeleton – submit enabled", widthDp = 360, heightDp = 640, showBackground = true)
@Composable
private fun PickerScreenSkeletonPreview_SubmitEnabled() {
    MobileMessengerTheme {
        PickerScreenSkeleton(
            title = "Select time",
            colors = previewSkeletonColors(),
            submitEnabled = true,
            onClose = {},
            onSubmit = {},
            useWindowDialog = false,
        ) {
        }
    }
}

/**
 * Skeleton layout: toolbar, body and optional bottom bar.
 */
@Composable
private fun PickerLayout(
    modifier: Modifier,
    colors: PickerScreenSkeletonColors,
    showBottomBar: Boolean,
    bottomBarBackgroundColor: Color,
    title: String,
    onClose: () -> Unit,
    closeCd: String,
    body: @Composable () -> Unit,
    submitCd: String,
    submitEnabled: Boolean,
    onSubmit: () -> Unit,
    submitLabel: String,
) {
    // statusBarsPadding comes after background, so the surface color extends under the status bar
    // while the toolbar starts below it. testTagsAsResourceId exposes testTag values, such as the
    // submit button's tag, as resource IDs to UI test tooling.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .statusBarsPadding()
            .semantics { testTagsAsResourceId = true },
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = PickerScreenSkeletonDefaults.toolbarHeight)
                .background(colors.titleBackground)
                .padding(horizontal = 4.dp),
        ) {
            // With the Box's 4dp horizontal padding added, the title text starts 16dp from the
            // left edge and must end 64dp from the right edge.
            Text(
                text = title,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxWidth()
                    // End padding keeps the title clear of the close button.
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp + 48.dp, bottom = 8.dp),
                color = colors.titleText,
                style = TextStyle(
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.Default,
                    letterSpacing = 0.15.sp,
                    lineHeight = 24.sp,
                ),
            )
            // The icon's description is "picker_screen_close_button, " followed by closeCd. For
            // example, an override of "Dismiss" yields "picker_screen_close_button, Dismiss".
            IconButton(
                onClick = onClose,
                modifier = Modifier.align(Alignment.CenterEnd),
            ) {
                Icon(
                    painter = painterResource(R.drawable.baseline_close_black_18),
                    contentDescription = "picker_screen_close_button, $closeCd",
                    modifier = Modifier.size(PickerScreenSkeletonDefaults.closeIconSize),
                    tint = colors.titleText,
                )
            }
        }
        // weight(1f) gives the body all the height left after the toolbar and the bottom bar. The
        // navigation bar inset is applied here only when the bottom bar is hidden. Otherwise the
        // bottom bar applies it, so the inset is counted exactly once.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxSize()
                .then(
                    if (!showBottomBar) {
                        Modifier.navigationBarsPadding()
                    } else {
                        Modifier
                    },
                ),
        ) {
            body()
        }
        if (showBottomBar) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(bottomBarBackgroundColor)
                    .drawBehind {
                        // The line is centered at strokePx / 2 so the whole stroke lies inside the
                        // top edge. For example, a 1dp stroke at density 3 is 3px, drawn centered
                        // at y = 1.5px and covering 0 to 3px. Because drawBehind precedes the
                        // padding modifiers, size.width is the full bar width.
                        val strokePx = PickerScreenSkeletonDefaults.bottomBarStrokeWidth.toPx()
                        drawLine(
                            color = PickerScreenSkeletonDefaults.bottomBarStrokeColor,
                            start = Offset(0f, strokePx / 2f),
                            end = Offset(size.width, strokePx / 2f),
                            strokeWidth = strokePx,
                        )
                    }
                    .navigationBarsPadding()
                    .padding(PickerScreenSkeletonDefaults.bottomBarContentPadding),
            ) {
                // A click calls onSubmit and then onClose, so every submit also closes the picker
                // without the caller closing it. When enabled is false, neither callback runs.
                TextButton(
                    onClick = {
                        onSubmit()
                        onClose()
                    },
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .defaultMinSize(minWidth = 1.dp)
                        .wrapContentWidth()
                        .testTag("picker_screen_submit_button")
                        .semantics {
                            // Role and description are set explicitly, with the same
                            // "picker_screen_submit_button, " prefix as the testTag. disabled() is
                            // added only when submitEnabled is false, matching the enabled
                            // argument below.
                            role = Role.Button
                            contentDescription = "picker_screen_submit_button, $submitCd"
                            if (!submitEnabled) disabled()
                        },
                    enabled = submitEnabled,
                    shape = RoundedCornerShape(PickerScreenSkeletonDefaults.submitButtonCornerRadius),
                    colors = ButtonDefaults.textButtonColors(
                        containerColor = Color.Transparent,
                        contentColor = PickerScreenSkeletonDefaults.submitButtonEnabledTextColor,
                        disabledContainerColor = Color.Transparent,
                        disabledContentColor = PickerScreenSkeletonDefaults.submitButtonDisabledTextColor,
                    ),
                    contentPadding = PickerScreenSkeletonDefaults.submitButtonContentPadding,
                ) {
                    // The label is either submitButtonLabel or the fallback resolved in
                    // PickerScreenSkeleton. Its color follows the enabled or disabled content
                    // color chosen above.
                    Text(
                        text = submitLabel,
                        style = PickerScreenSkeletonDefaults.submitButtonTextStyle,
                    )
                }
            }
        }
    }
}

/** Light scheme for previews. */
private fun previewSkeletonColors(): PickerScreenSkeletonColors =
    PickerScreenSkeletonColors(
        Color(0xFF018786),
        Color.White,
        Color(0xFF018786),
    )
