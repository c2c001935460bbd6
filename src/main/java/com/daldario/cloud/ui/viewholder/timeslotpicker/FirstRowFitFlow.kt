/*
 * Places children left to right and wraps to a new row when the next child would pass the
 * available width. It counts how many children fit on the first row. When collapsed, only that
 * first row is placed and the height shrinks to fit it. The count goes to onFirstRowCount on every
 * measure pass.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import kotlin.math.max

@Composable
internal fun FirstRowFitFlow(
    collapsed: Boolean,
    itemSpacing: Dp,
    rowSpacing: Dp,
    onFirstRowCount: (Int) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val measurePolicy = remember(collapsed, itemSpacing, rowSpacing, onFirstRowCount) {
        MeasurePolicy { measurables, constraints ->
            val spacingX = itemSpacing.roundToPx()
            val spacingY = rowSpacing.roundToPx()
            val maxWidth = constraints.maxWidth

            // Children get zero minimums and unbounded height, so each takes its own size up to
            // the row width.
            val childConstraints = Constraints(maxWidth = maxWidth)
            val placeables = measurables.map { it.measure(childConstraints) }

            val positions = ArrayList<Placement>(placeables.size)
            var currentX = 0
            var currentY = 0
            var rowHeight = 0
            var firstRowCount = 0
            var inFirstRowPhase = true

            for (p in placeables) {
                val nextWidth = if (currentX == 0) p.width else currentX + spacingX + p.width
                // A wrap needs an item already in the row, so a child wider than maxWidth sits
                // alone. For example, with maxWidth 100 and spacing 8, widths 60 then 40 give
                // 60+8+40=108, so the second child starts row two.
                if (nextWidth > maxWidth && currentX > 0) {
                    inFirstRowPhase = false
                    currentX = 0
                    currentY += rowHeight + spacingY
                    rowHeight = 0
                }
                val x = if (currentX == 0) 0 else currentX + spacingX
                positions.add(Placement(p, x, currentY))
                // After the first wrap this flag stays false, so no later item counts.
                if (inFirstRowPhase) firstRowCount++
                currentX = x + p.width
                rowHeight = max(rowHeight, p.height)
            }

            val visible: List<Placement> = if (collapsed) positions.take(firstRowCount) else positions
            // The height is the lowest bottom edge among visible items, or 0 when none are
            // visible.
            val result = layout(maxWidth, if (visible.isEmpty()) 0 else visible.maxOf { it.y + it.placeable.height }) {
                for (placement in visible) {
                    placement.placeable.placeRelative(placement.x, placement.y)
                }
            }
            // The count is reported whether collapsed or not.
            onFirstRowCount(firstRowCount)
            result
        }
    }

    Layout(content = content, modifier = modifier, measurePolicy = measurePolicy)
}
