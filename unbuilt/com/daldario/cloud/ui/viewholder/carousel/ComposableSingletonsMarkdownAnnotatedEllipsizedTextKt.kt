/*
 * Renders one mixed markup sample through MarkdownAnnotatedEllipsizedText twice, using a markdown
 * formatter with code blocks turned off plus a URL formatter. Each clicked text region is logged
 * at info level. The first call requests read-more and allows six lines. The second omits
 * showReadMore and maxLines and so falls back to the composable's defaults.
 */
package com.daldario.cloud.ui.viewholder.carousel

import android.util.Log
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.daldario.cloud.ui.views.formatter.UrlFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatterOptions

/**
 * Compose preview content for [MarkdownAnnotatedEllipsizedText].
 */
public object `ComposableSingletons$MarkdownAnnotatedEllipsizedTextKt` {
  @get:JvmName("getLambda\$23497139\$ui")
  public val `markdownAnnotatedEllipsizedTextFirst`: @Composable () -> Unit = @Composable {
    // The sample combines inline markup (underscore, asterisk, tilde, double equals, backtick and
    // a bracket link), a bare https URL, and two triple-backtick fences, one of them multi-line,
    // so both formatters have input.
    val text = "This is a _*bold* italic_ ~strikethrough~ ==highlighted== `code()` and a [*Link*](url). " +
        "https://vendor.example" + " ```" + "fun *method*() {\n    code()\n}" + "```"  + "Simple text" +
        "```" + "anotherCodeBlock()" + "```"
    val style = MaterialTheme.typography.bodyMedium
    // Each callback receives the clicked region's String and writes it to logcat under the tag
    // "MdAnnotatedEllipsText".
    val clickLog: (String) -> Unit = { Log.i("MdAnnotatedEllipsText", it) }
    val formatters = listOf(MarkdownFormatter(MarkdownFormatterOptions(enableCodeBlocks = false)), UrlFormatter())
    MarkdownAnnotatedEllipsizedText(text = text, style = style, showReadMore = true,
        maxLines = 6, onTextRegionClick = clickLog,
        textFormatters = formatters)
  }

  @get:JvmName("getLambda\$484629036\$ui")
  public val `markdownAnnotatedEllipsizedTextSecond`: @Composable () -> Unit = @Composable {
    // This string is identical to the first lambda's, so the two outputs differ only through the
    // arguments left out of the call below.
    val text = "This is a _*bold* italic_ ~strikethrough~ ==highlighted== `code()` and a [*Link*](url). " +
        "https://vendor.example" + " ```" + "fun *method*() {\n    code()\n}" + "```"  + "Simple text" +
        "```" + "anotherCodeBlock()" + "```"
    val style = MaterialTheme.typography.bodyMedium
    val clickLog: (String) -> Unit = { Log.i("MdAnnotatedEllipsText", it) }
    val formatters = listOf(MarkdownFormatter(MarkdownFormatterOptions(enableCodeBlocks = false)), UrlFormatter())
    MarkdownAnnotatedEllipsizedText(text = text, style = style,
        onTextRegionClick = clickLog,
        textFormatters = formatters)
  }
}
