/*
 * Joins the non-empty bubble parts into one comma-separated accessibility string. Blank names,
 * messages and statuses are dropped, and only the name is trimmed.
 */
package com.daldario.cloud.ui.views.chatelement

internal object BubbleContentDescriptionBuilder {

    fun build(
        prefix: String?,
        participantName: String?,
        attachmentDescription: String? = null,
        message: String?,
        formattedTime: String?,
        status: String?
    ): String {
        val safeParticipantName = participantName?.trim()?.takeUnless { it.isBlank() }
        val safeMessage = message?.takeUnless { it.isBlank() }
        val safeStatus = status?.takeUnless { it.isBlank() }

        val parts = listOfNotNull(
            safeParticipantName,
            prefix,
            attachmentDescription,
            safeMessage,
            formattedTime,
            safeStatus
        )

        // For example, name " Agent ", prefix "Sent", message "Hi", time "10:00" and status " "
        // give "Agent, Sent, Hi, 10:00".
        return parts.joinToString(", ").trim()
    }
}
