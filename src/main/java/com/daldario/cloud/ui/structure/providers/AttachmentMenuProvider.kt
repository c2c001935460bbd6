/*
 * Builds a bottom-sheet attachment menu holding only the item types whose show flag is true. Each
 * added item takes its title from the injected translation provider. When tapped, it logs its id
 * and passes its enum value to the caller's onSelect callback.
 */
package com.daldario.cloud.ui.structure.providers

import android.util.Log
import androidx.appcompat.app.AppCompatDialogFragment
import com.daldario.cloud.ui.fragments.MenuBottomSheetFragment

private const val TAG_AttachmentMenuProvider = "AttachmentMenuProvider"

class AttachmentMenuProvider(
    private val translationProvider: TranslationProvider = DefaultTranslationProvider()
) {
    fun provideMenu(
        showAttachFile: Boolean = false,
        showAttachMedia: Boolean = false,
        showAttachPhoto: Boolean = false,
        showAttachVideo: Boolean = false,
        onSelect: (AttachmentMenuItemType) -> Unit
    ): AppCompatDialogFragment {
        val builder = MenuBottomSheetFragment.Builder()

        // mapOf keeps insertion order, so enabled items always appear as photo, video, media,
        // file, whatever order the flags are passed in. With every flag false, the builder gets no
        // items before build.
        mapOf(
            AttachmentMenuItemType.PHOTO to showAttachPhoto,
            AttachmentMenuItemType.VIDEO to showAttachVideo,
            AttachmentMenuItemType.MEDIA to showAttachMedia,
            AttachmentMenuItemType.FILE to showAttachFile
        ).forEach { (item, enabled) ->
            if (enabled) {
                builder.addItem(
                    id = item.id,
                    title = translationProvider.translate(item.translationKey, item.fallbackStringRes),
                    icon = item.iconRes,
                    onSelect = {
                        Log.d(TAG_AttachmentMenuProvider, "Clicked ${item.id}")
                        onSelect(item)
                    }
                )
            }
        }

        return builder.build()
    }
}
