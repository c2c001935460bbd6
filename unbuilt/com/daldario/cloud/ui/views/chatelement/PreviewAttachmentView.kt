/*
 * Renders a chat attachment as a scaled image preview with a status icon and a download progress
 * bar, and picks bubble backgrounds from the message direction and from whether text follows the
 * attachment. updateAttachment cancels any earlier update and starts a coroutine on the main
 * dispatcher that draws the preview, then shows the icon for the status, then updates the progress
 * bar. setIncoming and setFurtherContent each store a flag and rebuild the backgrounds, which stay
 * unchanged until the needed flags are set. Subclasses can replace the default icon, the status
 * display and the spinner rule.
 */
package com.daldario.cloud.ui.views.chatelement

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.databinding.PreviewAttachmentBinding
import com.daldario.cloud.ui.utils.applyTint
import com.daldario.cloud.ui.utils.fixRotation
import com.daldario.cloud.ui.utils.getDrawableResource
import com.daldario.cloud.ui.utils.IOScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A UI Component for displaying the preview of a [DownloadableFile].
 */
open class PreviewAttachmentView(protected val binding: PreviewAttachmentBinding) : AttachmentAdapter {

    protected val context: Context = binding.root.context
    protected val iconImageView: ImageView = binding.icon
    protected val previewImageView: ImageView = binding.previewImageView
    protected val progressBar: ProgressBar = binding.progressBar
    /**
     * Null until setIncoming is called; while null, setBackground changes nothing unless
     * hasFurtherContent is true.
     */
    protected var incoming: Boolean? = null
    /**
     * Null until setFurtherContent is called; while null, setBackground changes nothing.
     */
    protected var hasFurtherContent: Boolean? = null

    protected val coroutineScope: CoroutineScope = IOScope()
    /**
     * Holds the running update so that a newer updateAttachment call can cancel it before it draws
     * an outdated bitmap.
     */
    private var updateJob: Job? = null

    /**
     * Computed once at construction and used when no positive max width is given: the screen width
     * minus the bubble's start and end margins, e.g. 1080 - 16 - 16 = 1048 px.
     */
    private val maxPreviewWidthFallbackValue: Int =
        Resources.getSystem().displayMetrics.widthPixels -
                context.resources.getDimensionPixelSize(R.dimen.bubble_margin_start) -
                context.resources.getDimensionPixelSize(R.dimen.bubble_margin_end)

    /**
     * Reading returns the preview image view's background rather than the stored field; setting
     * writes both.
     */
    override var uiBackground: Drawable? = this.binding.contentView.background
        get() = previewImageView.background
        set(value) {
            field = value
            previewImageView.background = value
        }

    override var visibility: Int
        get() = binding.root.visibility
        set(value) {
            binding.root.visibility = value
        }

    protected open val defaultIcon: Int = R.drawable.file_attachment_icon_other

    init {
        // Clips the preview bitmap to the outline of the view's background so the image follows
        // the bubble shape.
        this.previewImageView.clipToOutline = true
    }

    override fun setFileAttachmentTextColor(color: Int?) {}

    override fun setProgressBarColor(color: Int?) {}

    override fun setIncoming(incoming: Boolean) {
        this.incoming = incoming
        setBackground()
    }

    override fun setFurtherContent(hasFurtherContent: Boolean) {
        this.hasFurtherContent = hasFurtherContent
        setBackground()
    }

    override fun setOnClickListener(listener: View.OnClickListener) {
        binding.root.setOnClickListener(listener)
    }

    override fun removeOnClickListener() {
        binding.root.setOnClickListener(null)
    }

    override fun updateAttachment(attachment: DownloadableFile, maxWidth: Int?, maxHeight: Int?) {
        // Cancelling first keeps a slower earlier update from overwriting the newer attachment's
        // preview or status.
        updateJob?.cancel()
        // Decoding and scaling run on the main thread here; only the rotation fix moves to
        // Dispatchers.Default. The status and the progress bar update only after the preview step
        // finishes.
        updateJob = coroutineScope.launch(Dispatchers.Main) {
            setPreview(attachment.preview, maxWidth, maxHeight)
            setStatus(attachment.status)
            setDownloadProgress(attachment)
        }
    }

    override fun clear() {
        // Resets to the placeholder image and the NONE look; the progress bar is left in its
        // current state.
        previewImageView.setImageResource(R.drawable.attachment_background_no_preview)
        setStatus(DownloadStatus.NONE)
    }

    protected open fun setStatus(status: DownloadStatus) {
        // NONE and the download states show the tinted default icon on a transparent root. ERROR
        // shows a retry icon and tints the root's current background. Any other state hides the
        // icon but keeps its space (INVISIBLE).
        when (status) {
            is DownloadStatus.NONE,
            is DownloadStatus.DOWNLOADING,
            is DownloadStatus.REFRESHING,
            is DownloadStatus.REFRESHED -> {
                iconImageView.setImageDrawable(getDrawableResource(context, defaultIcon)?.applyTint(context, R.color.attachment_preview_icon_downloadable))
                iconImageView.visibility = View.VISIBLE
                binding.root.background = getDrawableResource(context, android.R.color.transparent)
            }
            is DownloadStatus.ERROR -> {
                iconImageView.setImageDrawable(getDrawableResource(context, R.drawable.file_attachment_icon_retry)?.applyTint(context, R.color.attachment_preview_icon_retry))
                iconImageView.visibility = View.VISIBLE
                binding.root.background?.applyTint(context, R.color.attachment_preview_error_frame)
            }
            else -> {
                iconImageView.visibility = View.INVISIBLE
                binding.root.background = getDrawableResource(context, android.R.color.transparent)
            }
        }
    }

    private suspend fun setPreview(previewBytes: ByteArray?, maxPreviewWidth: Int?, maxPreviewHeight: Int?) {
        // Without preview bytes, whatever image is already shown stays in place.
        if (previewBytes == null) return

        // Bytes that cannot be decoded give null, so nothing is drawn.
        BitmapFactory.decodeByteArray(previewBytes, 0, previewBytes.size)?.let { originBitmap ->
            val fixedRotationBitmap: Bitmap = withContext(Dispatchers.Default) {
                originBitmap.fixRotation(previewBytes)
            }

            // Null or non-positive limits fall back: the width falls back to the screen-based
            // value, and the height to 1.2 times the width, e.g. a width of 1000 allows a height
            // of 1200.
            val maxWidth =
                if (maxPreviewWidth == null || maxPreviewWidth <= 0) maxPreviewWidthFallbackValue else maxPreviewWidth
            val maxHeight =
                if (maxPreviewHeight == null || maxPreviewHeight <= 0) (maxWidth * 1.2).toInt() else maxPreviewHeight
            // Wider bitmaps are scaled down with their aspect ratio kept, e.g. 2000x1500 with a
            // max of 1000 gives a ratio of 2.0 and a result of 1000x750. Narrower bitmaps are
            // never scaled up.
            var bitmapToDraw = if (fixedRotationBitmap.width > maxWidth) {
                val ratioScreenDivPreview = fixedRotationBitmap.width.toFloat() / maxWidth
                val destHeight = (fixedRotationBitmap.height / ratioScreenDivPreview).toInt()

                Bitmap.createScaledBitmap(fixedRotationBitmap, maxWidth, destHeight, false)
            } else {
                fixedRotationBitmap
            }


            // If the bitmap is still too tall, it is cropped around its centre to its current
            // width and maxHeight, e.g. 1000x2000 with a max of 1200 becomes 1000x1200.
            if (bitmapToDraw.height > maxHeight) {
                bitmapToDraw = ThumbnailUtils.extractThumbnail(
                    bitmapToDraw,
                    bitmapToDraw.width,
                    maxHeight
                )
            }

            withContext(Dispatchers.Main) {
                previewImageView.setImageBitmap(bitmapToDraw)
            }
        }
    }

    private fun setDownloadProgress(attachment: DownloadableFile) {
        // Spinning states show an indeterminate bar. Otherwise the bar is determinate, and
        // downloadProgress is scaled by the bar's max, e.g. 0.25 with a max of 100 gives 25.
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
            // Statuses other than DOWNLOADING, REFRESHING and REFRESHED remove the bar from the
            // layout.
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Only consulted for visible states; by default DOWNLOADING gets a determinate bar and the two
     * refresh states spin.
     */
    protected open fun shouldProgressBarSpin(attachment: DownloadableFile) =
        attachment.status is DownloadStatus.REFRESHING || attachment.status is DownloadStatus.REFRESHED

    private fun shouldProgressBarBeVisible(attachment: DownloadableFile) =
        attachment.status is DownloadStatus.REFRESHING || attachment.status is DownloadStatus.REFRESHED || attachment.status is DownloadStatus.DOWNLOADING

    private fun setBackground() {
        // Text after the attachment selects the with-text pair whatever the direction. Otherwise
        // the direction picks the pair, and a null incoming returns without changes.
        hasFurtherContent?.let {
            val (imageViewResource, layoutResource) = if (it) {
                Pair(
                    R.drawable.attachment_background_with_text,
                    R.drawable.attachment_root_background_with_text
                )
            } else {
                incoming?.let { inc ->
                    if (inc) {
                        Pair(
                            R.drawable.attachment_background_wo_text_incoming,
                            R.drawable.incoming_back
                        )
                    } else {
                        Pair(
                            R.drawable.attachment_background_wo_text_outgoing,
                            R.drawable.outgoing_back
                        )
                    }
                }
            } ?: return

            // Assigning uiBackground also sets the preview image view's background through its
            // setter.
            uiBackground = getDrawableResource(context, imageViewResource)
            binding.root.background = getDrawableResource(context, layoutResource)
        }
    }
}
