/*
 * Encodes a bitmap as PNG bytes.
 */
package com.daldario.cloud.integration.utils

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

internal fun Bitmap.toByteArray(): ByteArray {
    val stream = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.PNG, 100, stream)
    val byteArray = stream.toByteArray()
    // The receiver is recycled here, so callers must not use it afterwards.
    recycle()
    return byteArray
}
