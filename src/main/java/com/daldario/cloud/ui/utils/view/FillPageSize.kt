package com.daldario.cloud.ui.utils.view

import androidx.compose.foundation.pager.PageSize
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A class that defines the size of a single page by a [fraction] of the parent,
 * capped at 428dp.
 * With fraction = 1f you achieve a fill available size
 */
class FillPageSize(private val fraction: Float = 1f) : PageSize {
    override fun Density.calculateMainAxisPageSize(availableSpace: Int, pageSpacing: Int): Int {
        // Rounds to whole pixels before capping. For example, 1000px with fraction 0.8 gives
        // 800px; at density 2 the 428dp cap is 856px, so 800 stands.
        val size = (availableSpace * fraction).roundToInt()
        return min(size, 428.dp.roundToPx())
    }
}
