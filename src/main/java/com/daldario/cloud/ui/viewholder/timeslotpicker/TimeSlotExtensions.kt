package com.daldario.cloud.ui.viewholder.timeslotpicker

import com.daldario.cloud.integration.messenger.timeslot.TimeSlot

import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Format this time slot for display as a short time (e.g. "14:30" or "2:30 PM") in [locale].
 * Uses [DateFormat.SHORT] for a compact time-only representation.
 * Returns empty string when [TimeSlot.timeEpochMillis] is null.
 */
fun TimeSlot.formatted(locale: Locale = Locale.getDefault()): String =
    timeEpochMillis?.let {
        // The formatter uses the JVM default time zone, so the shown time lines up with
        // groupByLocalDay only when that also uses the default zone.
        DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(Date(it))
    } ?: ""

/**
 * Format this time slot as a date and time (e.g. "Jan 15, 2026, 2:30 PM") in [locale].
 * Uses [DateFormat.MEDIUM] for date and [DateFormat.SHORT] for time.
 * Returns empty string when [TimeSlot.timeEpochMillis] is null.
 */
fun TimeSlot.toLongFormattedDateTime(locale: Locale = Locale.getDefault()): String =
    timeEpochMillis?.let {
        // A new formatter is built per call because DateFormat instances are not safe to share
        // across threads.
        DateFormat.getDateTimeInstance(
            DateFormat.MEDIUM,
            DateFormat.SHORT,
            locale
        ).format(Date(it))
    } ?: ""
