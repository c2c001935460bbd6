/*
 * Creates a CarouselViewModel, loads testData with an empty string as the first updateCards
 * argument, then renders Carousel with default styles.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val carouselPreview: @Composable () -> Unit = @Composable {
    val viewModel = CarouselViewModel()
    viewModel.updateCards("", testData)
    Carousel(
        viewModel = viewModel,
        style = CarouselStyles.DEFAULTS,
        modifier = Modifier,
    ) { }
}
