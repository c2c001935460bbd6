/*
 * Converts failures into NRError values: toNRError classifies a Throwable as a timeout,
 * connection, memory or general error, and getError maps an HttpURLConnection's 4xx/5xx status to
 * an error code, filling in details from the JSON error body when one is present.
 */
@file:JvmName("NRErrorKt")

package com.daldario.cloud.core.utils

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException

/**
 * Extension function to convert [Throwable] to [NRError].
 *
 * @return [NRError]
 */
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
fun Throwable.toNRError(): NRError {
    // SocketTimeoutException is an IOException, so its branch must come first to keep TimeOutError
    // as the reason.
    return when (this) {
        is SocketTimeoutException -> {
            Log.e("ConnectionTimeout", "connection got timedout: $message")
            NRError(
                NRError.ConnectionException,
                NRError.TimeOutError,
                "Connection with destination failed due to timeout error"
            )
        }
        is IOException -> {
            Log.e("ConnectionError", "connection can't be established with destination: $message")
            NRError(
                NRError.ConnectionException,
                NRError.ConnectionError,
                "connection can't be established with destination"
            )
        }
        is OutOfMemoryError -> {
            Log.e("Error", "<< OutOfMemory >>: $localizedMessage")
            NRError(NRError.OutOfMemoryError, localizedMessage)
        }
        else -> {
            NRError(NRError.GeneralError, message)
        }
    }
}

@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
fun HttpURLConnection.getError(): NRError? {
    var error: NRError? = null

    // 403 and 404 match before the 400..451 range, and 504 before 500..510; for example, 502 gives
    // ServerError, while 200 or 302 gives null and the method returns null without reading the
    // stream.
    val errorCode = when (responseCode) {
        403 -> NRError.ForbiddenError
        404 -> NRError.NotFoundError
        in 400..451 -> NRError.ClientError
        504 -> NRError.TimeOutError
        in 500..510 -> NRError.ServerError
        else -> null
    }

    // Inside run, this is the code string, while errorStream and responseMessage still resolve to
    // the connection.
    errorCode?.run {
        val buffer = ByteArrayOutputStream()
        try {
            var nRead: Int
            val data = ByteArray(1024)
            nRead = 0
            while (nRead != -1) {
                nRead = errorStream.read(data, 0, data.size)
                if (nRead != -1) {
                    buffer.write(data, 0, nRead)
                }
            }

            if (buffer.size() > 0) {
                val json = JsonParser.parseString(String(buffer.toByteArray(), Charsets.UTF_8))
                error = Gson().fromJson(json, NRError::class.java)

                // The status-derived code and reason replace the parsed ones, and the description
                // comes from the body's error field.
                error!!.errorCode = errorCode
                error!!.reason = responseMessage

            } else {
                // With an empty body, the reason becomes the numeric status, for example "404".
                error = NRError(errorCode, responseCode.toString(), "something went wrong")
            }
        } catch (ex: Exception) {
            // Read or parse failures, including a null errorStream, fall back to an error built
            // from the code and responseMessage.
            error = NRError(errorCode, responseMessage)
        } finally {
            buffer.flush()
            errorStream?.close()
        }
    }
    return error
}
