package com.daldario.cloud.ui.structure.configuration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * class contains properties for the chat fast scroll config
 */
@Parcelize
class ChatFastScrollConfig(
    var enabled: Boolean? = null,
    var delta: Int? = null,
) : Parcelable
