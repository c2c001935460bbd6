package com.daldario.cloud.ui.components.avatar

import android.graphics.Bitmap

/**
 * Interface for loading avatar images
 */
interface AvatarImageLoader {
    /**
     * Load an image from a URL
     *
     * @param url image URL
     * @return loaded Bitmap, or null
     */
    suspend fun load(url: String): Bitmap?

    /**
     * Returns the cached image for a URL, if there is one
     */
    fun getCached(url: String): Bitmap?
}
