/*
 * Fetches a translations document as raw text over HTTP, turning DataManager's callback API into a
 * suspend call. fetch fills in the URL, sends a GET request through DataManager, and waits: the
 * response callback resumes with the body, or hands off to onError, which resumes with an
 * exception.
 */
package com.daldario.cloud.integration.messenger.translations

import com.daldario.cloud.core.utils.ErrorException
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.core.utils.data.DataManager
import com.daldario.cloud.core.utils.network.HttpRequest
import com.daldario.cloud.core.utils.network.OnDataResponse
import com.daldario.cloud.core.utils.network.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The placeholders in baseUrl are filled in order with domain, version and language, so language
 * "de" ends the path in "v7/de.json".
 */
internal class TranslationsRemoteDataSource(private val dataManager: DataManager = DataManager.instance,
                                            private val baseUrl: String = "https://api-cdn.%s/mobile-sdk-translations/%s/%s.json",
                                            private val version: String = "v7"): TranslationsDataSource {

    override suspend fun fetch(language: String, domain: String?): String {
        return suspendCoroutine { continuation ->
            val url = String.format(baseUrl, domain, version, language)
            dataManager.fetchData(HttpRequest(url = url).apply { method = "GET" }, object : OnDataResponse.Defaults<String>() {
                override fun onResponse(response: Response<String>) {
                    // Any non-null body counts as success, even one that is empty.
                    response.data?.let {
                        continuation.resume(it)
                    } ?: run {
                        // A response with no data and no error still fails, with a default
                        // NRError.
                        onError(response.error ?: NRError())
                    }
                }

                override fun onError(error: NRError) {
                    // The error's fields are copied into a new NRError, and fetch throws it
                    // wrapped in ErrorException.
                    continuation.resumeWithException(ErrorException(NRError(error.errorCode, error.reason, error.description)))
                }
            })
        }
    }

}
