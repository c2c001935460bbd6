/*
 * Turns a raw translations JSON string into a TranslationsResponse using Gson, which can be passed
 * in or defaults to a new instance.
 */
package com.daldario.cloud.integration.messenger.translations

import com.daldario.cloud.core.model.Parser
import com.google.gson.Gson

class TranslationsParser(private val gson: Gson = Gson()) :
    Parser<String, TranslationsRepository.TranslationsResponse> {

    override fun parse(data: String): TranslationsRepository.TranslationsResponse {
        return gson.fromJson(data, TranslationsRepository.TranslationsResponse::class.java)
    }

}
