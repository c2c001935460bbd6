/*
 * Describes each option the attachment menu can offer: its item id, translation key, drawable
 * icon, and the string resource handed over as the translation fallback.
 */
package com.daldario.cloud.ui.structure.providers

import androidx.annotation.DrawableRes
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.R

/**
 * fallbackStringRes is an Android string resource id, passed as the Int fallback to
 * TranslationProvider.translate.
 */
enum class AttachmentMenuItemType(
    val id: String,
    val translationKey: TranslationsKeys,
    @DrawableRes
    val iconRes: Int,
    val fallbackStringRes: Int
) {
    PHOTO("attachPhoto", TranslationsKeys.attachPhoto, R.drawable.file_selector_icon_photo, R.string.attach_photo),
    VIDEO("attachVideo", TranslationsKeys.attachVideo, R.drawable.file_selector_icon_video, R.string.attach_video),
    MEDIA("attachMedia", TranslationsKeys.attachMedia, R.drawable.file_selector_icon_media, R.string.attach_media),
    FILE("attachFile", TranslationsKeys.attachFile, R.drawable.file_selector_icon_file, R.string.attach_file)
}
