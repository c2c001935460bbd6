package com.daldario.cloud.integration.messenger.tracking

/**
 * What identifies the tracked customer; each may be left out.
 */
data class TrackingTraits(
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
