/*
 * Turns an AnnouncementEvent into localized text and sends it to the screen reader as a
 * TYPE_ANNOUNCEMENT accessibility event. Nothing is built or sent while accessibility is off.
 */
package com.daldario.cloud.ui.accessibility

import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

import com.daldario.cloud.ui.structure.providers.DefaultTranslationProvider
import com.daldario.cloud.ui.structure.providers.TranslationProvider

internal class AccessibilityAnnouncementManager(
    private val accessibilityManager: AccessibilityManager,
    private val translationProvider: TranslationProvider = DefaultTranslationProvider(),
) {
    fun announce(
        event: AnnouncementEvent,
        options: List<String> = emptyList()
    ) {
        if(!accessibilityManager.isEnabled) return

        val translatedString = translationProvider.translate(event.toTranslationKey())

        // Only quick-reply announcements append the options, e.g. prompt P with options Yes and No
        // becomes "P, Yes, No"; options are ignored for every other event.
        val announcement = if(event == AnnouncementEvent.QUICK_REPLY_OPTIONS) {
            listOf(translatedString, *options.toTypedArray()).joinToString(", ")
        } else {
            translatedString
        }

        val accessibilityEvent = AccessibilityEvent.obtain(
            AccessibilityEvent.TYPE_ANNOUNCEMENT
        ).apply {
            text.add(announcement)
        }

        accessibilityManager.sendAccessibilityEvent(accessibilityEvent)
    }
}
