package com.daldario.cloud.integration.messenger.attachment

/**
 * File-private and carries no message, so other files cannot catch it by type.
 */
private class AttachmentFetcherException : Exception()
