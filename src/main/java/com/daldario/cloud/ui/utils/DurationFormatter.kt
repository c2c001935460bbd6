/*
 * Turns a count of seconds into one whole number and the largest unit that fits, then words it
 * through ICU's localized measure format on API 24 and up, or as a plain English string below
 * that. Both paths pick the unit by the same thresholds and truncate, so 5400 seconds gives 1
 * hour.
 */
package com.daldario.cloud.ui.utils

import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.icu.util.ULocale
import android.os.Build
import androidx.annotation.RequiresApi
import java.util.Locale

object DurationFormatter {

    private const val SECONDS_IN_MINUTE = 60L
    private const val SECONDS_IN_HOUR = 60 * SECONDS_IN_MINUTE
    private const val SECONDS_IN_DAY = 24 * SECONDS_IN_HOUR
    /**
     * Months are a flat 30 days, so 59 days gives 1 month and 360 to 364 days give 12 months.
     */
    private const val SECONDS_IN_MONTH = 30 * SECONDS_IN_DAY
    private const val SECONDS_IN_YEAR = 365 * SECONDS_IN_DAY  // Approximation, not accounting leap years

    /**
     * The locale only reaches the ICU path; the fallback ignores it.
     */
    fun formatDuration(seconds: Long, locale: Locale? = null): String {
        return if (Build.VERSION.SDK_INT >= 24) {
            val effectiveLocale = locale ?: getDeviceLanguage()
            formatDurationWithICU(seconds, effectiveLocale)
        } else {
            formatDurationFallback(seconds)
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun formatDurationWithICU(seconds: Long, locale: Locale): String {
        val (value, unit) = getDurationValueAndUnit(seconds)
        return formatTimeUnit(value, unit, locale)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun formatTimeUnit(value: Long, unit: MeasureUnit, locale: Locale): String {
        val measure = Measure(value, unit)
        // WIDE spells unit names out in full rather than abbreviating them.
        val formatter =
            MeasureFormat.getInstance(ULocale.forLocale(locale), MeasureFormat.FormatWidth.WIDE)
        return formatter.format(measure)
    }

    /**
     * English only, with an s for every value but 1, so 0 gives 0 seconds and negative counts fall
     * to the seconds branch.
     */
    private fun formatDurationFallback(seconds: Long): String {
        val (value, unit) = when {
            seconds >= SECONDS_IN_YEAR -> seconds / SECONDS_IN_YEAR to "year"
            seconds >= SECONDS_IN_MONTH -> seconds / SECONDS_IN_MONTH to "month"
            seconds >= SECONDS_IN_DAY -> seconds / SECONDS_IN_DAY to "day"
            // Exactly 3600 seconds is caught first and reads as 60 minutes; 3601 reaches the next
            // branch and reads as 1 hour.
            seconds == SECONDS_IN_HOUR -> seconds / SECONDS_IN_MINUTE to "minute"
            seconds > SECONDS_IN_HOUR -> seconds / SECONDS_IN_HOUR to "hour"
            seconds >= SECONDS_IN_MINUTE -> seconds / SECONDS_IN_MINUTE to "minute"
            else -> seconds to "second"
        }
        val pluralSuffix = if (value != 1L) "s" else ""
        return "$value $unit$pluralSuffix"
    }

    /**
     * Mirrors the fallback's branches in the same order, so both paths pick the same value and
     * unit for any input.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun getDurationValueAndUnit(seconds: Long): Pair<Long, MeasureUnit> {
        return when {
            seconds >= SECONDS_IN_YEAR -> {
                (seconds / SECONDS_IN_YEAR) to MeasureUnit.YEAR
            }
            seconds >= SECONDS_IN_MONTH -> {
                (seconds / SECONDS_IN_MONTH) to MeasureUnit.MONTH
            }
            seconds >= SECONDS_IN_DAY -> {
                (seconds / SECONDS_IN_DAY) to MeasureUnit.DAY
            }
            seconds == SECONDS_IN_HOUR -> {
                (seconds / SECONDS_IN_MINUTE) to MeasureUnit.MINUTE
            }
            seconds > SECONDS_IN_HOUR -> {
                (seconds / SECONDS_IN_HOUR) to MeasureUnit.HOUR
            }
            seconds >= SECONDS_IN_MINUTE -> {
                (seconds / SECONDS_IN_MINUTE) to MeasureUnit.MINUTE
            }
            else -> {
                seconds to MeasureUnit.SECOND
            }
        }
    }
}
