package com.daldario.cloud.ui.structure.configuration

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

class TimestampStyle(
    /**
     * Valid patterns for time format.
     * The pattern follows the rules of the SimpleDateFormat class.
     * It is required by the timestamp to have a valid pattern in order to have proper format.
     *
     * The parameter timePattern controls the way the date and time will be displayed.
     * Examples of different pattern and results:
     * timePattern = "yyyy.MM.dd 'a la' hh:mm"; output: 2019.11.26 a la 05:36
     * timePattern = "d 'de' MMMM 'de' yyyy - hh:mm a"; output: 26 de noviembre de 2019 - 05:36
     * timePattern = "MMMM dd, yyyy | HH:mm"; output: noviembre 26, 2019 | 17:36
     */
    var timePattern: String? = null,
    size: Int? = null,
    color: Int? = null,
    font: Typeface? = null,
    locale: Locale? = null,
) : StyleConfig(size, color, font), Parcelable {

    /**
     * Locale object specifying timestamp culture.
     * Formatting of dates and times depends on this culture parameter.
     */
    var locale: Locale? = customizeLocale(locale)

    /**
     * Read order must match writeToParcel: timePattern first, then the StyleConfig fields. Every
     * read locale also passes through customizeLocale.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Typeface::class.java.classLoader) as Typeface?,
        source.readValue(Locale::class.java.classLoader) as Locale?
    )

    /**
     * Locale is not checked, so a style with only a locale set still counts as empty.
     */
    override fun isEmpty(): Boolean {
        return super.isEmpty() && timePattern == null
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(timePattern)
        super.writeToParcel(dest, flags)
        dest.writeValue(locale)
    }

    companion object {
        @JvmStatic
        fun empty() = TimestampStyle()

        @JvmField
        val CREATOR: Parcelable.Creator<TimestampStyle> = object : Parcelable.Creator<TimestampStyle> {
            override fun createFromParcel(source: Parcel): TimestampStyle = TimestampStyle(source)
            override fun newArray(size: Int): Array<TimestampStyle?> = arrayOfNulls(size)
        }

        // Replaces the "hi-IN" locale with "doi-Deva-IN"; any other locale is kept as is.
        private fun customizeLocale(locale: Locale?): Locale? {
            if (locale != null) {
                // Matches on the full language tag. "hi" alone, or "hi-IN" with extensions, is
                // returned unchanged.
                return when (locale.toLanguageTag()) {
                    "hi-IN" -> Locale.forLanguageTag("doi-Deva-IN")
                    else -> locale
                }
            }

            return null
        }
    }
}
