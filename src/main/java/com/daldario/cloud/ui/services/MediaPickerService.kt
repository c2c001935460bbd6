/*
 * Builds a system visual-media picker request from lists of image and video MIME types. When the
 * user picks an item, its URI is passed to fireAttachFileEvent, which comes from the base attach
 * service.
 */
package com.daldario.cloud.ui.services

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.daldario.cloud.core.utils.EventListener

internal class MediaPickerService(
    fragment: Fragment,
    eventListenerProvider: () -> EventListener?
): AbstractAttachService(fragment, eventListenerProvider), MediaPicker {

    /**
     * Registered when the service is constructed, because the fragment only accepts result
     * registrations while it is still being created. A null URI means nothing was picked, so no
     * event fires.
     */
    private var mediaPicker: ActivityResultLauncher<PickVisualMediaRequest> =
        fragment.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            uri?.run { fireAttachFileEvent(this) }
        }

    override fun pickMedia(imageTypes: Array<String>, videoTypes: Array<String>) {
        // When both lists have entries, the specific types are ignored and any image or video can
        // be picked.
        val mediaType = if (imageTypes.isNotEmpty() && videoTypes.isNotEmpty()) {
            ActivityResultContracts.PickVisualMedia.ImageAndVideo
        } else if (imageTypes.isNotEmpty()) {
            // For example, ["image/png"] gives SingleMimeType("image/png"), but ["image/png",
            // "image/gif"] falls back to ImageOnly, which allows any image.
            if (imageTypes.size == 1) {
                ActivityResultContracts.PickVisualMedia.SingleMimeType(imageTypes[0])
            } else {
                ActivityResultContracts.PickVisualMedia.ImageOnly
            }
        } else if (videoTypes.isNotEmpty()) {
            if (videoTypes.size == 1) {
                ActivityResultContracts.PickVisualMedia.SingleMimeType(videoTypes[0])
            } else {
                ActivityResultContracts.PickVisualMedia.VideoOnly
            }
        } else {
            // In case both are empty there is nothing to do
            return
        }

        mediaPicker.launch(PickVisualMediaRequest(mediaType))
    }
}
