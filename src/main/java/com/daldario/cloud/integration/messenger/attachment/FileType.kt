package com.daldario.cloud.integration.messenger.attachment

/**
 * Attachment type
 *
 * @param extensions file extensions belonging to this type
 */
enum class FileType(
    val extensions: List<String> = emptyList()
) {
    /**
     * Only DOCUMENT and PDF list extensions; the other types have an empty list.
     */
    IMAGE,
    AUDIO,
    VIDEO,
    DOCUMENT(extensions = listOf("doc", "docx")),
    PDF(extensions = listOf("pdf")),
    OTHER
}
