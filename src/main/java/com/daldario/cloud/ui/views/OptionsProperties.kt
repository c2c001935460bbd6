/*
 * Typed, nullable view of a caller-supplied option map: each property reads and writes the map
 * entry with its own name, so changes made through the map or the properties show up on both
 * sides.
 */
package com.daldario.cloud.ui.views

import android.graphics.Typeface
import android.graphics.drawable.Drawable

open class OptionsProperties(
    map: MutableMap<String, Any?>
) {
    var optionsHorizontalAlignment: Int? by map
    var optionsVerticalAlignment: Int? by map
    var optionsTextSize: Float? by map
    var optionsFont: Typeface? by map
    var optionsTextColor: Int? by map
    var optionsBackground: Drawable? by map
    var optionsLineCount: Int? by map
    var optionsPadding: IntArray? by map
    var optionsListener: OptionActionListener? by map

    /**
     * Rewrites each key from itself, so a value of the wrong type becomes null and a missing key
     * is stored as null, which keeps the delegated getters from failing on absent keys.
     */
    init {
        optionsHorizontalAlignment = map["optionsHorizontalAlignment"] as? Int
        optionsVerticalAlignment = map["optionsVerticalAlignment"] as? Int
        optionsTextSize = map["optionsTextSize"] as? Float
        optionsFont = map["optionsFont"] as? Typeface
        optionsTextColor = map["optionsTextColor"] as? Int
        optionsBackground = map["optionsBackground"] as? Drawable
        optionsLineCount = map["optionsLineCount"] as? Int
        optionsPadding = map["optionsPadding"] as? IntArray
        optionsListener = map["optionsListener"] as? OptionActionListener
    }
}
