package com.daldario.cloud.integration.messenger.translations

/**
 * A source of raw translations JSON for a language; [domain] is the deployment's domain where needed.
 */
internal interface TranslationsDataSource {
    suspend fun fetch(language: String, domain: String? = null): String
}
