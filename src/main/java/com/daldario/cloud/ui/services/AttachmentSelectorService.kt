/*
 * Turns file attachment settings into the attachment options they allow. It then starts the only
 * allowed action at once, or shows a menu whose chosen item starts the matching action. Photo and
 * video capture are offered only when a camera is available. All actions go to the chat delegate,
 * which is fetched at call time, so with no delegate nothing happens.
 */
package com.daldario.cloud.ui.services

import androidx.fragment.app.DialogFragment
import com.daldario.cloud.integration.messenger.FileAttachmentSettings
import com.daldario.cloud.ui.structure.handlers.ChatDelegate
import com.daldario.cloud.ui.structure.providers.AttachmentMenuItemType
import com.daldario.cloud.ui.structure.providers.AttachmentMenuProvider
import com.daldario.cloud.ui.structure.providers.DefaultTranslationProvider
import com.daldario.cloud.ui.structure.providers.TranslationProvider

class AttachmentSelectorService(
    private val translationProvider: TranslationProvider = DefaultTranslationProvider(),
    private val attachmentMenuProvider: AttachmentMenuProvider = AttachmentMenuProvider(translationProvider),
    private val chatDelegateProvider: () -> ChatDelegate? = { null },
    private val hasCameraAvailable: Boolean = false,
    private val cameraDefaultImageMimeType: String = DefaultCameraFileSaver.CAMERA_IMAGE_CONFIG.mimeType,
    private val cameraDefaultVideoMimeType: String = DefaultCameraFileSaver.CAMERA_VIDEO_CONFIG.mimeType,
) : AttachmentSelector {

    /**
     * Handles a request to select attachments based on the provided file attachment settings.
     *
     * @param settings The settings specifying allowed file attachment types.
     */
    override fun handleAttachmentSelectionRequest(settings: FileAttachmentSettings) {
        val options = createAttachmentOptions(settings)
        // If no option is allowed, the request is ignored and no dialog is shown.
        if (!options.hasAnyOption()) {
            return
        }

        // With exactly one option no menu appears. For example, with no camera and no common file
        // types, settings with image types yield only media, which opens the media picker
        // directly.
        if (options.enabledOptionsCount == 1) {
            handleSingleAttachmentOption(options)
        } else {
            showAttachmentSelectionDialog(options)
        }
    }

    private data class AttachmentOptions (
        val settings: FileAttachmentSettings,
        val showAttachFile: Boolean,
        val showAttachPhoto: Boolean,
        val showAttachVideo: Boolean,
        val showAttachMedia: Boolean,
    ) {
        /**
         * Counts the true flags, so the value ranges from 0 to 4.
         */
        val enabledOptionsCount: Int =
            listOf(showAttachPhoto, showAttachVideo, showAttachMedia, showAttachFile).count { it }

        fun hasAnyOption() = enabledOptionsCount > 0
    }

    // Photo and video each need a match for the camera's default MIME type and hasCameraAvailable,
    // so without a camera they stay hidden whatever the settings say. Media is offered when either
    // image or video types are allowed, regardless of the camera.
    private fun createAttachmentOptions(settings: FileAttachmentSettings) = AttachmentOptions(
        settings,
        showAttachFile = settings.hasCommonFileType(),
        showAttachPhoto = settings.imageFileTypes.contains(cameraDefaultImageMimeType) && hasCameraAvailable,
        showAttachVideo = settings.videoFileTypes.contains(cameraDefaultVideoMimeType) && hasCameraAvailable,
        showAttachMedia = settings.hasImageFileType() || settings.hasVideoFileType()
    )

    private fun handleSingleAttachmentOption(options: AttachmentOptions) {
        // This runs only when exactly one flag is true, so the branch order does not change which
        // action is chosen.
        when {
            options.showAttachMedia -> delegatePickMedia(
                options.settings.imageFileTypes,
                options.settings.videoFileTypes
            )
            options.showAttachFile -> delegatePickDocument(options.settings.commonFileTypes)
            options.showAttachPhoto -> delegateCaptureImage(options.settings.imageFileTypes)
            options.showAttachVideo -> delegateCaptureVideo(options.settings.videoFileTypes)
        }
    }

    /**
     * Shows the attachment selection dialog and handles the selection.
     */
    private fun showAttachmentSelectionDialog(options: AttachmentOptions) {
        // The callback runs later, when the user taps a menu item, and uses the settings of this
        // request.
        val dialog = attachmentMenuProvider.provideMenu(
            options.showAttachFile,
            options.showAttachMedia,
            options.showAttachPhoto,
            options.showAttachVideo
        ) { attachmentType ->
            handleAttachmentTypeSelection(attachmentType, options.settings)
        }
        delegateShowDialog(dialog)
    }

    /**
     * Handles the selection of an attachment type and requests the appropriate action.
     */
    private fun handleAttachmentTypeSelection(
        attachmentMenuItemType: AttachmentMenuItemType,
        settings: FileAttachmentSettings
    ) {
        // Each menu type maps to the same delegate action as the single-option path.
        when (attachmentMenuItemType) {
            AttachmentMenuItemType.PHOTO -> delegateCaptureImage(settings.imageFileTypes)
            AttachmentMenuItemType.VIDEO -> delegateCaptureVideo(settings.videoFileTypes)
            AttachmentMenuItemType.MEDIA -> delegatePickMedia(settings.imageFileTypes, settings.videoFileTypes)
            AttachmentMenuItemType.FILE -> delegatePickDocument(settings.commonFileTypes)
        }
    }

    private fun delegateShowDialog(dialog: DialogFragment) {
        // The delegate is fetched per call; if the provider returns null, the dialog is not shown.
        chatDelegateProvider()?.showDialog(dialog)
    }

    private fun delegatePickDocument(fileTypes: Collection<String>) {
        // Collections are turned into arrays because the delegate methods take array parameters.
        chatDelegateProvider()?.pickDocument(fileTypes.toTypedArray())
    }

    private fun delegatePickMedia(imageTypes: Collection<String>, videoTypes: Collection<String>) {
        chatDelegateProvider()?.pickMedia(imageTypes.toTypedArray(), videoTypes.toTypedArray())
    }

    private fun delegateCaptureImage(imageTypes: Collection<String>) {
        chatDelegateProvider()?.captureImageByCamera(imageTypes.toTypedArray())
    }

    private fun delegateCaptureVideo(videoTypes: Collection<String>) {
        chatDelegateProvider()?.captureVideoByCamera(videoTypes.toTypedArray())
    }
}
