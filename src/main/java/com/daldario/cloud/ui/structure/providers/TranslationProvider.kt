/*
 * Contract for turning a translation key into display text, optionally given a string resource id
 * or literal fallback.
 */
package com.daldario.cloud.ui.structure.providers

import com.daldario.cloud.integration.messenger.translations.TranslationsKeys

interface TranslationProvider {
    fun translate(key: TranslationsKeys): String
    fun translate(key: TranslationsKeys, fallback: Int): String
    fun translate(key: TranslationsKeys, fallback: String): String
}
