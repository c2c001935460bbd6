/*
 * The fixed set of string ids for chat components. The annotation marks String parameters or
 * fields so lint accepts only these constants.
 */
package com.daldario.cloud.ui.components

import androidx.annotation.StringDef

@StringDef(
    ComponentType.ChatInputCmp,
    ComponentType.LiveTypingCmp,
    ComponentType.LoadingCmp,
    ComponentType.ChatBottomButton,
    ComponentType.ProgressSpinnerCmp,
    ComponentType.NoAvailableChatCmp,
    ComponentType.SessionExpirationNoticeCmp
)
/**
 * Source retention means the annotation exists only for tooling and is gone at runtime. Mixed
 * casing in the values matters wherever they are compared as strings.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ComponentType {
    companion object {
        const val ChatInputCmp = "chatInputCmp"
        const val LiveTypingCmp = "liveTypingCmp"
        const val LoadingCmp = "LoadingCmp"
        const val ChatBottomButton = "chatBottomButton"
        const val ProgressSpinnerCmp = "ProgressSpinnerCmp"
        const val NoAvailableChatCmp = "NoAvailableChatCmp"
        const val SessionExpirationNoticeCmp = "sessionExpirationNoticeCmp"
    }
}
