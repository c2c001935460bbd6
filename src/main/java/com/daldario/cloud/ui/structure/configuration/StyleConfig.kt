package com.daldario.cloud.ui.structure.configuration

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Basic styling properties.
 *
 * @see QuickReplyUIProvider.optionsStyleConfig
 */
open class StyleConfig @JvmOverloads constructor(
    /**
     * Size of the font
     */
    var size: Int? = null,
    /**
     * Color of the font
     */
    var color: Int? = null,
    /**
     * Typeface of the font
     */
    var font: Typeface? = null
) : Parcelable {

    /**
     * Must read in the same order writeToParcel writes: size, color, font.
     */
    constructor(source: Parcel) : this(
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Typeface::class.java.classLoader) as Typeface?
    )

    /**
     * Checks if all properties are null. If that's true we consider this [StyleConfig] instance to be empty.
     */
    open fun isEmpty(): Boolean =
        listOfNotNull(size, color, font).isEmpty()

    /**
     * No file descriptors are written, so no content flags.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the Parcel constructor above. Nulls are written too, so each field
     * keeps its position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(size)
        writeValue(color)
        // Typeface cannot be written to a Parcel, so the font slot is always written as null.
        writeValue(null)
    }

    companion object {
        /**
         * Creates a [StyleConfig] with all properties being null
         */
        @JvmStatic
        fun empty() = StyleConfig()

        @JvmField
        val CREATOR: Parcelable.Creator<StyleConfig> = object : Parcelable.Creator<StyleConfig> {
            override fun createFromParcel(source: Parcel): StyleConfig = StyleConfig(source)
            override fun newArray(size: Int): Array<StyleConfig?> = arrayOfNulls(size)
        }
    }
}
