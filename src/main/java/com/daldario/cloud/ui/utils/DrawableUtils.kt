/*
 * Tints a drawable in place with one solid color, given either as a color resource or directly as
 * a color value.
 */
package com.daldario.cloud.ui.utils

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

fun Drawable.applyTint(context: Context, @ColorRes colorResource: Int) = applyTint(context.getColorResource(colorResource))

/**
 * A null color removes the filter; SRC_IN keeps the drawable's alpha but replaces its colors.
 */
fun Drawable.applyTint(@ColorInt color: Int?): Drawable {
    colorFilter = color?.run { PorterDuffColorFilter(this, PorterDuff.Mode.SRC_IN) }
    return this
}
