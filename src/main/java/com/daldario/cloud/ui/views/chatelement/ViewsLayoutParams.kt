/*
 * Builds constraint layout params for chat bubbles that fill the parent's width, wrap their height
 * and attach to the parent's top and both sides.
 */
package com.daldario.cloud.ui.views.chatelement

import androidx.constraintlayout.widget.ConstraintLayout

object ViewsLayoutParams {

    /**
     * A getter, so every read builds a new instance that callers can change without affecting
     * other views.
     */
    val bubbleDefaultLayoutParams: ConstraintLayout.LayoutParams
        get() = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT

        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            horizontalBias = 0f
        }
}
