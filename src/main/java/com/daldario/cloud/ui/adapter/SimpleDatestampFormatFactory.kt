/*
 * Formats epoch-millisecond timestamps as date strings in the device language; subclasses may set
 * a new pattern, which rebuilds the formatter.
 */
package com.daldario.cloud.ui.adapter

import com.daldario.cloud.ui.structure.configuration.DatestampFormatFactory
import com.daldario.cloud.ui.utils.getDeviceLanguage
import java.text.SimpleDateFormat

open class SimpleDatestampFormatFactory : DatestampFormatFactory {
    protected var dateFormatPattern: String = "EEE, d MMM, yyyy"
        set(value) {
            field = value
            // Without this rebuild, formatDate would keep using the old pattern.
            datestampDateFormat = SimpleDateFormat(field, getDeviceLanguage())
        }

    protected var datestampDateFormat = SimpleDateFormat(dateFormatPattern, getDeviceLanguage())

    override fun formatDate(datestamp: Long): String {
        // The Long is passed as a Number, which SimpleDateFormat reads as epoch milliseconds.
        return datestampDateFormat.format(datestamp)
    }
}
