package com.daldario.cloud.core.utils

import android.util.Log

/**
 * Logging entry point of the SDK: forwards to [Log] and never lets a logging failure reach the
 * caller.
 */
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
object SafeLog {
    fun v(tag: String, msg: String) = safe { Log.v(tag, msg) }
    fun d(tag: String, msg: String) = safe { Log.d(tag, msg) }
    fun i(tag: String, msg: String) = safe { Log.i(tag, msg) }
    fun w(tag: String, msg: String) = safe { Log.w(tag, msg) }
    fun e(tag: String, msg: String) = safe { Log.e(tag, msg) }
    fun e(tag: String, msg: String, tr: Throwable) = safe { Log.e(tag, msg, tr) }

    private inline fun safe(log: () -> Int) {
        try {
            log()
        } catch (ignored: RuntimeException) {
        }
    }
}
