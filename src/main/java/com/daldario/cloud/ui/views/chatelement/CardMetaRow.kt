/*
 * Holds an optional avatar and whether to keep space for one.
 */
package com.daldario.cloud.ui.views.chatelement

internal data class CardMetaRow(
    val avatar: AvatarPresentation?,
    val reserveAvatarSlot: Boolean
)
