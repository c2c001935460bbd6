package com.daldario.cloud.ui.adapter

import com.daldario.cloud.ui.structure.configuration.DatestampFormatFactory
import com.daldario.cloud.ui.utils.getDeviceLanguage

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * [DatestampFormatFactory] implementation to return the date in a [locale] user readable format.
 * @constructor Create an [DatestampFormatFactory] with [locale] used to format the date.
 * @param [locale] Expects a [Locale] chosen. Default will get the device language.
 */
/**
 * @suppress
 */
class LocalizedDatestampFormatFactory(private val locale: Locale = getDeviceLanguage()) : DatestampFormatFactory {

    /**
     * Takes the current [Long] datestamp and returns a [String] object.
     * The [String] object contains a user readable format string in the date format,
     * based on the [locale] chosen country information.
     * @param [datestamp] Expects a [Long], usually taken from [ChatElement].
     * @return [String] From formatted date, given in relation by the user [locale] chosen.
     */
    override fun formatDate(datestamp: Long): String =
        SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(datestamp)
}
