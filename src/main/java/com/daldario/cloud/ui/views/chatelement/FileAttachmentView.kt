/*
 * Binds a DownloadableFile onto a file-attachment chat layout. updateAttachment splits the name
 * into a base and an extension, shows or hides the size and the progress bar, and picks an icon
 * based on the download status. The background is chosen from two flags set by setIncoming and
 * setFurtherContent. Each setter re-runs that choice, and a background is applied once enough
 * flags are known, so the two can be called in either order. Text and progress colours are applied
 * by their own setters, and updateAttachment does not reset them.
 */
package com.daldario.cloud.ui.views.chatelement

import android.graphics.drawable.Drawable
import android.view.View

import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.integration.messenger.attachment.FileType
import com.daldario.cloud.integration.utils.fileExtension
import com.daldario.cloud.integration.utils.fileNameWithoutExtension
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.databinding.FileAttachmentBinding
import com.daldario.cloud.ui.utils.applyTint
import com.daldario.cloud.ui.utils.fileSizeToString
import com.daldario.cloud.ui.utils.getDrawableResource
import com.daldario.cloud.ui.utils.getFileTypeIcon

internal class FileAttachmentView(
    private val binding: FileAttachmentBinding
) : AttachmentAdapter {

    private val context = binding.root.context

    private val fileNameTextView = binding.fileName
    private val fileExtensionTextView = binding.fileExtension
    private val fileSizeTextView = binding.fileSize
    private val iconImageView = binding.icon
    private val progressBar = binding.progressBar

    /**
     * Delegates to the root view, so hiding it hides the whole attachment and not just its
     * content.
     */
    override var visibility: Int
        get() = binding.root.visibility
        set(value) {
            binding.root.visibility = value
        }

    /**
     * The getter reads the content view's background directly, while the setter stores the value
     * and also pushes it to the view.
     */
    override var uiBackground: Drawable? = binding.contentView.background
        get() = binding.contentView.background
        set(value) {
            field = value
            binding.contentView.background = value
        }

    override fun setOnClickListener(listener: View.OnClickListener) {
        binding.root.setOnClickListener(listener)
    }

    override fun removeOnClickListener() {
        binding.root.setOnClickListener(null)
    }

    override fun updateAttachment(attachment: DownloadableFile, maxWidth: Int?, maxHeight: Int?) {
        // A null name is treated as an empty string before it is split.
        setFilename(attachment.fileName ?: "")
        setFileSize(attachment.fileSize)
        setIcon(attachment.fileType, attachment.status)
        // Progress is passed only while DOWNLOADING; every other status passes null, which hides
        // the bar.
        setDownloadProgress(
            if (attachment.status == DownloadStatus.DOWNLOADING) attachment.downloadProgress else null
        )
    }

    override fun setProgressBarColor(color: Int?) {
        binding.progressBar.progressDrawable.applyTint(color)
    }

    override fun setFileAttachmentTextColor(color: Int?) {
        // A null colour leaves all three text colours as they are.
        color?.let { colorInt ->
            binding.fileName.setTextColor(colorInt)
            binding.fileExtension.setTextColor(colorInt)
            binding.fileSize.setTextColor(colorInt)
        }
    }

    /**
     * This stays null until setIncoming is called, and setBackground checks for that.
     */
    private var incoming: Boolean? = null
    override fun setIncoming(incoming: Boolean) {
        this.incoming = incoming
        setBackground()
    }

    private var hasFurtherContent: Boolean? = null
    override fun setFurtherContent(hasFurtherContent: Boolean) {
        this.hasFurtherContent = hasFurtherContent
        setBackground()
    }

    override fun clear() {
    }

    private fun setFilename(fileName: String) {
        fileNameTextView.text = fileName.fileNameWithoutExtension()
        // The leading dot is always added here, whatever the extension helper returns.
        fileExtensionTextView.text = ".${fileName.fileExtension()}"
    }

    private fun setFileSize(sizeInBytes: Long?) {
        if (sizeInBytes == null) {
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // the size is unknown.
            fileSizeTextView.visibility = View.INVISIBLE
        } else {
            fileSizeTextView.text = fileSizeToString(context, sizeInBytes)
            fileSizeTextView.visibility = View.VISIBLE
        }
    }

    private fun setIcon(type: FileType, status: DownloadStatus) {
        iconImageView.setImageDrawable(applyStatusChange(status, getFileTypeIcon(type, context)))
    }

    private fun setDownloadProgress(progressF: Float?) {
        if (progressF == null) {
            progressBar.visibility = View.INVISIBLE
        } else {
            progressBar.visibility = View.VISIBLE
            // Scales the fraction to the bar's range and truncates it: 0.42 with max 100 gives 42,
            // and 0.999 gives 99.
            progressBar.progress = (progressF * progressBar.max).toInt()
            println("Progress to set: ${progressBar.progress} from ${progressBar.max} (original value: $progressF)")
        }
    }

    private fun setBackground() {
        // The local copy lets the compiler smart-cast the mutable property.
        val hasFurtherContent = hasFurtherContent
        if (hasFurtherContent != null) {
            // Further content selects the with-text background whatever the direction. Otherwise
            // incoming picks the variant, and an unknown incoming gives null, which leaves the
            // background unchanged.
            val drawableId = if (hasFurtherContent) {
                R.drawable.attachment_background_with_text
            } else {
                incoming?.let {
                    if (it) {
                        R.drawable.attachment_background_wo_text_incoming
                    } else {
                        R.drawable.attachment_background_wo_text_outgoing
                    }
                }
            }
            drawableId?.let {
                uiBackground = context.getDrawableResource(it)
            }
        }
    }

    // Tints the icon until the file is downloaded; shows a retry icon on error.
    private fun applyStatusChange(status: DownloadStatus, icon: Drawable?): Drawable? {
        // Because the when is used as an expression, it must cover every DownloadStatus case.
        return when (status) {
            is DownloadStatus.NONE,
            is DownloadStatus.DOWNLOADING,
            is DownloadStatus.REFRESHING,
            is DownloadStatus.REFRESHED -> icon?.applyTint(
                context, R.color.attachment_icon_downloadable_color_filter)
            is DownloadStatus.DOWNLOADED -> icon
            is DownloadStatus.ERROR -> context.getDrawableResource(R.drawable.file_attachment_icon_retry)
        }
    }
}
