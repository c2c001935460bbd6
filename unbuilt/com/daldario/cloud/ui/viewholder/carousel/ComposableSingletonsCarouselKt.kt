/*
 * Fills a fresh CarouselViewModel with testData through updateCards, with an empty first argument,
 * before Carousel composes it with default styles and ignored clicks.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Compose preview content for [Carousel].
 */
public object `ComposableSingletons$CarouselKt` {
  @get:JvmName("getLambda\$_1574571766\$ui")
  public val `carouselPreview`: @Composable () -> Unit = @Composable {
    val model = CarouselViewModel().apply {
      updateCards("", testData)
    }
    Carousel(model = model, styles = CarouselStyles.DEFAULTS, modifier = Modifier, onOptionClick = {})
  }
}
