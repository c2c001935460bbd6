package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.runtime.Composable

/**
 * Compose content used by [CarouselCardBottomSheet]; intentionally renders nothing.
 */
public object `ComposableSingletons$CarouselCardBottomSheetKt` {
  /**
   * The body is empty, so invoking this lambda emits no UI.
   */
  @get:JvmName("getLambda\$609595684\$ui")
  public val `carouselCardBottomSheetEmpty`: @Composable () -> Unit = @Composable {

  }
}
