/*
 * Source-only IntDef that lets lint restrict annotated Int values to these four constants; 1 is
 * not among them.
 */
package com.daldario.cloud.ui.views

import androidx.annotation.IntDef

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@IntDef(
    PositionInChat.Floating,
    PositionInChat.Top,
    PositionInChat.AboveInput,
    PositionInChat.Bottom
)
@Retention(AnnotationRetention.SOURCE)
annotation class PositionInChat {
    companion object {
        const val Floating = -1
        const val Top = 0
        const val AboveInput = 2
        const val Bottom = 3
    }
}
