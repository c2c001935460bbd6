package com.daldario.cloud.ui.views.formatter.markdown

/**
 * Use to disable the formatter for an escaped pattern.
 */
internal class EscapeFormatPlan(startIndex: Int) : FormatPlan(startIndex) {
    /**
     * Invalidates whichever plan reports, through isEscapeAffects, that this escape directly
     * precedes one of its delimiters.
     */
    override fun invalidateOther(other: FormatPlan): Boolean = other.isEscapeAffects(startIndex)

    /**
     * A backslash directly before this one escapes it, so that this one stops acting as an escape.
     */
    override fun isEscapeAffects(escapeIndex: Int): Boolean = escapeIndex + 1 == startIndex

    override fun toString(): String = "${EscapeFormatPlan::class.simpleName}($startIndex)"
}
