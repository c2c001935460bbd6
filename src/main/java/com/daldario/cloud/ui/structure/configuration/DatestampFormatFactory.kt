/*
 * Turns a datestamp into display text; Default treats it as epoch milliseconds and formats it with
 * Date.toString().
 */
package com.daldario.cloud.ui.structure.configuration

import java.util.Date

interface DatestampFormatFactory {
    fun formatDate(datestamp: Long): String

    class Default : DatestampFormatFactory {
        override fun formatDate(datestamp: Long): String {
            return Date(datestamp).toString()
        }
    }
}
