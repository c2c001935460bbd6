/*
 * Renders one long sample string through EllipsizedText in four configurations that differ in
 * typography size, whether read-more is requested, and maxLines. Only the small and the one-line
 * medium calls pass maxLines, as 2 and 1, and the other two keep EllipsizedText's default. Only
 * the default medium variant sets showReadMore to false.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Compose preview content for [EllipsizedText].
 */
public object `ComposableSingletons$EllipsizedTextKt` {
  @get:JvmName("getLambda\$_968238486\$ui")
  public val `ellipsizedTextDefaultMedium`: @Composable () -> Unit = @Composable {
    // The three literals join into a single string of a few hundred characters. The identical
    // string is rebuilt in every lambda, so a text change has to be made in all four places.
    val longString = "This is a very very long string that is definitely more than forty characters long. " +
        "We want to see the first forty characters (or so) and then an ellipsis, allowing the text to wrap " +
        "to as many lines as needed for those forty characters plus the ellipsis."
    EllipsizedText(text = longString, style = MaterialTheme.typography.bodyMedium,
        showReadMore = false)
  }

  @get:JvmName("getLambda\$239960643\$ui")
  public val `ellipsizedTextLarge`: @Composable () -> Unit = @Composable {
    val longString = "This is a very very long string that is definitely more than forty characters long. " +
        "We want to see the first forty characters (or so) and then an ellipsis, allowing the text to wrap " +
        "to as many lines as needed for those forty characters plus the ellipsis."
    EllipsizedText(text = longString, style = MaterialTheme.typography.bodyLarge,
        showReadMore = true)
  }

  @get:JvmName("getLambda\$_1547354698\$ui")
  public val `ellipsizedTextSmall`: @Composable () -> Unit = @Composable {
    val longString = "This is a very very long string that is definitely more than forty characters long. " +
        "We want to see the first forty characters (or so) and then an ellipsis, allowing the text to wrap " +
        "to as many lines as needed for those forty characters plus the ellipsis."
    // bodySmall is combined with the two-line limit, so this variant tests the smallest type under
    // a tight line cap.
    EllipsizedText(text = longString, style = MaterialTheme.typography.bodySmall,
        showReadMore = true, maxLines = 2)
  }

  @get:JvmName("getLambda\$1030251836\$ui")
  public val `ellipsizedTextMediumOneLine`: @Composable () -> Unit = @Composable {
    val longString = "This is a very very long string that is definitely more than forty characters long. " +
        "We want to see the first forty characters (or so) and then an ellipsis, allowing the text to wrap " +
        "to as many lines as needed for those forty characters plus the ellipsis."
    // This call uses the same bodyMedium style as the first lambda. It differs only in
    // showReadMore being true and maxLines being 1.
    EllipsizedText(text = longString, style = MaterialTheme.typography.bodyMedium,
        showReadMore = true, maxLines = 1)
  }
}
