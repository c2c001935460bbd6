/*
 * Groups constants: Gravity-based alignments, status bar sides, and a key-to-value map of feature
 * defaults read through getDefault and isEnabled.
 */
package com.daldario.cloud.ui.structure.configuration

import android.view.Gravity

internal class UiConfigurations {
    internal object Alignment{
        const val AlignTop = Gravity.TOP
        const val AlignBottom = Gravity.BOTTOM
        const val AlignStart = Gravity.START
        const val AlignEnd = Gravity.END
        const val AlignCenter = Gravity.CENTER
        const val AlignCenterHorizontal = Gravity.CENTER_HORIZONTAL
        const val AlignCenterVertical = Gravity.CENTER_VERTICAL
        /**
         * Bitwise-or combines a vertical and a horizontal Gravity flag; START and END follow
         * layout direction rather than fixed left and right.
         */
        const val AlignTopLTR = Gravity.TOP or Gravity.START
        const val AlignTopRTL = Gravity.TOP or Gravity.END
        const val AlignBottomLTR = Gravity.BOTTOM or Gravity.START
        const val AlignBottomRTL = Gravity.BOTTOM or Gravity.END
    }

    internal object StatusbarAlignment{
        const val AlignLTR = Gravity.START
        const val AlignRTL = Gravity.END
    }

    internal object FeaturesDefaults{
        const val DefaultDatePattern = "HH:mm"

        /**
         * Values are mixed: most are Boolean flags, while FastScrollDelta (3) and HistoryPreLoad
         * (14) are Ints, read with getDefault<Int>.
         */
        private val defaults = mapOf(
            "TimestampDisplay" to true,
            "DatestampDisplay" to true,
            "FloatingDatestamp" to false,
            "askAgent" to true,
            "typingIndication" to true,
            "ChatFastScroll" to true,
            "FastScrollDelta" to 3,
            "HistoryPreLoad" to 14,
            "Autocomplete" to true,
            "FetchChatLogRequest" to true,
            "UserChatLogRequest" to false
        )

        @JvmStatic
        fun <T> getDefault(key: String): T?{
            // A missing key gives null; T is erased, so this cast does not check the value's type
            // here.
            return defaults[key] as? T?
        }

        @JvmStatic
        fun isEnabled(key: String): Boolean{
            // Missing keys give false: isEnabled("FloatingDatestamp") is false,
            // isEnabled("typingIndication") is true, isEnabled("Unknown") is false.
            return getDefault<Boolean>(key) ?: false
        }
    }

}
