/*
 * Base for markdown format plans anchored at a mutable startIndex. By default, a plan never
 * invalidates itself and removes only its start character.
 */
package com.daldario.cloud.ui.views.formatter.markdown

abstract class FormatPlan(var startIndex: Int) {

    open fun invalidateSelf(text: CharSequence): Boolean = false

    abstract fun invalidateOther(other: FormatPlan): Boolean

    abstract fun isEscapeAffects(escapeIndex: Int): Boolean

    open fun isCharacterForRemove(index: Int, textLength: Int): Boolean = startIndex == index
}
