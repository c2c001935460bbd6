package com.daldario.cloud.integration.messenger.attachment

/**
 * Carries no message: the status of the file tells what went wrong.
 */
internal class AttachmentFetcherException : Exception()
