/*
 * Callback contract that delivers one result of type T through onComplete.
 */
package com.daldario.cloud.core.utils

interface Completion<T> {
    fun onComplete(result: T)
}
