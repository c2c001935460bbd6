/*
 * URL span that hands its URL to onURLClicked when set, otherwise falling back to URLSpan's
 * default click handling.
 */
package com.daldario.cloud.ui.utils

import android.text.style.URLSpan
import android.view.View

class UrlActionSpan(url: String) : URLSpan(url), URLActionListener {

    override var onURLClicked: ((String)-> Unit)? = null

    override fun onClick(widget: View) {
        onURLClicked?.let {
            it(url)
        }?: super.onClick(widget)
    }
}
