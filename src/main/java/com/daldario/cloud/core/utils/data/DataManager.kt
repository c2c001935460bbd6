/*
 * Caches HTTP results in memory, keyed by request id, and makes concurrent requests for the same
 * id share one network call. fetchData answers from the LRU cache when an unexpired entry exists.
 * Otherwise it queues the caller's callback in callbacks, and only the first caller for an id
 * connects. Its CacheableDataResponse wrapper stores the result, then fans it out to every queued
 * callback on the Main dispatcher and empties the queue. Certain error codes are cached for two
 * minutes, so repeated requests fail fast instead of hitting the network.
 */
package com.daldario.cloud.core.utils.data

import android.graphics.Bitmap
import android.util.LruCache

import com.daldario.cloud.core.utils.IOScope
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.core.utils.SafeLog
import com.daldario.cloud.core.utils.toNRError
import com.daldario.cloud.core.utils.network.HttpRequest
import com.daldario.cloud.core.utils.network.NRConnection
import com.daldario.cloud.core.utils.network.OnDataResponse
import com.daldario.cloud.core.utils.network.Response

import java.lang.reflect.Type
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class DataManager @Deprecated("Will be removed in a future release") constructor(
    private val coroutineScope: CoroutineScope = IOScope(),
    private val cachedItems: LruCache<String, CacheableData> = object : LruCache<String, CacheableData>(CacheSize) {
        /**
         * Bitmaps are weighed by their byte count and every other value counts as 1, so the 10 MiB
         * budget is effectively a bitmap memory limit.
         */
        override fun sizeOf(key: String, value: CacheableData): Int = (value.data as? Bitmap)?.byteCount ?: 1
    }

) {

    companion object {
        const val TimeTillExpires: Int = 2 * 60 * 1000 //2 minutes
        const val CacheSize: Int = 10 * 1024 * 1024 // 10 MiB
        /**
         * Expired entries are purged at most once per 240000 ms, which is twice the 120000 ms
         * error lifetime.
         */
        const val CacheCleanupPeriod = TimeTillExpires * 2
        const val TAG = "DataManager"

        /**
         * Shared process-wide instance, so its cache and callback queues are shared by all users
         * of it.
         */
        val instance = DataManager()
    }

    // The map is concurrent, but the read-check-add sequence in fetchData and the drains in
    // CacheableDataResponse also lock on this object, so no callback is lost between those steps.
    internal val callbacks =
        ConcurrentHashMap<String, CopyOnWriteArrayList<OnDataResponse<*>>>() // One request id may have multiple callbacks

    // Starting at 0 makes the first getCache call run a purge.
    private var lastCleanupTime: Long = 0

    // Every cache access goes through here, so purging is piggybacked on normal use rather than
    // scheduled. It returns whatever clearExpired hands back in place of cachedItems.
    @Synchronized
    private fun getCache(): LruCache<String, CacheableData> {
        val now = System.currentTimeMillis()
        if (now - lastCleanupTime > CacheCleanupPeriod) {
            lastCleanupTime = now
            return clearExpired(cachedItems, now)
        }

        return cachedItems
    }

    @Deprecated("Will be removed in a future release")
    fun getImageById(imageId: String): Bitmap? {
        return getById(imageId) as? Bitmap
    }

    internal open fun getById(id: String): Any? {
        // This reads the raw entry without an expiry check, unlike fetchData.
        val cached = getCache()[id]
        return cached?.data
    }

    fun <T> fetchData(request: HttpRequest, responseCallback: OnDataResponse<T>): Job {
        return coroutineScope.launch {
            try {
                SafeLog.v("coroutines", "[${Thread.currentThread()}]: fetchData: ${request.url}")
                // Uncacheable requests skip both the cache and the de-duplication queue, and the
                // callback goes straight to the connection.
                if (!request.isCacheable) {
                    if (isActive) {
                        SafeLog.d(
                            "coroutines",
                            "[${Thread.currentThread()}]: fetchData: >>> connecting with uncacheable request ${request.logId()}"
                        )
                        NRConnection.connect(request, responseCallback)
                    }
                    return@launch
                }

                // A cacheable request must carry a requestId; a null one throws here.
                val requestId = request.requestId!!
                // getCached may evict an expired entry yet still return it, which is why expiry is
                // checked again here.
                val cachedItem = getCached(requestId)
                if ((cachedItem != null) && (!cachedItem.isExpired())) {
                    launch(Dispatchers.Main) {
                        try {
                            val item = cachedItem.data
                            // A cached error is replayed as an error, so a failure cached by
                            // cacheError short-circuits repeat requests until it expires.
                            if (item is NRError) {
                                SafeLog.d("coroutines", "** cached item is error ${request.requestId}")
                                responseCallback.onError(cachedItem.data as NRError)
                            } else {
                                SafeLog.d("coroutines", "** cached item is valid ${request.requestId}")
                                responseCallback.onResponse(
                                    response = Response(request, cachedItem.data as T)
                                )
                            }
                        } catch (ex: ClassCastException) {
                            ex.printStackTrace()
                            responseCallback.onError(ex.toNRError())
                        }
                    }
                } else {
                    val fetch = synchronized(callbacks) {
                        val list = callbacks[requestId] ?: CopyOnWriteArrayList()
                        // Only the caller that finds the queue empty starts the fetch. For
                        // example, if A and B request id "x" together, A connects and B just waits
                        // in the list for A's result.
                        val first = list.isEmpty()
                        list.add(responseCallback)
                        callbacks[requestId] = list
                        first
                    }
                    if (fetch && isActive) {
                        SafeLog.d(
                            "coroutines",
                            "[${Thread.currentThread()}]: fetchData: >>> connecting with cacheable request ${request.logId()}"
                        )
                        // The wrapper receives the result, and the original callback is reached
                        // through the queue it was added to above.
                        NRConnection.connect(request, CacheableDataResponse(responseCallback))
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is reported to the caller, and to any callbacks queued under the
                // same id, as an error instead of leaving them unanswered.
                SafeLog.e(TAG, "[${Thread.currentThread()}]: >>> got CancellationException on ${request.logId()}")
                val error = NRError("exception_error", "Canceled", "fetch operation was canceled")
                // Queued callbacks for the id are removed so that each is told once. The caller's
                // own callback is skipped in that loop and notified separately.
                val queued = if (request.isCacheable) request.requestId?.let { id ->
                    synchronized(callbacks) { callbacks.remove(id) }
                } else null
                queued?.forEach { if (it !== responseCallback) it.onError(error) }
                responseCallback.onError(error)
            }
        }
    }

    internal open fun getCached(requestId: String): CacheableData? {
        val cachedData = getCache()[requestId]
        val msg = if (cachedData != null) ">>> got cached data for: ${requestId}" else null
        if ((cachedData != null) && (cachedData.isExpired(System.currentTimeMillis()))) {
            SafeLog.v("coroutines", "$msg. **EXPIRED**; removing from cache")
            // Only the entry is evicted here; the stale value is still returned, and callers must
            // check expiry themselves.
            getCache().remove(requestId)
        } else {
            SafeLog.v("coroutines", msg ?: "$requestId not in cache")
        }

        return cachedData
    }

    fun clear() {
        // This cancels running fetches but keeps the scope usable for later calls, unlike
        // destruct.
        coroutineScope.coroutineContext.cancelChildren()
        callbacks.clear()
    }

    @Deprecated("Will be removed in a future release")
    fun destruct() {
        // After the scope itself is cancelled, later launches from this instance will not run.
        coroutineScope.cancel()
        callbacks.clear()
    }

    /**
     * Wrapper to handle caching of the data response before passing it on to the
     * callback.
     */
    inner class CacheableDataResponse<T> constructor(internal val callback: OnDataResponse<T>) :
        OnDataResponse.Defaults<T>() {
        override val type: Type
            get() = callback.type

        override fun onResponse(response: Response<T>) {
            SafeLog.d("coroutines", "onResponse: running on: ${Thread.currentThread()}")
            val payload = response.data
            val requestId = response.requestId()
            if (payload != null) {
                // Successful payloads are stored with an expiration of -1, while errors get a real
                // timestamp in cacheError.
                getCache().put(requestId!!, CacheableData(requestId, -1, payload))
            }
            // removeAll with a predicate that always returns true both dispatches to each queued
            // callback and empties the list. An empty list left in the map lets the next fetch for
            // this id see itself as first.
            synchronized(callbacks) { callbacks[requestId]?.removeAll { it ->
                SafeLog.v("DataManager", "callback.onResponse  = $requestId, $it")
                coroutineScope.launch(Dispatchers.Main) {
                    (it as OnDataResponse<T>).onResponse(response)
                }
                return@removeAll true
            } }
        }

        override fun onError(error: NRError) {
            SafeLog.d("DataManager", "onError: running on: ${Thread.currentThread()}")
            // Caching runs on a background coroutine, so callbacks may be notified before the
            // error is in the cache.
            coroutineScope.launch {
                cacheError(error)
            }
            // error.data is treated as the request id, which is the same key used for the callback
            // queue and, in cacheError, the cache.
            val id = error.data as String?

            if (id == null) {
                // Without an id the queue cannot be found, so only the wrapped callback hears of
                // the failure.
                coroutineScope.launch(Dispatchers.Main) {
                    callback.onError(error)
                }
            } else {
                synchronized(callbacks) { callbacks[id]?.removeAll {
                    SafeLog.v("DataManager", "callback.onError  = $id, $it")
                    coroutineScope.launch(Dispatchers.Main) {
                        (it).onError(error)
                    }
                    return@removeAll true
                } }
            }
        }
    }

    private fun getExpirationTime() = System.currentTimeMillis() + TimeTillExpires

    internal fun cacheError(responseError: NRError) {
        SafeLog.d("DataManager", "cacheError: running on: ${Thread.currentThread()}")
        // Errors with no id in data are not cached.
        val url = responseError.data as String? ?: return

        val cacheable = getCached(url)
        // no need to recache if already exists and still valid
        if (cacheable == null || cacheable.isExpired()) {
            // Only these four codes are cached. For example, a "server_error" at time t is stored
            // until t plus 120000 ms, while other codes are logged and dropped.
            if (when (responseError.errorCode) {
                    "server_error", "empty_response_error", "client_error", "Connection_exception" -> {
                        true
                    }

                    else -> {
                        false
                    }
                }
            ) {
                getCache().put(
                    url,
                    CacheableData(url, getExpirationTime(), responseError)
                )
                SafeLog.e(TAG, ">>> caching error ${responseError.errorCode} for $url")
            } else {
                SafeLog.w(TAG, ">>> NOT caching error ${responseError.errorCode}, for $url")
            }
        } else {
            SafeLog.d(TAG, "error on $url is already cached and still valid")
        }
    }

    @JvmOverloads
    fun downloadImage(
        request: HttpRequest,
        maxBytes: Long? = null,
        onDownload: (response: Response<Bitmap>) -> Unit
    ): Job {
        // This writes the limit onto the caller's request object, so the value persists if that
        // request is reused.
        request.maxBytes = maxBytes
        // The callback adapter turns both outcomes into one lambda, with a failure delivered as a
        // Response built from the request and the error.
        return fetchData<Bitmap>(request, object : OnDataResponse<Bitmap> {
            override val type: Type
                get() = Bitmap::class.java

            override fun onResponse(response: Response<Bitmap>) {
                onDownload(response)
            }

            override fun onError(error: NRError) {
                onDownload(Response(request, error))
            }
        })
    }
}
