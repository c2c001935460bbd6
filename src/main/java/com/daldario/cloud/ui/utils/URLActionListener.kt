/*
 * Declares a settable callback that receives a clicked URL string.
 */
package com.daldario.cloud.ui.utils

interface URLActionListener {

    var onURLClicked: ((String)-> Unit)?
}
