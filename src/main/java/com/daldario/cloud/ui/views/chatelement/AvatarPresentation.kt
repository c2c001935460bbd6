/*
 * Pairs an avatar state flow with the styles used to draw it.
 */
package com.daldario.cloud.ui.views.chatelement

import com.daldario.cloud.ui.components.avatar.AvatarStyles
import com.daldario.cloud.ui.components.avatar.AvatarUiState
import kotlinx.coroutines.flow.Flow

internal data class AvatarPresentation(
    val flow: Flow<AvatarUiState>,
    val styles: AvatarStyles
)
