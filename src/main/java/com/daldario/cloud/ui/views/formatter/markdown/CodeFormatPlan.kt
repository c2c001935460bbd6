/*
 * Base plan for code spans. Only an escape directly before startIndex affects it, and it also
 * invalidates an escape plan that lies delimiterLength characters before endIndex.
 */
package com.daldario.cloud.ui.views.formatter.markdown

internal open class CodeFormatPlan(
    startIndex: Int,
    endIndex: Int,
    span: Any,
    delimiterLength: Int = 1
) : SimpleFormatPlan(startIndex, endIndex, span, delimiterLength) {

    override fun isEscapeAffects(escapeIndex: Int): Boolean = (escapeIndex + 1 == startIndex)

    override fun invalidateOther(other: FormatPlan): Boolean =
        super.invalidateOther(other) ||
            (other is EscapeFormatPlan && other.startIndex + delimiterLength == endIndex)
}
