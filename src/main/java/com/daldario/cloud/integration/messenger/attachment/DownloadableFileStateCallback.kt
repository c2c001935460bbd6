package com.daldario.cloud.integration.messenger.attachment

/**
 * Receives a file whose download status or progress changed.
 */
typealias DownloadableFileStateCallback = (DownloadableFile) -> Unit
