/*
 * Outgoing chat statement with downloadable attachments. Every secondary constructor delegates to
 * the primary one and fills what is missing with a null producer, the current time or an empty
 * list.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.integration.messenger.attachment.DownloadableFile

/**
 * Passes text, timestamp and producedBy to the OutgoingStatement constructor that sets producedBy.
 */
open class OutgoingAttachmentStatement @Deprecated(message = "Will be removed in a future release") constructor(text: String, producedBy: String? = null, timestamp: Long = System.currentTimeMillis(), override val attachments: List<DownloadableFile> = listOf()) :
    OutgoingStatement(text, timestamp, producedBy), AttachmentStatement {

    /**
     * The only constructor not marked deprecated; producedBy stays null.
     */
    constructor(text: String, timestamp: Long = System.currentTimeMillis(), attachments: List<DownloadableFile> = listOf()) : this(text, null, timestamp, attachments)

    /**
     * The timestamp is taken as the current time.
     */
    @Deprecated(message = "Will be removed in a future release")
    constructor(text: String, producedBy: String? = null, attachments: List<DownloadableFile> = listOf()) : this(text, producedBy, System.currentTimeMillis(), attachments)

    @Deprecated(message = "Will be removed in a future release")
    constructor(text: String, producedBy: String? = null, timestamp: Long = System.currentTimeMillis()) : this(text, producedBy, timestamp, listOf())

    @Deprecated(message = "Will be removed in a future release")
    constructor(text: String, producedBy: String? = null) : this(text, producedBy, System.currentTimeMillis(), listOf())
}
