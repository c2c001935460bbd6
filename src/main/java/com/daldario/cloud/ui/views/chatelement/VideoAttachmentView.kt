/*
 * Specialises the preview attachment view for video files by supplying a video default icon and a
 * different rule for when the progress bar spins. The base class handles each status first; once
 * the file is downloaded, this class then shows a play-circle icon and makes the root background
 * transparent.
 */
package com.daldario.cloud.ui.views.chatelement

import android.view.View

import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.databinding.PreviewAttachmentBinding
import com.daldario.cloud.ui.utils.getDrawableResource

class VideoAttachmentView(binding: PreviewAttachmentBinding) : PreviewAttachmentView(binding) {
    override val defaultIcon: Int = R.drawable.file_attachment_icon_video

    override fun setStatus(status: DownloadStatus) {
        super.setStatus(status)

        if (status is DownloadStatus.DOWNLOADED) {
            iconImageView.apply {
                setImageDrawable(
                    this@VideoAttachmentView.context.getDrawableResource(
                        R.drawable.file_attachment_icon_play_circle
                    )
                )

                visibility = View.VISIBLE
            }

            binding.root.background =
                context.getDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * Spins while downloading or refreshing, and also in the REFRESHED state; any other status,
     * including DOWNLOADED, returns false.
     */
    override fun shouldProgressBarSpin(attachment: DownloadableFile): Boolean {
        return attachment.status is DownloadStatus.REFRESHING
                || attachment.status is DownloadStatus.REFRESHED
                || attachment.status is DownloadStatus.DOWNLOADING
    }
}
