package com.daldario.cloud.ui.utils

/**
 * Action record holding an int range; a single int becomes the range value..value.
 */
class RangeAction(record: Pair<String, IntRange>) : ActionRecord<IntRange>(record) {
    //Trivial constructor wrapper.
    constructor(command: String, value: Int) : this(command to IntRange(value, value))
}
