/*
 * Runs an HttpRequest's suspend connect call, then turns the byte-array Response into a typed
 * result for an OnDataResponse callback. The result kind is chosen from the simple name of the
 * callback's type: String, Boolean or Bitmap are handled directly, and anything else is parsed as
 * JSON with Gson. Decoding runs on the caller's coroutine context, and results and errors are
 * handed over on Dispatchers.Main, except the no-data success for Unit or Void. Response errors,
 * JSON failures and empty bodies all reach onError through handleResponseWithError, which first
 * passes the error through formatError.
 */
package com.daldario.cloud.core.utils.network

import android.graphics.Bitmap
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.core.utils.SafeLog
import com.daldario.cloud.core.utils.data.BitmapDecoder
import com.daldario.cloud.core.utils.data.SizingBitmapDecoder
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.security.AccessControlException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object NRConnection {
    private val TAG = "NRConnection"

    @JvmStatic
    suspend fun <T> connect(request: HttpRequest, dataResponse: OnDataResponse<T>) {
        SafeLog.v(TAG, "[${Thread.currentThread()}]: >>> execute request for ${request.logId()}")
        val response = request.connect.invoke()
        SafeLog.v(TAG, "[${Thread.currentThread()}]: >>> got response for ${response.request.logId()}")
        HandleResponse(request, dataResponse).onResponse(response)
    }

    /**
     * Passes the request's requestId to NRError.data and returns that result;
     * handleResponseWithError calls it for every error sent to onError.
     */
    private fun formatError(error: NRError, request: HttpRequest): NRError {
        return error
            .data(request.requestId)
    }

    private class HandleResponse<T>(val request: HttpRequest, private val dataResponse: OnDataResponse<T>) {

        /**
         * Only Bitmap responses use this decoder, so a replacement must be set before onResponse
         * runs.
         */
        var bitmapDecoder: BitmapDecoder = SizingBitmapDecoder() // Default decoder.

        suspend fun onResponse(result: Response<ByteArray>) {
            SafeLog.d(TAG, "[${Thread.currentThread()}]: >>> onResponse: parsing response ${request.logId()}")
            // An error on the Response wins over any data it also carries.
            if (result.error != null) {
                handleResponseWithError(result.error!!)
                return
            }

            val data = result.data
            val type = dataResponse.type
            // This is null when the type is not a plain Class, such as a parameterized type, so
            // those types skip the when block and go straight to Gson.
            val responseTypeName: String? = (type as? Class<*>)?.simpleName

            // A null body is an error unless the callback expects Unit or Void.
            if (data == null) {
                emptyResponse(responseTypeName)
                return
            }

            var hasProcessedResponse = false
            when (responseTypeName) {
                "String" -> {
                    // An empty String body falls through to the JSON path, whose empty check turns
                    // it into an empty_response_error.
                    if (data.isNotEmpty()) {
                        withContext(Dispatchers.Main) {
                            SafeLog.v(TAG, "$$$ String response loading completed: ${request.logId()}")
                            @Suppress("UNCHECKED_CAST")
                            dataResponse.onResponse(Response(request, String(data) as T))
                        }
                        hasProcessedResponse = true
                    }
                }
                "boolean", "Boolean" -> {
                    // The bytes are never read here: any non-null body, even an empty one, reports
                    // true.
                    withContext(Dispatchers.Main) {
                        SafeLog.v(TAG, "$$$ Boolean response loading completed: ${request.logId()}")
                        @Suppress("UNCHECKED_CAST")
                        dataResponse.onResponse(Response(request, true as T))
                    }
                    hasProcessedResponse = true
                }
                "Bitmap" -> {
                    // An empty Bitmap body falls through in the same way as an empty String.
                    if (data.isNotEmpty()) {
                        handleBitmapResponse(data)
                        hasProcessedResponse = true
                    }
                }
            }

            if (hasProcessedResponse) {
                return
            }

            var exception: NRError? = null
            if (data.isNotEmpty()) {
                try {
                    // The builder is made per call, so the callback's typeAdapter is registered
                    // only for this response type.
                    val gsonBuilder = GsonBuilder()
                    dataResponse.typeAdapter?.let {
                        gsonBuilder.registerTypeAdapter(type, it)
                    }
                    val parssedResponse = gsonBuilder.create().fromJson<T>(String(data), type)
                    withContext(Dispatchers.Main) {
                        SafeLog.v(TAG, "$$$ $type loading completed: ${request.logId()}")
                        dataResponse.onResponse(Response(request, parssedResponse))
                    }
                    return
                } catch (jse: JsonSyntaxException) {
                    exception = try {
                        Gson().fromJson(String(data), NRError::class.java)
                    } catch (ex: Exception) {
                        NRError("general_error", jse.message, jse)
                    }
                } catch (aex: AccessControlException) {
                    exception = NRError("access_control_error", aex.message)
                }
            } else {
                emptyResponse(responseTypeName)
                return
            }

            // If neither catch ran, exception is still null here and no callback is made.
            exception?.let {
                handleResponseWithError(it)
            }
        }


        private suspend fun handleBitmapResponse(data: ByteArray) {
            val bitmap: Bitmap? = try {
                SafeLog.v(TAG, "[${Thread.currentThread()}]:>>> start decoding image: ${request.logId()}")
                bitmapDecoder.decode(data)
            } catch (ex: OutOfMemoryError) {
                emptyResponse("Bitmap", "OutOfMemoryError: failed to decode image")
                return
            } catch (eex: Exception) {
                eex.printStackTrace()
                null
            }

            if (bitmap != null) {
                withContext(Dispatchers.Main) {
                    SafeLog.v(TAG, "$$$ bitmap loading completed: ${request.logId()}")
                    @Suppress("UNCHECKED_CAST")
                    dataResponse.onResponse(Response(request, bitmap as T))
                }
            } else {
                emptyResponse("Bitmap", "failed to decode image")
            }
        }

        private suspend fun emptyResponse(dataType: String? = "", msg: String? = null) {
            // Here success is reported with a Response that has no data, called on the current
            // context without switching to Main.
            if ((dataType == "Unit") || (dataType == "Void")) {
                // no data response;
                dataResponse.onResponse(Response(request))
                return
            }

            // msg only affects the log; the NRError always says "got $dataType empty content", so
            // a null dataType yields "got null empty content".
            val error = msg ?: "failed to process ${dataType ?: ""} response "
            SafeLog.e(TAG, "!!! ${error}for: ${request.url}")
            handleResponseWithError(NRError("empty_response_error", "got $dataType empty content", request))
        }

        private suspend fun handleResponseWithError(error: NRError) {
            SafeLog.e(TAG, "!!! response returned with error: ${error}")
            // Errors are delivered on the main dispatcher, so onError runs there whatever thread
            // decoded the response.
            withContext(Dispatchers.Main) {
                SafeLog.v(TAG, "[${Thread.currentThread().name}]: passing dataResponse.onError")
                dataResponse.onError(formatError(error, request))
            }
        }
    }
}
