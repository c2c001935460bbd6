/*
 * Mutable datestamp settings; a null enabled means unset, and ChatUIProvider then uses the
 * caller's default.
 */
package com.daldario.cloud.ui.structure.configuration

class DatestampConfig(
    enabled: Boolean? = null,
    datestampFormatFactory: DatestampFormatFactory = DatestampFormatFactory.Default()
) {

    var enabled: Boolean? = enabled
    var datestampFormatFactory = datestampFormatFactory

}
