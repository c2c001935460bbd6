/*
 * Holds file attachment rules and splits the allowed MIME types into image, video and other groups
 * when the object is built. The grouping then drives the upload capability checks.
 */
package com.daldario.cloud.integration.messenger

import com.daldario.cloud.messenger.transport.core.FileAttachmentProfile

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class FileAttachmentSettings(
    val enabled: Boolean = false,
    val allowedFileTypes: List<String> = listOf(),
    val blockedFileTypes: List<String> = listOf(),
    val maxFileSizeKB: Long = 0,
    val hasWildCard: Boolean = false,
) {
    val imageFileTypes: Set<String>
    val videoFileTypes: Set<String>
    val commonFileTypes: Set<String>

    /**
     * The sets are computed once here and exposed as read-only copies, so later reads never
     * reclassify the types.
     */
    init {
        val imageTypes = mutableSetOf<String>()
        val videoTypes = mutableSetOf<String>()
        val commonTypes = mutableSetOf<String>()
        // Local extension that routes one MIME type string into exactly one of the three sets.
        fun String.add() {
            when {
                // Prefix matching ignores case, so "IMAGE/PNG" counts as an image type.
                this.startsWith(prefix = IMAGE_MIME_TYPE_PREFIX, ignoreCase = true) -> imageTypes.add(this)
                this.startsWith(prefix = VIDEO_MIME_TYPE_PREFIX, ignoreCase = true) -> videoTypes.add(this)
                else -> commonTypes.add(this)
            }
        }

        // Only allowed types are classified; blocked types never enter any of the three sets.
        allowedFileTypes.forEach { it.add() }

        imageFileTypes = imageTypes.toSet()
        videoFileTypes = videoTypes.toSet()
        commonFileTypes = commonTypes.toSet()
    }

    /**
     * Copies each profile field one-to-one into the primary constructor, so the classification in
     * init still runs.
     */
    internal constructor(fileAttachmentProfile: FileAttachmentProfile) : this(
        enabled = fileAttachmentProfile.enabled,
        allowedFileTypes = fileAttachmentProfile.allowedFileTypes,
        blockedFileTypes = fileAttachmentProfile.blockedFileTypes,
        maxFileSizeKB = fileAttachmentProfile.maxFileSizeKB,
        hasWildCard = fileAttachmentProfile.hasWildCard
    )

    /**
     * Generic file upload needs at least one allowed type outside image/ and video/. For example,
     * ["image/png", "application/pdf"] enables it.
     */
    fun hasUploadFileEnabled() = enabled && allowedFileTypes.isNotEmpty() && commonFileTypes.isNotEmpty()
    /**
     * Media-only upload applies when every allowed type is an image or video, e.g. ["image/png",
     * "video/mp4"]. The two upload checks cannot both be true.
     */
    fun hasUploadMediaEnabled() = enabled && allowedFileTypes.isNotEmpty() && commonFileTypes.isEmpty()
    fun hasCommonFileType() = commonFileTypes.isNotEmpty()
    fun hasImageFileType() = imageFileTypes.isNotEmpty()
    fun hasVideoFileType() = videoFileTypes.isNotEmpty()

    companion object {
        private const val IMAGE_MIME_TYPE_PREFIX = "image/"
        private const val VIDEO_MIME_TYPE_PREFIX = "video/"
    }
}
