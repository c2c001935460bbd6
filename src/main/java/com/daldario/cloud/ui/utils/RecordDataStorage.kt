package com.daldario.cloud.ui.utils

/**
 * Names the kinds of change a storage can report and holds the most recent change as an action
 * record.
 */
interface RecordDataStorage<Val> {
    companion object {
        const val PutChange = "put"
        const val UpdateChange = "update"
        const val RemoveChange = "remove"
        const val ClearChange = "clear"
        const val NoChange = "noChange"
    }

    var lastActionRecord: ActionRecord<Val>?
}
