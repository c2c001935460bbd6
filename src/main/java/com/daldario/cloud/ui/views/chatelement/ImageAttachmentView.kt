/*
 * Shows an image attachment through the shared preview view and supplies the image file icon as
 * its default.
 */
package com.daldario.cloud.ui.views.chatelement

import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.databinding.PreviewAttachmentBinding

internal class ImageAttachmentView(binding: PreviewAttachmentBinding) : PreviewAttachmentView(binding) {
    override val defaultIcon: Int
        get() = R.drawable.file_attachment_icon_image
}
