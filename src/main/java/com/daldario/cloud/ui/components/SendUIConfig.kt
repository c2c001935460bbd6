/*
 * Holds the send button's look and text. Each value is loaded from resources when the object is
 * built and can be overwritten later.
 */
package com.daldario.cloud.ui.components

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.structure.configuration.StyleConfig
import java.util.Locale

/**
 * The context is used only by the initializers and is not kept.
 */
class SendUIConfig(context: Context) {

    var sendImage: Drawable? = ContextCompat.getDrawable(context, R.drawable.send_2_selector)
    var textStyle: StyleConfig? = StyleConfig(color = ContextCompat.getColor(context, R.color.send_text))
    /**
     * Starts with the same string resource as sendText.
     */
    var altHint: String? = context.getString(R.string.gc_send)
    var sendText: String? = context.getString(R.string.gc_send)
    var sendContentDescription: String? = context.getString(R.string.send_cd)

    /**
     * Stays null until a caller assigns it.
     */
    var activeConfigLanguage: Locale? = null
}
