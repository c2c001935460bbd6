package com.daldario.cloud.messenger.tracking.model

import kotlinx.serialization.Serializable

/**
 * What identifies the tracked customer.
 */
@Serializable
data class Traits(
    val email: String? = null,
    val cellPhone: String? = null,
    val homePhone: String? = null,
    val otherPhone: String? = null,
    val workPhone: String? = null,
    val salutation: String? = null,
    val jobTitle: String? = null,
    val givenName: String? = null,
    val middleName: String? = null,
    val familyName: String? = null,
)
