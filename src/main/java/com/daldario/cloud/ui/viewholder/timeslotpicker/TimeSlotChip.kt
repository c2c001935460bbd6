/*
 * Renders one time-slot chip whose colours, shape, elevation, padding and text style all come from
 * a TimeSlotPickerStyles instance, and adds two previews of its unselected and selected states.
 * The caller supplies the label, selection flag, width and click handler, and the chip holds no
 * state of its own.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.daldario.cloud.ui.theme.MobileMessengerTheme

/**
 * Fixed width used only by the two previews below, standing in for the width a caller would pass
 * as chipWidth.
 */
private val PREVIEW_CHIP_WIDTH = 80.dp

/**
 * A single clickable chip representing one time-slot option.
 *
 * Built on a clickable [Surface] whose container color, content color and shadow elevation
 * depend on [selected]; the selection state itself is owned by the caller and exposed through
 * `selected` semantics. When [testTag] is not empty it is applied as the test tag and as the
 * content description.
 */
@Composable
internal fun TimeSlotChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    chipWidth: Dp,
    styles: TimeSlotPickerStyles,
    modifier: Modifier = Modifier,
    testTag: String = "",
) {
    // Selection picks the brand colour as background, while unselected chips use their own
    // background colour.
    val containerColor = if (selected) styles.brandColor else styles.chipUnselectedBackgroundColor
    val contentColor = if (selected) styles.chipSelectedTextColor else styles.chipUnselectedTextColor
    // Corner radius stays the same in both states, so only colours and shadow change on selection.
    val shape = RoundedCornerShape(styles.chipCornerRadius)
    // Unselected chips get zero elevation, so only the selected chip casts a shadow.
    val elevation = if (selected) styles.chipSelectedElevation else 0.dp

    Surface(
        onClick = onClick,
        modifier = modifier
            .width(chipWidth)
            .heightIn(min = styles.chipMinHeight)
            .semantics { this.selected = selected }
            .then(
                if (testTag.isNotEmpty()) {
                    Modifier.testTag(testTag).semantics { contentDescription = testTag }
                } else {
                    // An empty tag yields the bare Modifier, so then() leaves the chain unchanged
                    // and no content description is set.
                    Modifier
                }
            ),
        shape = shape,
        color = containerColor,
        contentColor = contentColor,
        shadowElevation = elevation,
    ) {
        // The padding sits inside the fixed chip width, so the label gets chipWidth minus twice
        // the horizontal padding.
        Box(
            modifier = Modifier.padding(
                horizontal = styles.chipHorizontalPadding,
                vertical = styles.chipVerticalPadding,
            ),
            contentAlignment = Alignment.Center,
        ) {
            // Copying the style with contentColor makes the text colour follow selection even when
            // chipTextStyle carries its own colour.
            Text(
                text = label,
                style = styles.chipTextStyle.copy(color = contentColor),
            )
        }
    }
}

/**
 * Both previews pass only brandColor and rely on the other style defaults; they differ only in the
 * selected flag.
 */
@Preview(name = "Chip - unselected", showBackground = true)
@Composable
private fun TimeSlotChipPreview_Unselected() {
    // Wrapping in the app theme lets Surface and Text resolve theme values the explicit styles do
    // not override.
    MobileMessengerTheme {
        TimeSlotChip(
            label = "11:00 - 12:00",
            selected = false,
            onClick = {},
            chipWidth = PREVIEW_CHIP_WIDTH,
            styles = TimeSlotPickerStyles(brandColor = Color(0xFF3379D5)),
        )
    }
}

@Preview(name = "Chip - selected", showBackground = true)
@Composable
private fun TimeSlotChipPreview_Selected() {
    MobileMessengerTheme {
        TimeSlotChip(
            label = "11:00 - 12:00",
            selected = true,
            onClick = {},
            chipWidth = PREVIEW_CHIP_WIDTH,
            styles = TimeSlotPickerStyles(brandColor = Color(0xFF3379D5)),
        )
    }
}
