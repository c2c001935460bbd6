/*
 * Source-only annotation whose companion defines four integer position codes, from LEFT 0 through
 * TOP 1 and RIGHT 2 to BOTTOM 3.
 */
package com.daldario.cloud.ui.structure.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
annotation class CompoundDrawableLocation {
    companion object {
        const val LEFT = 0
        const val TOP = 1
        const val RIGHT = 2
        const val BOTTOM = 3
    }
}
