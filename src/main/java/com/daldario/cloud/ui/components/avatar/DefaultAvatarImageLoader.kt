package com.daldario.cloud.ui.components.avatar

import android.graphics.Bitmap
import com.daldario.cloud.core.utils.data.DataManager
import com.daldario.cloud.core.utils.network.HttpRequest
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Default [AvatarImageLoader] backed by the SDK `core` module's [DataManager].
 *
 * Cached bitmaps are read through [DataManager.getImageById]; downloads go
 * through [DataManager.downloadImage] and resume with the bitmap, or null
 * when no response was delivered.
 */
class DefaultAvatarImageLoader(
    private val dataManager: DataManager = DataManager.instance,
) : AvatarImageLoader {

    /**
     * Reads the cache only and never starts a download. Null means a miss, and load must be called
     * to fetch the image.
     */
    override fun getCached(url: String): Bitmap? = dataManager.getImageById(url)

    override suspend fun load(url: String): Bitmap? {
        // The url also serves as the request id, which is the key getCached reads. The callback
        // must fire exactly once, because a second resume throws.
        return suspendCancellableCoroutine { cont ->
            dataManager.downloadImage(
                HttpRequest(id = url, url = url, isCached = true),
                MAX_AVATAR_BYTES,
            ) { response ->
                cont.resume(response?.data)
            }
        }
    }

    companion object {
        // Largest avatar image accepted for download: 5 MiB.
        private const val MAX_AVATAR_BYTES: Long = 5L * 1024L * 1024L
    }
}
