/*
 * Shows a chat attachment's image preview with a status icon, a progress bar and bubble
 * backgrounds. updateAttachment first looks in a size-bounded LRU cache shared by all instances,
 * keyed by the content hash of the preview bytes. On a miss it decodes the bytes, corrects
 * rotation, fits the bitmap to the size bounds, caches it, and then updates the icon and progress
 * on the main thread. Each update cancels the previous job, so a reused view does not receive an
 * older attachment's results. setIncoming and setFurtherContent each store one flag, and
 * backgrounds change only once the flags the choice needs are set.
 */
package com.daldario.cloud.ui.views.chatelement

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.util.LruCache
import android.view.View
import android.widget.ImageView

import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.databinding.PreviewAttachmentBinding
import com.daldario.cloud.ui.utils.IOScope
import com.daldario.cloud.ui.utils.applyTint
import com.daldario.cloud.ui.utils.fixRotation
import com.daldario.cloud.ui.utils.getDrawableResource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class PreviewAttachmentView(
    protected val binding: PreviewAttachmentBinding
) : AttachmentAdapter {

    protected val context: Context = binding.root.context
    protected val iconImageView: ImageView = binding.icon
    protected val previewImageView = binding.previewImageView
    protected val progressBar = binding.progressBar
    protected var incoming: Boolean? = null
    protected var hasFurtherContent: Boolean? = null
    protected val coroutineScope: CoroutineScope = IOScope()
    private var updateJob: Job? = null
    /**
     * Screen width minus the bubble's start and end margins, e.g. 1080 − 48 − 48 = 984 px; used
     * when no positive maxWidth is passed.
     */
    private val maxPreviewWidthFallbackValue =
        Resources.getSystem().displayMetrics.widthPixels - context.resources.getDimensionPixelSize(R.dimen.bubble_margin_start) - context.resources.getDimensionPixelSize(
            R.dimen.bubble_margin_end
        )

    init {
        // Draws the image within the outline of the background that uiBackground assigns to
        // previewImageView.
        previewImageView.clipToOutline = true
    }

    /**
     * The getter reads previewImageView.background, so the backing field only records the last
     * assigned value, while the setter updates both.
     */
    override var uiBackground: Drawable? = binding.contentView.background
        get() = previewImageView.background
        set(value) {
            field = value
            previewImageView.background = value
        }

    protected open val defaultIcon: Int = R.drawable.file_attachment_icon_other

    override var visibility: Int
        get() = binding.root.visibility
        set(value) {
            binding.root.visibility = value
        }

    override fun setOnClickListener(listener: View.OnClickListener) {
        binding.root.setOnClickListener(listener)
    }

    override fun removeOnClickListener() {
        binding.root.setOnClickListener(null)
    }

    override fun updateAttachment(attachment: DownloadableFile, maxWidth: Int?, maxHeight: Int?) {
        // Equal byte contents map to the same cache entry; a null preview skips the lookup
        // entirely.
        val preview = attachment.preview?.let { previewCache.get(it.contentHashCode()) }

        preview?.let { previewImageView.setImageBitmap(it) }

        // Cancelling first means an earlier decode still running for another attachment cannot
        // overwrite this one's image or status.
        updateJob?.cancel()
        updateJob = coroutineScope.launch(Dispatchers.Main) {
            // On a cache hit the bitmap was already set synchronously above, so only status and
            // progress are refreshed.
            if (preview == null) {
                setPreview(attachment.preview, maxWidth, maxHeight)
            }
            setStatus(attachment.status)
            setDownloadProgress(attachment)
        }
    }

    override fun setProgressBarColor(color: Int?) {

    }

    override fun setFileAttachmentTextColor(color: Int?) {

    }

    override fun setIncoming(incoming: Boolean) {
        this.incoming = incoming
        setBackground()
    }

    override fun setFurtherContent(hasFurtherContent: Boolean) {
        this.hasFurtherContent = hasFurtherContent
        setBackground()
    }

    override fun clear() {
        previewImageView.setImageResource(R.drawable.attachment_background_no_preview)
        setStatus(DownloadStatus.NONE)
    }

    /**
     * The default icon appears in the listed states; ERROR shows the retry icon and tints the
     * existing root background; any other status hides the icon but keeps its space. Except for
     * ERROR, this replaces the root background chosen by setBackground.
     */
    protected open fun setStatus(status: DownloadStatus) {
        when (status) {
            is DownloadStatus.NONE,
            is DownloadStatus.DOWNLOADING,
            is DownloadStatus.REFRESHING,
            is DownloadStatus.REFRESHED -> {
                iconImageView.setImageDrawable(
                    context.getDrawableResource(defaultIcon)
                        ?.applyTint(context, R.color.attachment_preview_icon_downloadable)
                )
                iconImageView.visibility = View.VISIBLE
                binding.root.background = context.getDrawableResource(android.R.color.transparent)
            }
            is DownloadStatus.ERROR -> {
                iconImageView.setImageDrawable(
                    context.getDrawableResource(R.drawable.file_attachment_icon_retry)
                    ?.applyTint(context, R.color.attachment_preview_icon_retry))
                iconImageView.visibility = View.VISIBLE
                binding.root.background?.applyTint(context, R.color.attachment_preview_error_frame)
            }
            else -> {
                iconImageView.visibility = View.INVISIBLE
                binding.root.background = context.getDrawableResource(android.R.color.transparent)
            }
        }
    }

    private suspend fun setPreview(preview: ByteArray?, maxWidth: Int?, maxHeight: Int?) {
        if (preview == null) return

        // Bytes that do not decode leave the current image unchanged.
        val bitmap = BitmapFactory.decodeByteArray(preview, 0, preview.size) ?: return
        val bmp = withContext(Dispatchers.Default) {
            bitmap.fixRotation(preview)
        }

        val maxPreviewWidth = if (maxWidth != null && maxWidth > 0) maxWidth else maxPreviewWidthFallbackValue
        // Default height is 1.2 × width, e.g. 984 → 1180.
        val maxPreviewHeight = if (maxHeight != null && maxHeight > 0) maxHeight else (maxPreviewWidth * 1.2).toInt()

        // Downscales proportionally. A 1968×3000 bitmap with a 984 limit gives a ratio of 2.0 and
        // becomes 984×1500.
        val resizedBmp = if (bmp.width > maxPreviewWidth) {
            val ratio = bmp.width.toFloat() / maxPreviewWidth
            val scaledHeight = (bmp.height / ratio).toInt()
            Bitmap.createScaledBitmap(bmp, maxPreviewWidth, scaledHeight, false)
        } else {
            bmp
        }

        // extractThumbnail keeps the width and center-crops the height, so the 984×1500 example
        // becomes 984×1180.
        val scaledBmp = if (resizedBmp.height > maxPreviewHeight) {
            ThumbnailUtils.extractThumbnail(resizedBmp, resizedBmp.width, maxPreviewHeight)
        } else {
            resizedBmp
        }

        // Stores the final scaled bitmap, so a later hit skips decoding, rotation and scaling.
        previewCache.put(preview.contentHashCode(), scaledBmp)

        withContext(Dispatchers.Main) {
            previewImageView.setImageBitmap(scaledBmp)
        }
    }

    /**
     * downloadProgress is treated as a fraction of progressBar.max, e.g. 0.42 × 100 = 42.
     */
    private fun setDownloadProgress(attachment: DownloadableFile) {
        if (shouldProgressBarBeVisible(attachment)) {
            if (shouldProgressBarSpin(attachment)) {
                progressBar.visibility = View.VISIBLE
                progressBar.isIndeterminate = true
            } else {
                progressBar.visibility = View.VISIBLE
                progressBar.isIndeterminate = false
                progressBar.progress = (attachment.downloadProgress * progressBar.max).toInt()
            }
        } else {
            progressBar.visibility = View.GONE
        }
    }

    /**
     * REFRESHING and REFRESHED spin indeterminately, while DOWNLOADING shows determinate progress;
     * subclasses may override this.
     */
    protected open fun shouldProgressBarSpin(attachment: DownloadableFile): Boolean {
        return attachment.status is DownloadStatus.REFRESHING || attachment.status is DownloadStatus.REFRESHED
    }

    private fun shouldProgressBarBeVisible(attachment: DownloadableFile): Boolean {
        return attachment.status is DownloadStatus.REFRESHING ||
            attachment.status is DownloadStatus.REFRESHED ||
            attachment.status is DownloadStatus.DOWNLOADING
    }

    /**
     * Each pair holds the preview background (applied through uiBackground) and the root
     * background. When there is further content, the incoming flag is ignored. Otherwise incoming
     * decides the pair, and if either needed flag is null nothing changes.
     */
    private fun setBackground() {
        val backIds = hasFurtherContent?.let {
            if (it) {
                R.drawable.attachment_background_with_text to R.drawable.attachment_root_background_with_text
            } else {
                incoming?.let {
                    if (it) R.drawable.attachment_background_wo_text_incoming to R.drawable.incoming_back
                    else R.drawable.attachment_background_wo_text_outgoing to R.drawable.outgoing_back
                }
            }
        }

        backIds?.let {
            uiBackground = context.getDrawableResource(it.first)
            binding.root.background = context.getDrawableResource(it.second)
        }
    }

    companion object {
        private const val CacheSize = 10 * 1024 * 1024 // 10 MB

        /**
         * Because it lives in the companion object, the cache is shared by every view. sizeOf
         * counts bytes, so at 4 bytes per pixel two 984×1180 bitmaps (about 4.6 MB each) fit
         * within the 10 MB limit.
         */
        private val previewCache = object : LruCache<Int, Bitmap>(CacheSize) {
            override fun sizeOf(key: Int, bitmap: Bitmap): Int = bitmap.byteCount
        }
    }
}
