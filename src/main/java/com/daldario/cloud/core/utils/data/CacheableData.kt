package com.daldario.cloud.core.utils.data

import android.util.LruCache

/**
 * A cached item. A negative [expiration] never expires; otherwise it is the time, in
 * milliseconds, after which the item is stale.
 */
@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class CacheableData(val id: String, val expiration: Long, val data: Any) {

    fun isExpired(now: Long = System.currentTimeMillis()): Boolean = expiration >= 0 && now > expiration
}

/**
 * Removes every item that has expired at [now] and returns the same cache.
 */
internal fun clearExpired(cache: LruCache<String, CacheableData>, now: Long): LruCache<String, CacheableData> {
    cache.snapshot().forEach { (key, item) -> if (item.isExpired(now)) cache.remove(key) }
    return cache
}
