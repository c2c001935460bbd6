/*
 * Lists three card slots: TextProbe, TextFinal and Image.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

internal enum class CardSlot {
    TextProbe, TextFinal, Image
}
