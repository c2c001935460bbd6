package com.daldario.cloud.ui.views.autocomplete

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.daldario.cloud.ui.R

open class ChatAutocompleteUIConfig : AutocompleteViewUIConfig {
    // Icon for the media upload button.
    val mediaUploadIcon: Drawable?

    // Icon for the file upload button.
    val fileUploadIcon: Drawable?

    // Getter and setter for media uploads feature
    var showMediaUploadIcon: Boolean = true

    // Getter and setter for file uploads feature
    var showFileUploadIcon: Boolean = true

    /**
     * ContextCompat.getDrawable returns a nullable Drawable, so both icons may be null.
     */
    constructor(context: Context) : super(context) {
        mediaUploadIcon = ContextCompat.getDrawable(context, R.drawable.file_attachment_icon_image)
        fileUploadIcon = ContextCompat.getDrawable(context, R.drawable.attach_2)
    }

    /**
     * The upcast selects the parent copy constructor, which copies padding and margin. The icons
     * below are assigned by reference, so both configs share the same Drawable objects.
     */
    constructor(uiConfig: ChatAutocompleteUIConfig) : super(uiConfig as AutocompleteViewUIConfig) {
        this.fileUploadIcon = uiConfig.fileUploadIcon
        this.mediaUploadIcon = uiConfig.mediaUploadIcon
        this.showMediaUploadIcon = uiConfig.showMediaUploadIcon
        this.showFileUploadIcon = uiConfig.showFileUploadIcon

    }
}
