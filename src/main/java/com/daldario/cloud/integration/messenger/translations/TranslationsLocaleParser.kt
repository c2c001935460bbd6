/*
 * Maps a Java Locale to a translations language code by matching its lowercased language tag
 * against a fixed table, falling back to an empty string.
 */
package com.daldario.cloud.integration.messenger.translations

import com.daldario.cloud.core.model.Parser
import java.util.Locale

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class TranslationsLocaleParser : Parser<Locale, String> {

    companion object {
        // Keys are matched in order against the lowercased language tag.
        val languageMap = mapOf(
            "fr-ca" to "fr-ca",
            "zh-cn" to "zh-cn",
            "zh-hans-cn" to "zh-cn",
            "zh-tw" to "zh-tw",
            "zh-hant-tw" to "zh-tw",
            "pt-br" to "pt-br",
            "pt-pt" to "pt-pt",
            "en-us" to "en-us",
            "es-es" to "es-es",
            "tl-ph" to "fil",
            "fil-ph" to "fil",
            "fil" to "fil",

            "en-gb" to "en-gb",
            "en-au" to "en-au",
            "en-ie" to "en-ie",
            "en" to "en-us",
            "ar" to "ar",
            "cs" to "cs",
            "da" to "da",
            "nl" to "nl",
            "fi" to "fi",
            "fr" to "fr",
            "de-ch" to "de-ch",
            "de" to "de",
            "he" to "he",
            "it" to "it",
            "ja" to "ja",
            "ko" to "ko",
            "no" to "no",
            "pl" to "pl",
            "ru" to "ru",
            "es" to "es",
            "sv" to "sv",
            "th" to "th",
            "tr" to "tr",
            "et" to "et",
            "lt" to "lt",
            "lv" to "lv",
            "uk-ua" to "uk",
            "hu-hu" to "hu",
            "vi-vn" to "vi",
            "el" to "el",
            "hi" to "hi",
            "id" to "id",
            "ms" to "ms",
            "ro" to "ro",
            "sk-sk" to "sk",
            "sk" to "sk"
        )
    }

    override fun parse(data: Locale): String {
        // Lowercasing uses the locale itself, so a tag like "en-US" becomes "en-us" before
        // matching.
        val localeTag = data.toLanguageTag().lowercase(data)
        // Matching is by substring and the first hit in the map's insertion order wins, so
        // specific regional keys must sit above bare languages: "de-ch" hits "de-ch" before "de",
        // and "zh-hans-cn" skips "zh-cn" (not a substring of it) and hits "zh-hans-cn", giving
        // "zh-cn".
        languageMap.keys.forEach { key -> if (localeTag.contains(key)) return languageMap.getValue(key) }
        // Returned when no key appears anywhere in the tag.
        return ""
    }
}
