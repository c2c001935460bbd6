/*
 * Draws a code block itself. It makes the normal glyphs transparent, redraws each line in a
 * monospace paint inset by padding, and outlines the block with one rounded rectangle. That
 * rectangle is built up in borderRect across drawBackground calls: the span's first line resets
 * it, each line widens it, and the span's last line sets its bottom and draws it. So lines must be
 * drawn top to bottom. Measuring also uses the monospace typeface.
 */
package com.daldario.cloud.ui.views.formatter.markdown.span

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import android.text.style.LineBackgroundSpan
import android.text.style.MetricAffectingSpan
import com.daldario.cloud.ui.utils.getPx

class MarkdownCodeBlockSpan :
    MetricAffectingSpan(), LineBackgroundSpan, LeadingMarginSpan, MarkdownSpan {

    private val padding = 8.getPx()
    private val lineWidth = 1.getPx().toFloat()

    private val cornerRadius = 3.getPx().toFloat()

    private var borderRect = RectF()

    override fun getLeadingMargin(first: Boolean): Int {
        // The same indent, twice the padding, applies to every line, first or not.
        return padding * 2
    }

    override fun drawLeadingMargin(
        c: Canvas?, p: Paint?, x: Int, dir: Int, top: Int, baseline: Int,
        bottom: Int, text: CharSequence?, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        // Draw nothing for leading margin
    }

    override fun drawBackground(
        canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int,
        bottom: Int, text: CharSequence, start: Int, end: Int, lineNumber: Int
    ) {
        val currentLine = text.subSequence(start, end).toString()
        val fontPaint = Paint(paint).apply {
            applyMonospaceFontFamily(this)
        }
        // Redraws the line, because updateDrawState hides the layout's own glyphs; the y position
        // is top plus 1.5 times padding, not the layout baseline.
        canvas.drawText(currentLine, left.toFloat() + padding, top + padding * 1.5f, fontPaint)
        val currentLineWidth = fontPaint.measureText(currentLine)

        val borderPaint = Paint(paint).apply {
            style = Paint.Style.STROKE
            strokeWidth = lineWidth
        }
        val spannableText = SpannableString.valueOf(text) as Spannable
        // Only the span's first line starts a new rectangle; its right and bottom stay -1 until
        // later steps set them.
        if (spannableText.getSpanStart(this) == start) {
            // The top border for the first visited line.
            borderRect = RectF(
                left + lineWidth / 2, top.toFloat() - padding, -1f, -1f
            )
        }
        // The right edge grows to the widest line seen so far, measured with the monospace paint.
        borderRect.right = maxOf(borderRect.right, currentLineWidth + 2*padding - lineWidth/2)
        // The last line is the one ending exactly at the span end when it is at the end of the
        // text, or one character past it otherwise. Example: a span ending at 10 in 20 characters
        // of text matches a line whose end is 11.
        if (spannableText.length == end && spannableText.getSpanEnd(this) == end ||
            spannableText.length > end && spannableText.getSpanEnd(this) + 1 == end
        ) {
            // The bottom border of the block that spans several lines.
            borderRect.bottom = bottom.toFloat() + padding.toFloat()
            canvas.drawRoundRect(
                borderRect, cornerRadius, cornerRadius, borderPaint
            )
        }
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        applyMonospaceFontFamily(textPaint)
    }

    override fun updateDrawState(textPaint: TextPaint?) {
        // Transparent text and link colors hide the glyphs the layout draws, so only the copy
        // drawn in drawBackground is seen.
        textPaint?.color = Color.argb(0, 0, 0, 0)
        textPaint?.linkColor = Color.argb(0, 0, 0, 0)
    }

    override fun toComposeAnnotation(): Any {
        return ComposeMarkdownCodeBlockSpan()
    }

    /**
     * Switches to monospace while keeping the old style; bold or italic that the created typeface
     * lacks is faked with fake bold text or a -0.25 skew.
     */
    private fun applyMonospaceFontFamily(paint: Paint) {
        val oldStyle: Int
        val old = paint.typeface
        oldStyle = old?.style ?: 0
        val fontName = "monospace"
        val typeface = Typeface.create(fontName, oldStyle)
        val want = oldStyle
        val fake = want and typeface.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = typeface
    }
}
