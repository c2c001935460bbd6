package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.runtime.Composable

// Empty composable content.
internal val carouselCardBottomSheetEmptyContent: @Composable () -> Unit = @Composable {}
