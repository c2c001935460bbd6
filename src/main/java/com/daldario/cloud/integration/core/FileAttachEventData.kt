package com.daldario.cloud.integration.core

import android.net.Uri

/**
 * A class that is used when you want to attach a file to the chat.
 */
@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class FileAttachEventData(val uri: Uri, val onAttach: () -> Unit = {})
