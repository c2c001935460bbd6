package com.daldario.cloud.core.utils.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Turns downloaded bytes into a [Bitmap]; null when the bytes are no image.
 */
interface BitmapDecoder {
    fun decode(data: ByteArray): Bitmap?
}

/**
 * Decodes down-sampled by a power of two, so that neither side exceeds [MaxDimension] pixels.
 */
class SizingBitmapDecoder : BitmapDecoder {

    override fun decode(data: ByteArray): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
        var sampleSize = 1
        while (bounds.outWidth / sampleSize > MaxDimension || bounds.outHeight / sampleSize > MaxDimension) {
            sampleSize *= 2
        }
        return BitmapFactory.decodeByteArray(data, 0, data.size, BitmapFactory.Options().apply { inSampleSize = sampleSize })
    }

    companion object {
        const val MaxDimension = 2048
    }
}
