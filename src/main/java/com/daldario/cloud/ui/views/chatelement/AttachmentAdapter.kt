/*
 * Defines what a chat bubble needs from an attachment view: taking a downloadable file with
 * optional size limits, colour and direction hints, a click listener that can be removed,
 * visibility, and a reset through clear.
 */
package com.daldario.cloud.ui.views.chatelement

import android.view.View
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.ui.views.adapters.BasicUIAdapter

interface AttachmentAdapter : BasicUIAdapter {
    fun updateAttachment(attachment: DownloadableFile, maxWidth: Int?, maxHeight: Int?)
    fun setOnClickListener(listener: View.OnClickListener)
    fun removeOnClickListener()
    var visibility: Int
    fun setProgressBarColor(color: Int?)
    fun setFileAttachmentTextColor(color: Int?)
    fun setIncoming(incoming: Boolean)
    fun setFurtherContent(hasFurtherContent: Boolean)
    fun clear()
}
