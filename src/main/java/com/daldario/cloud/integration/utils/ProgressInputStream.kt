package com.daldario.cloud.integration.utils

import java.io.FilterInputStream
import java.io.InputStream

/**
 * Reports the share of [contentLength] read so far, from 0 to 1, or -1 when the length is unknown.
 */
class ProgressInputStream(inputStream: InputStream, private val contentLength: Int) : FilterInputStream(inputStream) {
    private var listener: ((Float) -> Unit)? = null
    private var bytesRead = 0L

    fun setListener(listener: (Float) -> Unit): InputStream = apply { this.listener = listener }

    override fun read(): Int = super.read().also { if (it >= 0) progress(1) }

    override fun read(b: ByteArray, off: Int, len: Int): Int = super.read(b, off, len).also { if (it > 0) progress(it) }

    private fun progress(count: Int) {
        bytesRead += count
        listener?.invoke(if (contentLength > 0) bytesRead.toFloat() / contentLength else -1F)
    }
}
