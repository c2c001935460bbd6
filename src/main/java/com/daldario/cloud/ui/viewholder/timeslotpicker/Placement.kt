/*
 * Pairs a measured Placeable with the integer x and y position to place it at.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.ui.layout.Placeable

internal data class Placement(
    val placeable: Placeable,
    val x: Int,
    val y: Int,
)
