package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import com.daldario.cloud.ui.theme.MobileMessengerTheme
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date format pattern for month title, e.g. "January 2026". */
private const val MONTH_TITLE_PATTERN = "LLLL yyyy"

/**
 * A month selector component that displays the currently selected month (e.g., "January 2026")
 * and allows navigation between months. When multiple months are available, a dropdown menu
 * is shown for month selection. When only one month is available, the selector is displayed
 * in a disabled state.
 *
 * Dropdown menu items are dynamically generated from the [months] list.
 *
 * @param months The list of [Date] objects representing the available months.
 * @param selectedIndex The index of the currently selected month.
 * @param onMonthSelected Callback fired when a month is selected (only when enabled).
 * @param styles The styling configuration.
 * @param modifier The modifier to be applied to the selector component.
 * @param locale The [Locale] used for formatting the month title.
 * Defaults to [Locale.getDefault].
 */
@Composable
fun MonthSelector(
    months: List<Date>,
    selectedIndex: Int,
    onMonthSelected: (Int) -> Unit,
    styles: TimeSlotPickerStyles,
    modifier: Modifier = Modifier,
    locale: Locale = Locale.getDefault()
) {
    val isEnabled = months.size > 1
    // An empty list or an out-of-range index renders nothing. The early return comes before any
    // remembered state, so no menu state exists until a valid month is shown.
    val selectedMonth = months.getOrNull(selectedIndex) ?: return

    // Rebuilt only when the locale changes. "LLLL" is the standalone month name, not the form used
    // inside a full date, so languages that inflect month names show the nominative title.
    val monthFormatter = remember(locale) { SimpleDateFormat(MONTH_TITLE_PATTERN, locale) }
    val monthTitle = monthFormatter.format(selectedMonth)

    // Not keyed on months, so an open menu stays open if the list changes underneath it.
    var expanded by remember { mutableStateOf(false) }

    val resolvedTextColor = if (isEnabled) {
        styles.monthSelectorTitleTextStyle.color
    } else {
        styles.monthSelectorDisabledTitleColor
    }

    // With one month the surface is disabled and the chevron and title take the disabled color, so
    // the menu can never open.
    Surface(
        onClick = { if (isEnabled) expanded = true },
        modifier = modifier
            .fillMaxWidth()
            .testTag("calendar_month_selector")
            .semantics(mergeDescendants = false) {
                role = Role.Button
                // Keeps the test tag text and adds the visible title, so screen readers and UI
                // tests can both read which month is selected.
                contentDescription = "calendar_month_selector, $monthTitle"
            },
        shape = RoundedCornerShape(styles.monthSelectorCornerRadius),
        color = Color.Transparent,
        enabled = isEnabled,
        border = BorderStroke(
            width = styles.monthSelectorBorderWidth,
            color = styles.monthSelectorBorderColor
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = styles.monthSelectorHorizontalPadding,
                    vertical = styles.monthSelectorVerticalPadding
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = monthTitle,
                style = styles.monthSelectorTitleTextStyle.copy(color = resolvedTextColor)
            )
            Icon(
                imageVector = Icons.Filled.ArrowDropDown,
                contentDescription = null,
                modifier = Modifier.size(styles.monthSelectorChevronSize),
                tint = if (isEnabled) {
                    styles.monthSelectorChevronTint
                } else {
                    styles.monthSelectorDisabledTitleColor
                }
            )
        }

        // Placed inside the Surface so the menu anchors to the selector.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // The index reported is the position in months, the same index space as selectedIndex.
            months.forEachIndexed { index, month ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = monthFormatter.format(month),
                            style = styles.monthSelectorTitleTextStyle
                        )
                    },
                    onClick = {
                        expanded = false
                        onMonthSelected(index)
                    },
                    modifier = Modifier
                        .testTag("calendar_month_dropdown_item_$index")
                        .semantics(mergeDescendants = false) {
                            contentDescription = "calendar_month_dropdown_item_$index"
                        }
                )
            }
        }
    }
}

@Preview(name = "MonthSelector - multiple", showBackground = true, widthDp = 360)
@Composable
private fun MonthSelectorPreview_Multiple() {
    MobileMessengerTheme {
        MonthSelector(
            months = previewMonths(3),
            selectedIndex = 0,
            onMonthSelected = {},
            styles = TimeSlotPickerDefaults.styles()
        )
    }
}

@Preview(name = "MonthSelector - single (disabled)", showBackground = true, widthDp = 360)
@Composable
private fun MonthSelectorPreview_Single() {
    MobileMessengerTheme {
        MonthSelector(
            months = previewMonths(1),
            selectedIndex = 0,
            onMonthSelected = {},
            styles = TimeSlotPickerDefaults.styles()
        )
    }
}

/** Creates preview dates starting from a fixed epoch, 30 days apart. */
private fun previewMonths(count: Int): List<Date> {
    val baseEpoch = 1_700_000_000_000L
    // 30 × 24 × 60 × 60 × 1,000 = 2,592,000,000 ms. This is not a calendar month, so two entries
    // can share a month title, or a month can be skipped.
    val millisecondsPerMonth = 30L * 24 * 60 * 60 * 1_000
    // An Int index times a Long gives a Long, so the sum does not overflow Int.
    return (0 until count).map { index -> Date(baseEpoch + index * millisecondsPerMonth) }
}
