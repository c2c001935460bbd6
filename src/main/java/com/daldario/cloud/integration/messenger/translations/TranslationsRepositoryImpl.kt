/*
 * Loads raw translations for a language and domain from a remote source and parses them. If the
 * remote fetch throws, it retries once with the fallback language, and otherwise reads a bundled
 * file.
 */
package com.daldario.cloud.integration.messenger.translations

internal class TranslationsRepositoryImpl(
    private val remoteDataSource: TranslationsDataSource = TranslationsRemoteDataSource(),
    private val fileDataSource: TranslationsDataSource,
    private val parser: TranslationsParser = TranslationsParser(),
) : TranslationsRepository {

    override suspend fun load(
        language: String,
        fallbackLanguage: String?,
        domain: String,
    ): TranslationsRepository.TranslationsResponse {
        val rawTranslations = try {
            remoteDataSource.fetch(language, domain)
        } catch (e: Exception) {
            if (fallbackLanguage.isNullOrBlank() || fallbackLanguage == language) {
                fileDataSource.fetch("en_us.json")
            } else {
                // Passing null as the fallback stops further retries, so a second remote failure
                // reads the file.
                return load(fallbackLanguage, null, domain)
            }
        }

        return parser.parse(rawTranslations)
    }
}
