/*
 * General helpers: an IO coroutine scope, colour parsing and contrast picking, a mutable lazy
 * factory, log truncation, presence-flagged nullable Parcel fields, and a dp-to-pixel conversion.
 */
package com.daldario.cloud.integration.utils

import android.content.res.Resources
import android.graphics.Color
import android.os.Parcel
import com.daldario.cloud.core.utils.MutableLazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

// COROUTINES
fun IOScope(
    job: Job = SupervisorJob(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) = CoroutineScope(job + dispatcher)

// COLORS
val String.intColor: Int
    get() = Color.parseColor(this)

/**
 * The weights give channel 255 the sums 76.2, 149.7 and 29.1. White reaches 255 and gets the first
 * constant; black reaches 0 and gets the second.
 */
val Int.contrastColor: Int
    get() {
        val r: Int = Color.red(this)
        val g = Color.green(this)
        val b = Color.blue(this)

        // calculating the perceived luminance
        val lum = 0.299 * r + (0.587 * g + 0.114 * b)

        // return a dark color if the luminance
        // is greater than 127
        // else return a light color
        return if (lum > 127) -0xC1C1C2 else -0x010102
    }

/**
 * Both contrast values are negative ints, so toHexString yields eight digits with alpha first.
 */
val String.contrastHexColor: String
    get() = "#" + Integer.toHexString(this.intColor.contrastColor.toInt())

// LAZY
fun <T> lazyM(initializer: () -> T): MutableLazy<T> {
    return MutableLazy(initializer)
}

// LOGGING
fun String?.log(max: Int = 200) = if (this != null) take(max) else ""

// PARCEL
inline fun <T> Parcel.readNullable(reader: Parcel.() -> T): T? =
    if (readInt() != 0) reader() else null

/**
 * The flag must come before the value, and reads must follow the same field order as writes.
 * readNullable takes any nonzero flag as present.
 */
inline fun <T> Parcel.writeNullable(value: T?, writer: Parcel.(T) -> Unit) {
    if (value != null) {
        writeInt(1)
        writer(value)
    } else {
        writeInt(0)
    }
}

/**
 * The value is scaled by the system density and truncated, so 10 at density 2.75 gives 27.
 */
val Int.px get() = (this * Resources.getSystem().displayMetrics.density).toInt()
