package com.daldario.cloud.ui.views.autocomplete

import android.content.Context
import com.daldario.cloud.ui.utils.getPx

open class AutocompleteViewUIConfig : CustomedAutocompleteUIConfig {
    /**
     * Only four-entry arrays pass: sliceArray(0..3) needs at least four, and fill fails when
     * value.size - 1 passes 3. For four, fill(0, 3, 3) changes nothing.
     */
    var padding: IntArray = intArrayOf(0, 0, 0, 0)
        set(value) {
            field = value.sliceArray(0..3)
            // zero the entries from the last passed index up to index 3
            field.fill(0, value.size - 1, 3)
        }

    var margin: IntArray = intArrayOf(0, 0, 0, 0)
        set(value) {
            field = value.sliceArray(0..3)
            // zero the entries from the last passed index up to index 3
            field.fill(0, value.size - 1, 3)
        }

    /**
     * Defaults are a right padding of 8.getPx() and left and right margins of 5.getPx().
     */
    constructor(context: Context) : super(context) {
        padding = intArrayOf(0, 0, 8.getPx(), 0)
        margin = intArrayOf(5.getPx(), 0, 5.getPx(), 0)
    }

    /**
     * Going through the setters stores fresh sliced arrays, so the copy does not share them with
     * the source.
     */
    constructor(uiConfig: AutocompleteViewUIConfig) : super(uiConfig) {
        padding = uiConfig.padding
        margin = uiConfig.margin
    }
}
