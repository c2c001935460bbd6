/*
 * Immutable option: display text, payload and type string.
 */
package com.daldario.cloud.core.model

data class QuickReplyOption(val text: String, val payload: String, val type: String) {


    companion object {
        /**
         * Candidate type values; the constructor never checks them.
         */
        const val ACTION_TYPE_QUICK_REPLY = "QuickReply"
        const val ACTION_TYPE_BUTTON = "Button"
        const val ACTION_TYPE_LINK = "Link"
    }
}
