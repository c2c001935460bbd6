/*
 * Supplies translations JSON by reading a bundled asset through the given context's asset manager.
 */
package com.daldario.cloud.integration.messenger.translations

import android.content.Context
import android.content.res.AssetManager

internal class TranslationsFileDataSource(val context: Context) : TranslationsDataSource {

    companion object {
        const val defaultFileName: String = "en_us.json"
    }

    /**
     * Both language and domain are ignored, so every call returns the same asset text whatever
     * locale is requested.
     */
    override suspend fun fetch(language: String, domain: String?): String {
        return context.assets.readAssetsFile(defaultFileName)
    }

    private fun AssetManager.readAssetsFile(fileName: String): String {
        return open(fileName).bufferedReader().use {
            it.readText()
        }
    }
}
