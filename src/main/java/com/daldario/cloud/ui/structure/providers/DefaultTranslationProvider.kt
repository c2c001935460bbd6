/*
 * Translation provider whose three overloads all return the key's enum constant name, so neither
 * the Int nor the String fallback is ever read.
 */
package com.daldario.cloud.ui.structure.providers

import com.daldario.cloud.integration.messenger.translations.TranslationsKeys

internal open class DefaultTranslationProvider : TranslationProvider {
    override fun translate(key: TranslationsKeys): String {
        return key.name
    }
    override fun translate(key: TranslationsKeys, fallback: Int): String {
        return key.name
    }
    override fun translate(key: TranslationsKeys, fallback: String): String {
        return key.name
    }
}
